/*
 * Holds a tile's bitmap, a movable centre point and a touched flag. handleActionDown sets the flag
 * from a hit test against the bitmap's box, and the setters let callers move the centre.
 */
package game.droidz.model;

import android.graphics.Bitmap;

/**
 * One tile of the puzzle: its picture and the centre it is drawn around. It is touched while the
 * finger that grabbed it is down.
 */
public class Droid {

	private Bitmap bitmap;
	private int x;
	private int y;
	private boolean touched;

	public Droid(Bitmap bitmap, int x, int y) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public boolean isTouched() {
		return touched;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	/**
	 * Marks the tile touched when the point lies on its bitmap around the centre, and untouched
	 * otherwise.
	 */
	public void handleActionDown(int eventX, int eventY) {
		// Bounds are inclusive and use integer halves: a 61-pixel-wide tile centred at x 100
		// accepts eventX 70 to 130.
		setTouched(eventX >= x - bitmap.getWidth() / 2
				&& eventX <= x + bitmap.getWidth() / 2
				&& eventY >= y - bitmap.getHeight() / 2
				&& eventY <= y + bitmap.getHeight() / 2);
	}
}
