/*
 * Inflates the setting_list_item layout into itself and fills its label and value text views,
 * optionally from the android:text and value XML attributes, while callers can change the value
 * later through setValue.
 */
package com.valvitra.orbbasic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A list item used in the settings dialogs fragment
 *
 */
public class SettingListItem extends FrameLayout{
    private final TextView mLabel;
    private final TextView mValue;

    public SettingListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.setting_list_item, this);
        mLabel = (TextView) findViewById(R.id.label);
        mValue = (TextView) findViewById(R.id.value);
        // attrs is null when the item is built in code, so no attributes are read and both texts
        // stay as inflated.
        if(attrs != null)
        {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingListItem);
            if(a.hasValue(R.styleable.SettingListItem_android_text))
            {
                mLabel.setText(a.getString(R.styleable.SettingListItem_android_text));
            }
            if(a.hasValue(R.styleable.SettingListItem_value))
            {
                setValue(a.getString(R.styleable.SettingListItem_value));
            }
            // Returns the styled attribute array for reuse, so it must not be read after this
            // call.
            a.recycle();
        }
    }

    public void setValue(String value){
        mValue.setText(value);
    }
}
