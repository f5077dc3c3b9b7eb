package com.vellatra.mj.majia4.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

/**
 * 定位服务：取得位置，转成地址后发送广播"Address"
 */
public class LocationService extends Service {
    private LocationManager locationManager;
    private Geocoder geocoder;

    //只定位一次
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            sendAddress(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                sendAddress(location);
            } else {//没有上次的位置，请求定位一次
                String provider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
                locationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {//没有定位权限
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    //地址解析会阻塞，放到子线程
    private void sendAddress(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        String[] msg = {address.getAdminArea(), address.getLocality(), address.getSubLocality(),
                                String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()),
                                address.getThoroughfare()};
                        Intent intent = new Intent("Address");
                        intent.setPackage(getPackageName());
                        intent.putExtra("msg", msg);
                        sendBroadcast(intent);
                    }
                } catch (IOException e) {//网络或解析服务不可用
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locationManager.removeUpdates(locationListener);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
