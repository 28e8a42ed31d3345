/*
 * Builds DroidzActivity from an intent with tile count, position and drawable id, then drives and
 * inspects the package-visible fields of its MainGamePanel: shuffledChunks for cell size, tiles
 * and indexarr for the layout, sqrt, startTime and the static render thread. Touches are real
 * MotionEvents sent to the panel at cell centres, so dragging, swapping and counting run through
 * the panel's own handling. Statics are reset before each test because the activity stores level
 * and position there.
 */
package com.norbevel.ninjutsugames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.widget.TextView;

import game.droidz.model.Droid;
import game.droidz.setting.SettingsClass;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The puzzle screen: cutting, dragging, the timer, winning, help, home and back. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

	@Before
	public void resetStatics() {
		DroidzActivity.puzzleSolved = false;
		SettingsClass.setLevel(0);
		SettingsClass.setPosition(0);
	}

	/**
	 * Package-visible so LevelSelectTest can build a puzzle too; the id is read from
	 * textureArrayWin so position and id always agree.
	 */
	static DroidzActivity startPuzzle(int count, int position) {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), DroidzActivity.class);
		it.putExtra("count", count);
		it.putExtra("position", position);
		it.putExtra("id", SettingsClass.textureArrayWin[position]);
		return Robolectric.buildActivity(DroidzActivity.class, it).setup().get();
	}

	private static MainGamePanel panel(DroidzActivity activity) {
		// The game surface is the view with id statusview1.
		return (MainGamePanel) activity.findViewById(R.id.statusview1);
	}

	private static void touch(MainGamePanel panel, int action, int row, int col) {
		// The first chunk's size is taken as every cell's size: with 100x120 chunks, row 1 column
		// 2 is touched at (250, 180).
		int w = panel.shuffledChunks.get(0).getWidth();
		int h = panel.shuffledChunks.get(0).getHeight();
		MotionEvent event = MotionEvent.obtain(0, 0, action, col * w + w / 2, row * h + h / 2, 0);
		panel.dispatchTouchEvent(event);
		event.recycle();
	}

	private static void drag(MainGamePanel panel, int fromRow, int fromCol, int toRow, int toCol) {
		// Down, move and up all go to the panel, so one call is one whole drag.
		touch(panel, MotionEvent.ACTION_DOWN, fromRow, fromCol);
		touch(panel, MotionEvent.ACTION_MOVE, toRow, toCol);
		touch(panel, MotionEvent.ACTION_UP, toRow, toCol);
	}

	/** Drags the tile at (row, col) to (toRow, toCol) and checks that it stays in its cell. */
	private static void assertDragLeavesTileInPlace(MainGamePanel panel, int row, int col,
			int toRow, int toCol) {
		Droid tile = panel.tiles[row][col];
		int x = tile.getX();
		int y = tile.getY();
		drag(panel, row, col, toRow, toCol);
		assertSame(tile, panel.tiles[row][col]);
		assertEquals(x, tile.getX());
		assertEquals(y, tile.getY());
	}

	private static String text(DroidzActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void picturesAreCutIntoShuffledTilesThatSwapWhenDraggedOntoAnotherCell() {
		DroidzActivity activity = startPuzzle(9, 2);
		MainGamePanel panel = panel(activity);

		assertEquals(9, SettingsClass.getImageList().size());
		// sqrt is the grid side, 3 for 9 tiles.
		assertEquals(3, panel.sqrt);
		int[] order = new int[9];
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				order[i * 3 + j] = panel.indexarr[i][j];
				// indexarr holds 1-based piece numbers: piece n is bitmap n-1 of the image list.
				assertSame(SettingsClass.getImageList().get(panel.indexarr[i][j] - 1),
						panel.tiles[i][j].getBitmap());
			}
		}
		Arrays.sort(order);
		// Sorted, the nine numbers must be exactly 1 to 9, so every piece appears once.
		assertTrue(Arrays.equals(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, order));

		Droid first = panel.tiles[0][0];
		Droid second = panel.tiles[0][1];
		int firstIndex = panel.indexarr[0][0];
		int secondIndex = panel.indexarr[0][1];
		int w = first.getBitmap().getWidth();
		drag(panel, 0, 0, 0, 1);
		assertSame(first, panel.tiles[0][1]);
		assertSame(second, panel.tiles[0][0]);
		assertEquals(firstIndex, panel.indexarr[0][1]);
		assertEquals(secondIndex, panel.indexarr[0][0]);
		// Centres follow the cell: with w 100 the dragged tile now sits at x 150 and the other at
		// x 50.
		assertEquals(w + w / 2, first.getX());
		assertEquals(w / 2, second.getX());
		// One swap counts as one move.
		assertEquals("Moves :1", text(activity, R.id.text1));

		// A tile dropped on its own cell goes back to its place and is no move.
		assertDragLeavesTileInPlace(panel, 1, 1, 1, 1);
		assertEquals("Moves :1", text(activity, R.id.text1));
	}

	@Test
	public void aTileDroppedOutsideTheGridGoesBackAndATouchBelowItGrabsNothing() {
		DroidzActivity activity = startPuzzle(9, 0);
		MainGamePanel panel = panel(activity);
		// Row 3, column 3 lies just outside a 3x3 grid, so the drop has no cell.
		assertDragLeavesTileInPlace(panel, 2, 2, 3, 3);
		Droid corner = panel.tiles[2][2];

		// Row 3 is below the grid, so the down grabs no tile and the rest changes nothing.
		drag(panel, 3, 0, 0, 0);
		assertSame(corner, panel.tiles[2][2]);
		assertEquals("Moves :0", text(activity, R.id.text1));
	}

	@Test
	public void theRenderThreadStartsAgainOnARecreatedSurface() throws Exception {
		MainGamePanel panel = panel(startPuzzle(9, 0));
		SurfaceHolder holder = panel.getHolder();
		// Surface callbacks are called by hand to drive the thread's life directly.
		panel.surfaceCreated(holder);
		// The thread field is static and replaced on each new surface, so the first is kept to
		// wait on.
		MainThread first = MainGamePanel.thread;
		panel.surfaceDestroyed(holder);
		// Waits at most 2 s for the first thread to end.
		first.join(2000);

		panel.surfaceCreated(holder);
		// A Java thread starts only once, so the panel must make a new one here rather than
		// restart the first.
		assertTrue(MainGamePanel.thread.isAlive());
		panel.surfaceDestroyed(holder);
		// Stopped again so no render thread outlives the test.
		MainGamePanel.thread.join(2000);
	}

	@Test
	public void aDrawnFrameShowsTheTimeAsMinutesAndSeconds() {
		DroidzActivity activity = startPuzzle(16, 0);
		MainGamePanel panel = panel(activity);
		assertEquals(4, panel.sqrt);
		// Started 65 s ago; seconds are not padded, so the clock reads 1:5, not 1:05.
		panel.startTime = System.currentTimeMillis() - 65000;
		// One draw updates the time text; the bitmap is only something to draw on.
		panel.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));
		assertEquals("1:5", text(activity, R.id.text2));
	}

	@Test
	public void puttingEveryTileInOrderOpensGameOverWithMovesAndTime() {
		DroidzActivity activity = startPuzzle(9, 5);
		MainGamePanel panel = panel(activity);
		// Started 3 s ago and drawn once; the result later carries 0:3.
		panel.startTime = System.currentTimeMillis() - 3000;
		panel.draw(new Canvas(Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888)));

		int moves = 0;
		// For each cell not yet holding its own piece, the piece that belongs there is found
		// further on and dragged in, a swap that puts one piece home; if cell 0 holds 5 and piece
		// 1 is in cell 4, that drag leaves 5 in cell 4, so at most 8 moves are made.
		for (int cell = 0; cell < 9; cell++) {
			for (int other = cell + 1; other < 9; other++) {
				if (panel.indexarr[other / 3][other % 3] == cell + 1
						&& panel.indexarr[cell / 3][cell % 3] != cell + 1) {
					// Nothing may start before a move, so the result opens only once the last
					// piece is home.
					assertEquals(null, shadowOf(activity).getNextStartedActivity());
					drag(panel, other / 3, other % 3, cell / 3, cell % 3);
					moves++;
				}
			}
		}

		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameOver.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(moves), next.getStringExtra("moves"));
		// The time is unpadded seconds, as on the panel's clock.
		assertEquals("0:3", next.getStringExtra("time_taken"));
	}

	@Test
	public void helpButtonOpensHelpThatTellsHowToPlay() {
		DroidzActivity activity = startPuzzle(9, 0);
		activity.findViewById(R.id.button_help).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(Help.class.getName(), next.getComponent().getClassName());

		Help help = Robolectric.buildActivity(Help.class, next).setup().get();
		ViewGroup content = (ViewGroup) help.findViewById(android.R.id.content);
		// The help layout's root, the first child of the content view, must be a TextView.
		String shown = ((TextView) content.getChildAt(0)).getText().toString();
		assertTrue(shown, shown.contains("Drag a tile onto another"));
	}

	@Test
	public void homeOpensThePictureListAndBackClosesThePuzzle() {
		DroidzActivity activity = startPuzzle(9, 0);
		activity.findViewById(R.id.image_home).performClick();
		assertEquals(SelectImage.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		DroidzActivity other = startPuzzle(9, 0);
		// Back goes straight to onKeyDown, and the puzzle must finish itself in response.
		other.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(other.isFinishing());
	}
}
