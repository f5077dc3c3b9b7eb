/*
 * A NumberPicker that shows a list of strings and reports the chosen index or text. Keyboard
 * editing is blocked.
 */
package com.vellatra.mj.majia4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;

/**
 * 单列滚轮选择器
 */
public class WheelView extends NumberPicker {

    /**
     * Kept so getSelectedText can map the current index back to its string.
     */
    private ArrayList<String> data = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 不弹出键盘，只能滚动选择
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public void setData(ArrayList<String> data) {
        this.data = data;
        // 先清掉旧的文字，避免新范围超出旧数组
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(data.size() - 1);
        // The displayed values must cover min..max, and here they have exactly data.size()
        // entries.
        setDisplayedValues(data.toArray(new String[0]));
        // 不循环滚动
        setWrapSelectorWheel(false);
    }

    public void setDefault(int index) {
        setValue(index);
    }

    public int getSelected() {
        return getValue();
    }

    public String getSelectedText() {
        // Indexes the list last passed to setData by the current value, so it matches the text on
        // screen.
        return data.get(getValue());
    }
}
