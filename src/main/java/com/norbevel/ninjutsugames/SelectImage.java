/*
 * Fills a grid from the static SettingsClass.textureArrayWin array through an inline adapter, one
 * fixed-height image per drawable id, and a click listener reads the same array by position to
 * build the LevelSelect intent. That array is the one shared source, so its order sets both what
 * is shown and which id each tap sends. Nothing here is kept between taps.
 */
package com.norbevel.ninjutsugames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import game.droidz.setting.SettingsClass;

/**
 * Picture list, the first screen. Tapping a picture starts LevelSelect with its position and
 * drawable id, and the list stays open beneath it.
 */
public class SelectImage extends Activity {

	GridView grid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.selectimages);

		grid = (GridView) findViewById(R.id.grid);
		grid.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				// One cell per array entry; an empty array gives an empty grid.
				return SettingsClass.textureArrayWin.length;
			}

			@Override
			public Object getItem(int position) {
				return SettingsClass.textureArrayWin[position];
			}

			@Override
			public long getItemId(int position) {
				// The drawable id itself serves as the row id, so the grid passes it as the id
				// argument on a tap, though the listener below reads the array again instead.
				return SettingsClass.textureArrayWin[position];
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses the cell the grid offers when there is one; only new cells get layout and
				// scale settings, since those are the same for every picture.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(SelectImage.this);
					// Full column width and 200 pixels tall; FIT_XY stretches each picture to that
					// box without keeping its aspect ratio.
					imageView.setLayoutParams(new GridView.LayoutParams(
							GridView.LayoutParams.MATCH_PARENT, 200));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
				// Set on every call, so a recycled cell never keeps the picture of its previous
				// position.
				imageView.setImageResource(SettingsClass.textureArrayWin[position]);
				return imageView;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(SelectImage.this, LevelSelect.class);
				// The same position the adapter used, so the extra always matches the cell that
				// was tapped.
				it.putExtra("position", position);
				it.putExtra("id", SettingsClass.textureArrayWin[position]);
				startActivity(it);
			}
		});
	}
}
