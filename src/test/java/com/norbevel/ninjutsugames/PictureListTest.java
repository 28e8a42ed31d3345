/*
 * Confirms through the PackageManager that SelectImage is the launcher activity and builds it from
 * the launch intent. It checks the grid adapter against SettingsClass.textureArrayWin, one cell
 * per entry with each cell's bitmap matching its drawable by top-left pixel. It then clicks the
 * second cell and reads the intent meant for LevelSelect.
 */
package com.norbevel.ninjutsugames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;

import game.droidz.setting.SettingsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's picture list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureListTest {

	@Test
	public void launcherListsEveryPictureAndATapOpensLevelSelectForIt() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		assertEquals(SelectImage.class.getName(), launch.getComponent().getClassName());
		SelectImage activity = Robolectric.buildActivity(SelectImage.class, launch).setup().get();

		GridView grid = (GridView) activity.findViewById(R.id.grid);
		assertEquals(SettingsClass.textureArrayWin.length, grid.getAdapter().getCount());
		for (int i = 0; i < SettingsClass.textureArrayWin.length; i++) {
			// A null convertView forces a new cell for each index, so recycling cannot hide a
			// wrong picture.
			ImageView shown = (ImageView) grid.getAdapter().getView(i, null, grid);
			// Compared by one pixel, not by identity, since each decode makes a separate bitmap.
			assertEquals(BitmapFactory.decodeResource(context.getResources(),
					SettingsClass.textureArrayWin[i]).getPixel(0, 0),
					((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(0, 0));
		}

		// The listener never reads the view, so the click works even if getChildAt(1) is null; the
		// id is the drawable id from the adapter.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LevelSelect.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("position", -1));
		// Index 1 holds scenes2, so that is the id sent.
		assertEquals(R.drawable.scenes2, next.getIntExtra("id", -1));
		assertFalse(activity.isFinishing());
	}
}
