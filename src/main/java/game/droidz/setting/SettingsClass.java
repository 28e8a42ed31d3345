package game.droidz.setting;

import android.graphics.Bitmap;

import com.norbevel.ninjutsugames.R;

import java.util.ArrayList;

/**
 * Static holder: getImageList returns the list last set, or null before any setImageList call.
 * It also keeps the chosen grid size (level), the index of the chosen picture (position) and the
 * pictures themselves.
 */
public class SettingsClass {
	public static ArrayList<Bitmap> list ;
	public static int level;
	public static int position;

	/** The pictures to play, in the order the picture list shows them. */
	public static int[] textureArrayWin = { R.drawable.scenes1,
			R.drawable.scenes2, R.drawable.scenes3, R.drawable.scenes4,
			R.drawable.scenes5, R.drawable.scenes6, R.drawable.scenes7,
			R.drawable.scenes8, R.drawable.scenes9, R.drawable.scenes10 };
	
	public static void setImageList(ArrayList<Bitmap> list){
		SettingsClass.list=list;
	}
	
	public static ArrayList<Bitmap> getImageList(){
		return list;
	}

	public static void setLevel(int level) {
		SettingsClass.level = level;
	}

	public static int getLevel() {
		return level;
	}

	public static void setPosition(int position) {
		SettingsClass.position = position;
	}

	public static int getPosition() {
		return position;
	}
}
