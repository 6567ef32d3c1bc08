/*
 * Row view that inflates the list_item_view layout into itself once and caches its item_text
 * TextView, which setText then updates.
 */
package com.valvitra.orbbasic;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ListItemView extends FrameLayout
{
	private final TextView mTextView;

	public ListItemView(Context context)
	{
		super(context);
		inflate(context, R.layout.list_item_view, this);
		mTextView = (TextView) findViewById(R.id.item_text);
	}

	public void setText(String text)
	{
		mTextView.setText(text);
	}
}
