/*
 * Resolves the launcher activity's class by name from the launch intent, builds it through its
 * full start-up and idles the main looper. It then draws the window's decor view into an ARGB
 * bitmap and writes that as a PNG, printing where it went.
 */
package com.norbevel.ninjutsugames;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program in Robolectric as a launcher would: the manifest's launcher activity, found
 * through the PackageManager. Its screen is written to target/launcher.png. Run it with
 * mvn test -Dtest=LaunchScreen; the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Null if the manifest declares no launcher activity, and then the next line throws.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(
				launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		// Runs anything posted during start-up so the drawn screen includes it.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		// The decor size comes from layout during setup; a zero size would make createBitmap
		// throw.
		Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(screen));
		// Relative to the directory the test runs in, and the target folder must already exist or
		// the stream cannot open.
		File png = new File("target/launcher.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless and ignores the quality of 100.
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println(launcher.getSimpleName() + " started; its screen is in " + png.getAbsolutePath());
	}
}
