package com.norbevel.ninjutsugames;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Static holder: getImageList returns the list last set, or null before any setImageList call.
 */
public class SettingsClass {
	public static ArrayList<Bitmap> list ;
	
	static void setImageList(ArrayList<Bitmap> list){
		SettingsClass.list=list;
	}
	
	static ArrayList<Bitmap> getImageList(){
		return list;
	}
}
