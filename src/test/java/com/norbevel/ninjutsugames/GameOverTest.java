/*
 * Runs GameOver under Robolectric with native graphics so real pixels can be read, each time from
 * an intent with 7 moves and 0:42 and with statics set to level 16 and position 3. Pictures and
 * button states are told apart by the colour of one pixel, compared exactly or within a small
 * tolerance. Save and wallpaper work finish on background threads that post back later, so those
 * tests sleep and then idle the main looper before checking files, toasts, dialogs and the
 * wallpaper bitmap. The play buttons are checked through the intents they start.
 */
package com.norbevel.ninjutsugames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import game.droidz.setting.SettingsClass;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The result screen: what it shows, save, wallpaper and play on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameOverTest {

	/**
	 * Folder in Robolectric's external storage where saves land; tests empty it before each save
	 * and count its files after.
	 */
	private final File demo = new File(Environment.getExternalStorageDirectory(), "Demo");

	/**
	 * The screen reads these statics, so each test sets them itself instead of depending on what
	 * an earlier test left.
	 */
	@Before
	public void resetStatics() {
		DroidzActivity.puzzleSolved = false;
		SettingsClass.setLevel(16);
		SettingsClass.setPosition(3);
	}

	/**
	 * Moves and time go in as strings; the first test checks they are shown with their labels.
	 */
	private static GameOver startResult() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), GameOver.class);
		it.putExtra("moves", "7");
		it.putExtra("time_taken", "0:42");
		return Robolectric.buildActivity(GameOver.class, it).setup().get();
	}

	/** Fills a menu through the screen's own onCreateOptionsMenu and picks the item. */
	private static boolean pickMenuItem(GameOver activity, int id) {
		// RoboMenu takes the place of the menu the framework would build; the screen's own method
		// fills it.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		return activity.onOptionsItemSelected(menu.findItem(id));
	}

	/** The screen's delay threads sleep before they post to the UI thread. */
	private static void awaitHandler() throws InterruptedException {
		// Idling only runs what has already been posted, so this real-time sleep has to outlast
		// the threads' own sleep, or the checks see no toast.
		Thread.sleep(1300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Top-left pixel of a decoded drawable, the fingerprint used to tell pictures and button
	 * images apart.
	 */
	private static int pixel(int drawable) {
		return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
				drawable).getPixel(0, 0);
	}

	private static int backgroundPixel(View view) {
		// Assumes the background is a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) view.getBackground()).getBitmap().getPixel(0, 0);
	}

	private static boolean near(int expected, int actual) {
		// Each colour channel may differ by at most 7 and alpha is ignored, since saved JPEGs and
		// scaled wallpapers are compared: red 200 against 193 passes, against 192 fails.
		return Math.abs(Color.red(expected) - Color.red(actual)) < 8
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 8
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 8;
	}

	private void assertOneJpegSaved() {
		// Null when Demo is not a folder, so a save that made none fails here with a
		// NullPointerException rather than an assert.
		File[] saved = demo.listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName(), saved[0].getName().matches("Demo_.*\\.jpg"));
		Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
		assertNotNull(picture);
		assertTrue(near(pixel(R.drawable.scenes4), picture.getPixel(5, 5)));
		// The quotes belong to the toast text.
		assertEquals("'Image saved '", ShadowToast.getTextOfLatestToast());
		// The saved path must have gone to the media scanner as well.
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
	}

	private static void clear(File dir) {
		// Deletes only direct files; a missing folder gives null and the loop does nothing.
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	@Test
	public void showsMovesTimeAndTheSolvedPicture() {
		GameOver activity = startResult();
		assertEquals("Total moves :7",
				((TextView) activity.findViewById(R.id.moves_text)).getText().toString());
		assertEquals("Time : 0:42",
				((TextView) activity.findViewById(R.id.timer_text)).getText().toString());
		// With position 3 set, the background must be the scenes4 picture.
		assertEquals(pixel(R.drawable.scenes4),
				backgroundPixel(activity.findViewById(R.id.rel_nextlevel1)));
	}

	@Test
	public void saveButtonAndMenuWriteTheJpegUnderDemo() throws Exception {
		GameOver activity = startResult();
		// Cleared after start so files from earlier tests cannot break the count of one.
		clear(demo);
		activity.findViewById(R.id.imageView_save).performClick();
		awaitHandler();
		assertOneJpegSaved();

		clear(demo);
		// Without the reset the first save's toast would satisfy the check even if the menu save
		// showed none.
		ShadowToast.reset();
		assertTrue(pickMenuItem(activity, R.id.save));
		awaitHandler();
		assertOneJpegSaved();
	}

	@Test
	public void aPictureThatCannotBeWrittenIsNotCalledSavedAndSetsNoWallpaper() throws Exception {
		GameOver activity = startResult();
		clear(demo);
		// Replaces the folder with a plain file of the same name, so the save can neither make nor
		// write into Demo.
		demo.delete();
		assertTrue(demo.createNewFile());
		View wall = activity.findViewById(R.id.imageView1);
		// The wallpaper button saves first; after the failed save the dialog must be gone and the
		// button back to its idle image.
		wall.performClick();
		awaitHandler();
		// Removed before the asserts so a failing assert leaves no file behind for later tests.
		demo.delete();
		assertEquals("'Image not saved '", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(pixel(R.drawable.e), backgroundPixel(wall));
	}

	@Test
	public void wallpaperMenuAndButtonSetThePictureThreeScreensWide() throws Exception {
		GameOver activity = startResult();
		assertTrue(pickMenuItem(activity, R.id.wall));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		// Still showing right after the pick, so the wallpaper work runs later, off this call.
		assertTrue(dialog.isShowing());
		awaitHandler();
		assertFalse(dialog.isShowing());
		assertEquals("'Wallpaper  Set'", ShadowToast.getTextOfLatestToast());

		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay().getHeight();
		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity))
				.getBitmap(WallpaperManager.FLAG_SYSTEM);
		// Three screen widths by one screen height, so a 480-wide screen gives a 1440-wide
		// wallpaper.
		assertEquals(3 * width, wallpaper.getWidth());
		assertEquals(height, wallpaper.getHeight());
		// Expected status bar strip: 38 px at high density, 25 otherwise; at 25 the red sample is
		// at y 12 and the first picture sample at y 30.
		int statusBar = metrics.densityDpi == DisplayMetrics.DENSITY_HIGH ? 38 : 25;
		assertEquals(Color.RED, wallpaper.getPixel(5, statusBar / 2));
		assertTrue(near(pixel(R.drawable.scenes4), wallpaper.getPixel(5, statusBar + 5)));
		// Middle third shows the picture down to the bottom; the right third is red.
		assertTrue(near(pixel(R.drawable.scenes4), wallpaper.getPixel(width + 5, height - 5)));
		assertEquals(Color.RED, wallpaper.getPixel(2 * width + 5, height / 2));

		ShadowToast.reset();
		View wall = activity.findViewById(R.id.imageView1);
		assertEquals(pixel(R.drawable.e), backgroundPixel(wall));
		wall.performClick();
		// The button shows e_pressed from the click until the work is done, then e again.
		assertEquals(pixel(R.drawable.e_pressed), backgroundPixel(wall));
		dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		awaitHandler();
		assertFalse(dialog.isShowing());
		assertEquals(pixel(R.drawable.e), backgroundPixel(wall));
		assertEquals("'Wallpaper  Set'", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void playNextWrapsAfterTheLastPictureAndPlaySameKeepsItAtTheStoredGridSize() {
		GameOver activity = startResult();
		activity.findViewById(R.id.image_play_next).performClick();
		// Position 3 plus one, and the result screen finishes itself.
		assertEquals(4, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
		assertTrue(activity.isFinishing());

		// Last index, so the next position wraps to 0.
		SettingsClass.setPosition(SettingsClass.textureArrayWin.length - 1);
		activity = startResult();
		activity.findViewById(R.id.image_play_next).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(DroidzActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(0, next.getIntExtra("position", -1));
		// Starting the puzzle from that intent cuts the picture into 16 tiles, the size stored by
		// setLevel(16), and stores position 0.
		Robolectric.buildActivity(DroidzActivity.class, next).setup();
		assertEquals(16, SettingsClass.getImageList().size());
		assertEquals(0, SettingsClass.getPosition());

		activity = startResult();
		activity.findViewById(R.id.image_play_same).performClick();
		// Play same repeats the stored position, which the puzzle start above reset to 0.
		assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void homeOpensThePictureList() {
		GameOver activity = startResult();
		activity.findViewById(R.id.image_home_next).performClick();
		assertEquals(SelectImage.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Home finishes the result screen as well as opening the list.
		assertTrue(activity.isFinishing());
	}
}
