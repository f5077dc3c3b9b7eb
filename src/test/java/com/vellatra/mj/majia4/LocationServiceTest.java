/*
 * Drives one location flow from end to end. With Server.up called, permissions granted and a saved
 * user, MainActivity must start LocationService, and the service is then built from that intent
 * with a stubbed network location and geocoder result. The test checks that the address parts and
 * coordinates land in the Address preferences file. It then accepts the city-switch dialog and
 * checks the header text and the stored address.
 */
package com.vellatra.mj.majia4;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.vellatra.mj.majia4.db.UserInfo;
import com.vellatra.mj.majia4.service.LocationService;
import com.vellatra.mj.majia4.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    @Test
    public void locationReachesAddressPreferences() {
        Server.up();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // A saved user makes the app treat the session as logged in, which the dialog step below
        // depends on.
        new UserInfo(app).saveUser("张三", "13812345678");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The next service started by the activity must be LocationService, and its intent is
        // reused to build the service.
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());

        // GPS 没有位置，取网络定位
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(30.25);
        location.setLongitude(120.16);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("浙江省");
        address.setLocality("杭州市");
        address.setSubLocality("西湖区");
        address.setThoroughfare("文三路");
        // The service is only created here. startCommand runs after the geocoder is stubbed, so
        // the stub is in place before any lookup.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create();
        // Reads the service's private geocoder field and sets what getFromLocation returns, so no
        // real lookup takes place.
        shadowOf((Geocoder) ReflectionHelpers.getField(service.get(), "geocoder")).setFromLocation(Collections.singletonList(address));
        service.startCommand(0, 1);

        SharedPreferences sp = app.getSharedPreferences("Address", 0);
        // Polls until the thoroughfare key exists, then asserts all six stored values.
        Server.waitFor(() -> sp.contains("Address_Thoroughfare"));
        assertEquals("浙江省", sp.getString("Address_AdminArea", null));
        assertEquals("杭州市", sp.getString("Address_Locality", null));
        assertEquals("西湖区", sp.getString("Address_SubLocality", null));
        // Coordinates are stored as strings, so 30.25 reads back as "30.25".
        assertEquals("30.25", sp.getString("Address_latitude", null));
        assertEquals("120.16", sp.getString("Address_longitude", null));
        assertEquals("文三路", sp.getString("Address_Thoroughfare", null));

        // 已登录：首页提示切换到定位城市，确认后显示
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Server.waitFor(() -> true);
        assertEquals("杭州市", ((TextView) main.findViewById(R.id.tvMain_Address)).getText().toString());
        // Confirming also stores the city under the address key in the same preferences file.
        assertEquals("杭州市", sp.getString("address", null));
    }
}
