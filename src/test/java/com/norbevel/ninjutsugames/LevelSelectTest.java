/*
 * Drives LevelSelect built with position 4 and the scenes5 id, checking that each size button
 * forwards count, position and id to the puzzle and finishes the screen, and that home only
 * finishes. The second test builds the level, puzzle and result screens and checks each holds both
 * ad banner views, which here come from the stub ad classes and load nothing.
 */
package com.norbevel.ninjutsugames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;

import game.droidz.setting.SettingsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The grid size picker, and the ad banners on the level, puzzle and result screens. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

	/**
	 * A fresh screen per call, since every button finishes the one it is pressed on.
	 */
	private static LevelSelect startLevels() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), LevelSelect.class);
		it.putExtra("position", 4);
		it.putExtra("id", R.drawable.scenes5);
		return Robolectric.buildActivity(LevelSelect.class, it).setup().get();
	}

	@Test
	public void eachButtonStartsThePuzzleWithItsTileCountAndHomeCloses() {
		int[] buttons = { R.id.button_three, R.id.button_four, R.id.button_five };
		// Tile counts are the squares of the grid sides 3, 4 and 5.
		int[] counts = { 9, 16, 25 };
		for (int i = 0; i < buttons.length; i++) {
			LevelSelect activity = startLevels();
			activity.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(DroidzActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(counts[i], next.getIntExtra("count", 0));
			// Position and id pass through unchanged from the intent built in startLevels.
			assertEquals(4, next.getIntExtra("position", -1));
			assertEquals(R.drawable.scenes5, next.getIntExtra("id", -1));
			assertTrue(activity.isFinishing());
		}

		LevelSelect activity = startLevels();
		activity.findViewById(R.id.image_home_level).performClick();
		// Home starts nothing; finishing just uncovers whatever lies beneath, such as the picture
		// list that stays open.
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void levelPuzzleAndResultScreensRunWithTheirAdBanners() {
		// The result screen reads the stored position, so it is set to a valid index first.
		SettingsClass.setPosition(0);
		Intent result = new Intent(RuntimeEnvironment.getApplication(), GameOver.class);
		result.putExtra("moves", "1");
		result.putExtra("time_taken", "0:1");
		Activity[] screens = { startLevels(), PuzzleTest.startPuzzle(9, 0),
				Robolectric.buildActivity(GameOver.class, result).setup().get() };
		for (Activity screen : screens) {
			ViewGroup banner = (ViewGroup) screen.findViewById(R.id.relativeLayout4);
			// AdView has only a code constructor, so it cannot come from XML and the screen must
			// add it as the layout's first child; MoPubView, with its AttributeSet constructor, is
			// found by its XML id.
			assertTrue(banner.getChildAt(0) instanceof AdView);
			assertTrue(screen.findViewById(R.id.adview) instanceof MoPubView);
		}
	}
}
