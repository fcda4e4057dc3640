/*
 * Starts the launcher activity under Robolectric with native graphics and walks from the content
 * root to the splash screen and its title. It checks the title text, the background colour and the
 * label colour, prints them, and renders the whole window to target/splash.png.
 */
package fr.pcsoft.wdjava.ui.activite;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.priteria.roimoney50.R;

/**
 * The start: the launcher shows the project's splash screen. Run alone, it is the program's start command: it prints
 * what the screen shows and writes target/splash.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WDActivityTest
{
	@Test
	public void launcherShowsSplashTitleOnSplashBackground() throws Exception
	{
		// setup() takes the activity through create, start and resume, so the splash layout exists
		// before it is read.
		WDActivity activity = Robolectric.buildActivity(WDActivity.class).setup().get();
		ViewGroup fond = (ViewGroup) activity.findViewById(android.R.id.content);
		// The casts assume the splash screen is the content root's first child and a ViewGroup
		// whose first child is the title; another layout makes them throw ClassCastException.
		View ecran = fond.getChildAt(0);
		TextView titre = (TextView) ((ViewGroup) ecran).getChildAt(0);

		int couleurFond = ((ColorDrawable) ecran.getBackground()).getColor();
		assertEquals(activity.getString(R.string.splashscreen_title), titre.getText().toString());
		assertEquals(0xFFFFB732, couleurFond);
		assertEquals(0xFF2D2D2D, titre.getCurrentTextColor());

		System.out.println("title: " + titre.getText());
		// Masking with 0xFFFFFF drops the alpha byte, so 0xFFFFB732 prints as #FFB732.
		System.out.println("background: " + String.format("#%06X", couleurFond & 0xFFFFFF));
		System.out.println("label colour: " + String.format("#%06X", titre.getCurrentTextColor() & 0xFFFFFF));

		View decor = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// folder is missing; the try block closes the stream even when compress fails.
		File png = new File("target/splash.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: " + png.getAbsolutePath());
	}
}
