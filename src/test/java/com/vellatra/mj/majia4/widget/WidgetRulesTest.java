/*
 * Robolectric tests that drive two custom widgets with real touch and text input. The city picker
 * is measured and laid out at 900 by 600 before any drag, because dragToEnd aims at each wheel's
 * centre. The mobile test counts how often the pin-entered listener runs as digits arrive.
 */
package com.vellatra.mj.majia4.widget;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vellatra.mj.majia4.views.MobileText;
import com.vellatra.mj.majia4.widget.city.CityPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    // 像用户一样把滚轮一直往上拖，选到最后一项
    private void dragToEnd(View wheel) {
        // Every event shares down time t. Twenty moves, 20 ms apart, each lift the finger 40 px
        // more, so the release lands 800 px above the centre.
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, y - 800, 0));
    }

    @Test
    public void cityColumnsFollowChosenProvinceAndCity() {
        CityPicker picker = new CityPicker(context, null);
        picker.measure(makeMeasureSpec(900, EXACTLY), makeMeasureSpec(600, EXACTLY));
        picker.layout(0, 0, 900, 600);
        assertEquals(Arrays.asList("广东省", "广州市", "越秀区"), picker.getSelect());

        // Only child 0 is dragged, yet all three columns change, so a new province also sets a new
        // city and district.
        dragToEnd(picker.getChildAt(0));
        assertEquals(Arrays.asList("江苏省", "南京市", "玄武区"), picker.getSelect());
        assertEquals("210018", picker.getSelectZip());

        // Dragging child 1 keeps the province and picks a new city; the district and zip code
        // follow it.
        dragToEnd(picker.getChildAt(1));
        assertEquals(Arrays.asList("江苏省", "苏州市", "虎丘区"), picker.getSelect());
        assertEquals("215004", picker.getSelectZip());
    }

    @Test
    public void mobileFiresOnceAtEleventhDigit() {
        MobileText mobile = new MobileText(context, null);
        List<String> got = new ArrayList<>();
        mobile.setOnPinEnteredListener(s -> got.add(s.toString()));
        mobile.setText("1380013800");
        assertTrue(got.isEmpty());
        // The eleventh digit fires the listener. The twelfth is dropped, as the text assertion
        // shows, and fires nothing more.
        mobile.append("0");
        mobile.append("1");
        assertEquals("13800138000", mobile.getText().toString());
        assertEquals(Arrays.asList("13800138000"), got);
    }
}
