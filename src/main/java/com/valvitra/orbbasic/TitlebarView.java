/*
 * A RelativeLayout that inflates the title bar layout into itself and shows a title taken from
 * android:text in XML or set later through setTitleText.
 */
package com.valvitra.orbbasic;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitlebarView extends RelativeLayout {
    private final TextView mTitleText;

    public TitlebarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Passing this as the root attaches the layout's views as children, so the next
        // findViewById finds the title text.
        inflate(getContext(), R.layout.titlebar_view, this);

        mTitleText = (TextView) findViewById(R.id.title_text);

        if (attrs != null) {
            applyAttrs(attrs);
        }
    }

    private void applyAttrs(AttributeSet attrs) {
        // Reads only android:text from the TitlebarView styleable. If it is absent, the layout's
        // own text stays, and the array is recycled after use.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TitlebarView);

        if (array.hasValue(R.styleable.TitlebarView_android_text)) {
            setTitleText(array.getString(R.styleable.TitlebarView_android_text));
        }
        array.recycle();
    }

    public void setTitleText(String titleText) {
        mTitleText.setText(titleText);
    }
}
