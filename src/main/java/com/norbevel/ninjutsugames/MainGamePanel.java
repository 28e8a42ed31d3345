/*
 * Runs a tile-swap picture puzzle on a SurfaceView. The pictures from SettingsClass are put in
 * random order on a square grid, and a drag-and-drop swaps two tiles. The touch handler updates
 * tiles (what is drawn where) and indexarr (which original piece sits in each cell) together. It
 * also counts moves and, once every piece is back in place, stops the render thread and opens
 * GameOver. surfaceCreated starts MainThread, which draws each frame through draw (reaching
 * onDraw), or through onDraw1 while a drag is under way.
 */
package com.norbevel.ninjutsugames;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import game.droidz.model.Droid;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;

public class MainGamePanel extends SurfaceView implements
		SurfaceHolder.Callback {
	private static final String TAG = MainGamePanel.class.getSimpleName();
	Canvas lastCanvas;
	ArrayList<Bitmap> shuffledChunks;
	/**
	 * Original 1-based position of the piece in each cell; the puzzle is solved when it reads 1,
	 * 2, 3... row by row.
	 */
	int[][] indexarr;
	Droid[][] tiles;
	/**
	 * Static and replaced by surfaceCreated, so the touch handler reaches whichever thread was
	 * last started.
	 */
	public static MainThread thread;
	Context con = null;
	Timer timer;

	int touchedRow = 0;
	int touchedCol = 0;
	int newRow = 0;
	int newCol = 0;
	/**
	 * Centre of the grabbed tile before the drag; the tile it is dropped on is moved there.
	 */
	int homeX = 0;
	int homeY = 0;
	/**
	 * Starts at 1 and is shown before it is incremented, so the label counts the swap just made.
	 */
	int moves = 1;
	int cnt = 0;
	int touchY = 0;
	int touchX = 0;
	int counting = 0;
	boolean touchActive = false;
	boolean drawnOnce = false;
	int sqrt;
	Droid touched;
	long startTime;

	public MainGamePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		con = context;
		getHolder().addCallback(this);
		thread = new MainThread(getHolder(), this);

		// shuffleTiles builds tiles and sqrt, which the render thread reads once the surface is
		// created.
		shuffleTiles();
		// Origin of the clock that onDraw shows.
		startTime = System.currentTimeMillis();

		setFocusable(true);

	}

	// Shuffles the image chunks and lays them out as a square grid of tiles
	private void shuffleTiles() {

		ArrayList<Bitmap> chunks = game.droidz.setting.SettingsClass.getImageList();
		Random r = new Random();
		// Keyed by draw order i, not by original position.
		Map<Integer, Bitmap> chunksMap = new HashMap<Integer, Bitmap>();
		int[] arr = new int[chunks.size()];

		for (int i = 0; i < chunks.size();) {
			// Draws from 0 to size. 0 is always rejected because arr keeps an unfilled zero slot
			// while the loop runs, so the loop ends only when each of 1..size has been taken once,
			// giving a random permutation.
			int n = r.nextInt(chunks.size() + 1);
			if (!has(arr, n)) {
				arr[i] = n;
				// chunks is 0-based, hence n - 1.
				chunksMap.put(i++, chunks.get(n - 1));
			}
		}

		shuffledChunks = new ArrayList<Bitmap>(chunks.size());
		for (int i = 1; i <= chunks.size(); i++) {
			shuffledChunks.add(chunksMap.get(i - 1));
		}

		// For example 9 chunks give a 3 by 3 grid.
		sqrt = (int) Math.sqrt(chunks.size());
		tiles = new Droid[sqrt][sqrt];
		indexarr = new int[sqrt][sqrt];

		int counter = 0;
		for (int i = 0; i < sqrt; i++) {

			for (int j = 0; j < sqrt; j++) {
				// Each Droid gets its centre point: with 100-pixel-wide chunks, column 2 sits at x
				// = 200 + 50 = 250.
				tiles[i][j] = new Droid(shuffledChunks.get(counter),
						shuffledChunks.get(counter).getWidth() * j
								+ shuffledChunks.get(counter).getWidth() / 2,
						shuffledChunks.get(counter).getHeight() * i
								+ shuffledChunks.get(counter).getHeight() / 2);
				indexarr[i][j] = arr[counter];
				counter++;

			}
		}

	}

	/**
	 * Linear scan returning whether n occurs anywhere in arr.
	 */
	private boolean has(int[] arr, int n) {
		boolean has = false;
		for (int i = 0; i < arr.length; i++) {

			if (arr[i] == n) {
				has = true;
			}

		}
		return has;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		// A thread runs only once, so a recreated surface gets a new one.
		if (thread.getState() != Thread.State.NEW) {
			thread = new MainThread(getHolder(), this);
		}
		thread.setTouched(false);
		thread.setRunning(true);
		thread.start();

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Log.d(TAG, "Surface is being destroyed");
		// Only clears the flag; the loop in MainThread ends after its current frame, and this
		// method does not wait for it.
		thread.setRunning(false);
		Log.d(TAG, "Thread was shut down cleanly");

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch below or right of the grid grabs no tile.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& event.getY() < sqrt * shuffledChunks.get(0).getHeight()
				&& event.getX() < sqrt * shuffledChunks.get(0).getWidth()) {
			touchActive = true;
			thread.setTouched(true);
			// The row comes from Y and the column from X.
			// Touch mapping uses chunk 0's size for every cell.
			touchedRow = (int) event.getY()
					/ shuffledChunks.get(0).getHeight();
			touchedCol = (int) event.getX()
					/ shuffledChunks.get(0).getWidth();
			touchY = (int) event.getY();
			touchX = (int) event.getX();
			// MOVE and UP events act only while this tile reports isTouched.
			tiles[touchedRow][touchedCol]
					.handleActionDown((int) event.getX(), (int) event.getY());
			// Saved before setX and setY move the tile off its cell.
			homeX = tiles[touchedRow][touchedCol].getX();
			homeY = tiles[touchedRow][touchedCol].getY();

			tiles[touchedRow][touchedCol].setX((int) event
					.getX()
					+ tiles[touchedRow][touchedCol]
							.getBitmap().getWidth() / 2);

			tiles[touchedRow][touchedCol].setY((int) event
					.getY()
					+ tiles[touchedRow][touchedCol]
							.getBitmap().getHeight() / 2);
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE
				&& tiles[touchedRow][touchedCol].isTouched()) {
			thread.setTouched(true);

			touchY = (int) event.getY();
			touchX = (int) event.getX();

			touchActive = true;

			// The tile's centre follows the finger.
			tiles[touchedRow][touchedCol].setX(touchX);

			tiles[touchedRow][touchedCol].setY(touchY);

		}
		if (event.getAction() == MotionEvent.ACTION_UP
				&& tiles[touchedRow][touchedCol].isTouched()) {
			touchActive = true;
			// Integer division truncates toward zero, so a drop at y = -30 with 100-pixel chunks
			// still gives row 0; the sign checks below catch that case.
			newRow = (int) event.getY() / shuffledChunks.get(0).getHeight();
			newCol = (int) event.getX() / shuffledChunks.get(0).getWidth();
			// A tile dropped outside the grid goes back to its own cell.
			if (event.getY() < 0 || newRow >= sqrt || event.getX() < 0 || newCol >= sqrt) {
				newRow = touchedRow;
				newCol = touchedCol;
			}
			tiles[touchedRow][touchedCol].setTouched(false);
			// Only a drop on another cell counts as a move.
			if (touchedRow != newRow || touchedCol != newCol) {
				((DroidzActivity) getContext()).setTextView("Moves :" + moves);
				moves++;
			}

			thread.setTouched(false);
			// When a tile is dropped on its own cell, both pairs of setters hit the same tile. The
			// last pair wins and restores it to homeX/homeY.
			tiles[touchedRow][touchedCol].setX(tiles[newRow][newCol]
					.getX());

			tiles[touchedRow][touchedCol].setY(tiles[newRow][newCol]
					.getY());

			tiles[newRow][newCol].setX(homeX);

			tiles[newRow][newCol].setY(homeY);

			// Swapping the array entries keeps tiles[r][c] the tile whose centre lies in cell r,c,
			// which the next touch relies on.
			Droid d = tiles[touchedRow][touchedCol];
			tiles[touchedRow][touchedCol] = tiles[newRow][newCol];
			tiles[newRow][newCol] = d;

			// indexarr is swapped in step so checkIndex sees the same layout that is drawn.
			int temp = indexarr[touchedRow][touchedCol];
			indexarr[touchedRow][touchedCol] = indexarr[newRow][newCol];
			indexarr[newRow][newCol] = temp;

			if (checkIndex()) {
				Log.d("", "Game Over");
				thread.setRunning(false);
				Log.d("Render Dialog", "Working...");

				Log.d("Render Dialog", "Exiting the Looper loop...");

				Intent it = new Intent(con.getApplicationContext(),
						GameOver.class);
				// moves was already incremented past the last swap, so moves - 1 is the swap
				// count.
				it.putExtra("moves",(moves-1)+"");
				it.putExtra("time_taken", ((DroidzActivity) getContext()).getTimerView());
				con.startActivity(it);
				DroidzActivity.puzzleSolved = true;

			}
		}
		return true;

	}

	/**
	 * Walks cells row by row, expecting 1, 2, 3...; the first mismatch returns false. A zero-size
	 * grid returns false because checkBool is never set.
	 */
	private boolean checkIndex() {
		int check = 1;
		boolean checkBool = false;
		for (int i = 0; i < sqrt; i++) {
			for (int j = 0; j < sqrt; j++) {
				if (indexarr[i][j] == check) {
					checkBool = true;
					check++;
				} else {
					return false;
				}
			}

		}

		return checkBool;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int minutes;
		int seconds;
		// For example 125000 ms elapsed gives 2 minutes and 5 seconds, shown as 2:5 without
		// padding; minutes wrap at 60.
		seconds = (int) ((System.currentTimeMillis() - startTime) / 1000) % 60;
		minutes = (int) (((System.currentTimeMillis() - startTime) / 60000) % 60);
		
		((DroidzActivity) getContext()).setTimerView(minutes+":"+seconds);
		
	 		canvas.drawColor(Color.BLACK);
			for (int i = 0; i < sqrt; i++) {
				for (int j = 0; j < sqrt; j++) {

					// Tile x and y are centres, so the rectangle spans half a bitmap either way.
					int left = tiles[i][j].getX()
							- tiles[i][j].getBitmap().getWidth() / 2;
					int top = tiles[i][j].getY()
							- tiles[i][j].getBitmap().getHeight() / 2;
					int right = tiles[i][j].getX()
							+ tiles[i][j].getBitmap().getWidth() / 2;
					int bottom = tiles[i][j].getY()
							+ tiles[i][j].getBitmap().getHeight() / 2;

					Rect rect = new Rect(left, top, right, bottom);
					lastCanvas = canvas;
					canvas.drawBitmap(tiles[i][j].getBitmap(), null, rect, null);

				}
			} 
		
	
		drawnOnce = true;
		touchActive = false;

	}

	/**
	 * Frame drawn while a touch is active: the whole grid, then the dragged tile again on top at
	 * the last touch point (touchX, touchY).
	 */
	void onDraw1(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		for (int i = 0; i < sqrt; i++) {
			for (int j = 0; j < sqrt; j++) {
				int left = tiles[i][j].getX()
						- tiles[i][j].getBitmap().getWidth() / 2;
				int top = tiles[i][j].getY()
						- tiles[i][j].getBitmap().getHeight() / 2;
				int right = tiles[i][j].getX()
						+ tiles[i][j].getBitmap().getWidth() / 2;
				int bottom = tiles[i][j].getY()
						+ tiles[i][j].getBitmap().getHeight() / 2;

				Rect rect = new Rect(left, top, right, bottom);
				canvas.drawBitmap(tiles[i][j].getBitmap(), null, rect, null);

			}

		}
		// Draw the dragged tile on top, centred on the touch point
		int left = touchX - tiles[touchedRow][touchedCol].getBitmap().getWidth()/2;
		int top = touchY - tiles[touchedRow][touchedCol].getBitmap().getHeight()/2;
		int right = touchX + tiles[touchedRow][touchedCol].getBitmap().getWidth()/2;
		int bottom = touchY + tiles[touchedRow][touchedCol].getBitmap().getHeight()/2;
		Rect rect = new Rect(left, top, right,bottom);
		canvas.drawBitmap(tiles[touchedRow][touchedCol].getBitmap(), null, rect, null);
	}
}
