/*
 * Three side-by-side wheels for province, city and district, fed from a JSON array read from
 * assets/city.json. Each province object holds a name and a city array, each city holds a name and
 * an area array, and each area holds a name and a zip. Changing the province refills the city
 * wheel at its first entry, which refills the districts in turn; changing the city refills only
 * the districts. getSelect and getSelectZip read whatever the wheels show at the time of the call.
 */
package com.vellatra.mj.majia4.widget.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.vellatra.mj.majia4.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 省、市、区三列联动选择，数据来自 assets/city.json
 */
public class CityPicker extends LinearLayout {

    private WheelView wvProvince, wvCity, wvDistrict;
    /**
     * The whole parsed file, kept so later selections can look up nested arrays by wheel index.
     */
    private JSONArray provinces;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        wvProvince = addWheel(context);
        wvCity = addWheel(context);
        wvDistrict = addWheel(context);
        try {
            InputStream in = context.getAssets().open("city.json");
            // The whole asset is gathered into memory before decoding, so multi-byte UTF-8
            // characters split across 1024-byte reads still decode intact.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = in.read(b)) != -1) out.write(b, 0, n);
            in.close();
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            // A missing or malformed file aborts construction of the view with an unchecked
            // exception.
            throw new RuntimeException(e);
        }
        wvProvince.setData(names(provinces));
        // Must run after the province wheel has data, because fillCity reads its selected index.
        fillCity();
        // 选了省就换市和区，选了市就换区
        wvProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillCity();
            }
        });
        wvCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillDistrict();
            }
        });
    }

    private WheelView addWheel(Context context) {
        WheelView wheel = new WheelView(context);
        // Zero width with weight 1 splits the row's width equally among the three wheels.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private ArrayList<String> names(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each element is expected to be an object with a name field.
            list.add(array.optJSONObject(i).optString("name"));
        }
        return list;
    }

    private JSONArray cities() {
        // Looks up the selected province's city array on every call, so the result always follows
        // the current wheel position.
        return provinces.optJSONObject(wvProvince.getSelected()).optJSONArray("city");
    }

    private JSONArray districts() {
        return cities().optJSONObject(wvCity.getSelected()).optJSONArray("area");
    }

    private void fillCity() {
        wvCity.setData(names(cities()));
        // Starting at the first city makes districts() read that city's areas.
        wvCity.setDefault(0);
        fillDistrict();
    }

    private void fillDistrict() {
        wvDistrict.setData(names(districts()));
        wvDistrict.setDefault(0);
    }

    /**
     * Only hides the third wheel; getSelect and getSelectZip still read it.
     */
    public void setDistrictVisibility(int visibility) {
        wvDistrict.setVisibility(visibility);
    }

    /**
     * @return [省, 市, 区]
     */
    public ArrayList<String> getSelect() {
        ArrayList<String> list = new ArrayList<>();
        list.add(wvProvince.getSelectedText());
        list.add(wvCity.getSelectedText());
        list.add(wvDistrict.getSelectedText());
        return list;
    }

    /**
     * @return 所选区的邮编
     */
    public String getSelectZip() {
        // Indexes the current district list by the wheel position to get the zip of the district
        // on screen.
        JSONObject district = districts().optJSONObject(wvDistrict.getSelected());
        return district.optString("zip");
    }
}
