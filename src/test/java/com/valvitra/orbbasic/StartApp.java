/*
 * Runs the app in Robolectric with native graphics and one classic robot paired and picked. It
 * then prints the visible texts, the last toast, any showing dialog and the commands sent, and
 * draws the screen into target/screenshot.png.
 */
package com.valvitra.orbbasic;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/**
 * The start, not a test: runs the app with one paired classic robot, picks the classic kind as a
 * user does, prints what the screen shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		App app = new App("Sphero-RBY");
		app.pick(false);
		App.idle();
		View root = app.activity.getWindow().getDecorView();
		// Lays the window out at a 480 by 800 phone size so that drawing and printing see real
		// positions.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		print(root);
		System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
		Dialog dialog = ShadowAlertDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
		{
			System.out.println("dialog:");
			print(dialog.getWindow().getDecorView());
		}
		System.out.println("robot got: " + App.sent());
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must already exist, or opening the file throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png"))
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/screenshot.png");
	}

	private static void print(View view)
	{
		// Lists are checked before ViewGroup, which they also are, so their items come from the
		// adapter and each one prints.
		if (view instanceof ListView)
		{
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
			{
				View item = list.getAdapter().getView(i, null, list);
				System.out.println("  " + ((TextView) item.findViewById(R.id.item_text)).getText());
			}
		}
		else if (view instanceof TextView && view.isShown())
		{
			// Reached only for shown views; an EditText is also a TextView and prints its text.
			System.out.println("  " + ((TextView) view).getText());
		}
		else if (view instanceof ViewGroup)
		{
			// Other groups are walked depth first, so texts print in child order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
