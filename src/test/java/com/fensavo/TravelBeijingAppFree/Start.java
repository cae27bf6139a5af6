/*
 * Runs Listest with native graphics, prints the text of each TextView in its window depth first,
 * prints the latest toast and writes a PNG of the window to target/listest.png. It asserts
 * nothing, so it passes whenever the screen can be built and drawn.
 */
package com.fensavo.TravelBeijingAppFree;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starts Listest as Android would, prints what its screen shows and saves a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		View screen = Robolectric.buildActivity(Listest.class).setup().get().getWindow().getDecorView();
		print(screen);
		System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
		// The bitmap takes the size of the laid-out window; a zero width or height would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target directory must already exist, or FileOutputStream throws.
		picture.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/listest.png"));
		System.out.println("Picture: target/listest.png");
	}

	private static void print(View view) {
		if (view instanceof TextView) System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
	}
}
