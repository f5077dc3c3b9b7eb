/*
 * A phone-type edit field capped at 11 characters that notifies a listener whenever its text is
 * exactly 11 characters long. The watcher added in the constructor reads the listener field on
 * every change, so the listener can be set or replaced at any time after construction.
 */
package com.vellatra.mj.majia4.views;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 11 位手机号输入框，输满 11 位时回调
 */
public class MobileText extends EditText {

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private OnPinEnteredListener listener;

    public MobileText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_PHONE);
        // The length filter rejects input past 11 characters, so the check in afterTextChanged is
        // met only when the field is full.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit that leaves 11 characters, not just the first one, and
                // passes the live Editable.
                if (listener != null && s.length() == 11) listener.onPinEntered(s);
            }
        });
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        this.listener = listener;
    }
}
