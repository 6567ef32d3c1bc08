/*
 * Shows the help page in a dialog: its web view loads the HTML file named by the help_file string
 * from the app's assets.
 */
package com.valvitra.orbbasic;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Shows the help page from the assets.
 */
public class HelpDialogFragment extends DialogFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.help_dialog_fragment, container, false);
		getDialog().setTitle(R.string.help);
		WebView webView = (WebView) view.findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/" + getString(R.string.help_file));
		return view;
	}
}
