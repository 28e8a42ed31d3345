/*
 * Shows the result of a finished round over the solved picture. From here the player can save it,
 * set it as wallpaper, or start the next picture or the same one again. A save or wallpaper
 * request, from a button or the options menu, starts a thread that waits and then posts message 2
 * or 1 to hRefresh. The handler, created on the UI thread, runs save() and, for wallpaper, wall()
 * on that thread. save() records the directory and date stamp of the file it writes, and
 * putOverlay reads that file back, so the wallpaper depends on save() running first, which message
 * 1 ensures. The activity also hosts an AdMob and a MoPub banner.
 */
package com.norbevel.ninjutsugames;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import game.droidz.setting.SettingsClass;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class GameOver extends Activity implements MoPubView.BannerAdListener {
	TextView moves_taken_text, time_taken_text;
	RelativeLayout adLayout;
	ImageView image_wall;

	Bitmap bitmap;
	File imageFile;
	String mPath;
	File directory;
	/**
	 * Set at the end of onCreate; the click and menu threads use it only after their sleep, to
	 * reach the UI thread.
	 */
	public Handler hRefresh;
	/**
	 * Stamps file names to the second, so two saves in the same second write to the same file name
	 * and the later one replaces the earlier.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH-mm-ss");
	String dt;
	private AdView ad;
	AdRequest adRequest;
	private MoPubView moPubView;

	/**
	 * Pixel heights that putOverlay uses to keep the pasted picture clear of the status bar,
	 * chosen by screen density.
	 */
	private static final int LOW_DPI_STATUS_BAR_HEIGHT = 19;

	private static final int MEDIUM_DPI_STATUS_BAR_HEIGHT = 25;

	private static final int HIGH_DPI_STATUS_BAR_HEIGHT = 38;

	public ProgressDialog progressDialog;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.nextlevel);

		adLayout = (RelativeLayout) findViewById(R.id.relativeLayout4);

		MessageFormat messageFormat = new MessageFormat(
				getString(R.string.app_admob));
		String admob_id = messageFormat.format(null);
		ad = new AdView(this, AdSize.SMART_BANNER, admob_id);
		adLayout.addView(ad);
		ad.loadAd(new AdRequest());
		
		moPubView = (MoPubView) findViewById(R.id.adview);
		MessageFormat messageFormat1 = new MessageFormat(
				getString(R.string.app_mopub));
		String mopub_id = messageFormat1.format(null);
		System.out.println();
		moPubView.setAdUnitId(mopub_id);
		/*
		 * Load an ad to show in our MoPubView instance
		 */
		moPubView.loadAd();
		moPubView.setBannerAdListener(this);

		Bundle extras = getIntent().getExtras();
		// Both values arrive as strings and are shown as they are, without formatting.
		String time_taken = extras.getString("time_taken");
		String moves = extras.getString("moves");

		RelativeLayout relative_next = (RelativeLayout) findViewById(R.id.rel_nextlevel1);

		// The page background is the picture just solved, looked up by the position stored in
		// SettingsClass.
		relative_next
				.setBackgroundResource(SettingsClass.textureArrayWin[SettingsClass
						.getPosition()]);

		System.out.println("pos in game over is.."
				+ SettingsClass.position);

		moves_taken_text = (TextView) findViewById(R.id.moves_text);
		moves_taken_text.setText("Total moves :" + moves);

		time_taken_text = (TextView) findViewById(R.id.timer_text);
		time_taken_text.setText("Time : " + time_taken);

		ImageView image_save = (ImageView) findViewById(R.id.imageView_save);
		image_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Waits one second off the UI thread, then has the handler run save(). An
				// interruption skips the save silently.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
							hRefresh.sendEmptyMessage(2);
						} catch (Exception e) {
						}
					}
				};
				thread.start();

			}
		});
		image_wall = (ImageView) findViewById(R.id.imageView1);
		image_wall.setBackgroundResource(R.drawable.e);

		image_wall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is cancelable and stays up until message 1 has been handled.
				progressDialog = ProgressDialog.show(GameOver.this, "Wait",
						"Setting as wallpaper...", true, true);

				// The pressed image stays until message 1 restores the normal one.
				image_wall.setBackgroundResource(R.drawable.e_pressed);

				// Same delay as the save button, but message 1 saves, sets the wallpaper, closes
				// the dialog and restores the button image.
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
							hRefresh.sendEmptyMessage(1);

						} catch (Exception e) {
						}
					}
				};
				thread.start();

			}
		});
		ImageView home_image = (ImageView) findViewById(R.id.image_home_next);

		home_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(GameOver.this, SelectImage.class);

				startActivity(it);
				finish();
			}
		});

		ImageView play_next = (ImageView) findViewById(R.id.image_play_next);

		play_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(GameOver.this, DroidzActivity.class);

				// Moves to the next picture, wrapping from the last index to 0: with 10 pictures,
				// position 9 becomes 0. Only the position is passed, so DroidzActivity keeps the
				// level count already in SettingsClass.
				if (SettingsClass.getPosition() < SettingsClass.textureArrayWin.length - 1) {
					SettingsClass.setPosition(SettingsClass
							.getPosition() + 1);
					
					System.out.println("pos in play next is.."
							+ SettingsClass.position);

				} else
					SettingsClass.setPosition(0);

				it.putExtra("position", SettingsClass.getPosition());
				startActivity(it);
				finish();
			}
		});

		ImageView play_same = (ImageView) findViewById(R.id.image_play_same);

		play_same.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent it = new Intent(GameOver.this, DroidzActivity.class);

				// Both branches store the current position unchanged, so the same picture is
				// replayed at the stored level.
				if (SettingsClass.getPosition() < SettingsClass.textureArrayWin.length - 1)
					SettingsClass.setPosition(SettingsClass
							.getPosition());
				else
					SettingsClass.setPosition(SettingsClass
							.getPosition());
				it.putExtra("position", SettingsClass.getPosition());
				startActivity(it);
				finish();
			}
		});

		// Runs on the UI thread that created it, which is what lets save() hide and show views and
		// show toasts.
		hRefresh = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					// The wallpaper is made from the saved file, so a failed save sets none.
					if (save()) {
						wall();
					}
					progressDialog.dismiss();
					image_wall.setBackgroundResource(R.drawable.e);

					break;
				case 2:

					// The result is ignored here; save() already shows its own toast.
					save();

					break;
				}
			}
		};

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.m, menu);
		return true;
	}

	/**
	 * The menu's wallpaper item waits 100 ms, rather than one second, before posting message 1.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.wall:
			// Message 1 dismisses this dialog, as it does the button's.
			progressDialog = ProgressDialog.show(GameOver.this, "Wait",
					"Setting as wallpaper...", true, true);

			Thread thread = new Thread() {
				@Override
				public void run() {
					try {
						sleep(100);
						hRefresh.sendEmptyMessage(1);
					} catch (Exception e) {
					}
				}
			};
			thread.start();

			return true;
		case R.id.save:
			Thread thread1 = new Thread() {
				@Override
				public void run() {
					try {
						sleep(1000);
						hRefresh.sendEmptyMessage(2);
					} catch (Exception e) {
					}
				}
			};
			thread1.start();

			return true;

		default:
			return super.onOptionsItemSelected(item);
		}

	}

	/**
	 * Writes the current picture resource as a quality-90 JPEG to Demo/Demo_<date>.jpg on external
	 * storage, and records directory and dt for putOverlay. The buttons and ad area are hidden at
	 * the start and shown again at the end, all within this one UI-thread call. Returns whether the
	 * file was written.
	 */
	public boolean save() {
		bitmap = BitmapFactory.decodeResource(getResources(),
				SettingsClass.textureArrayWin[SettingsClass.getPosition()]);

		RelativeLayout relative_next1 = (RelativeLayout) findViewById(R.id.relative_next_level);
		RelativeLayout relative_adds = (RelativeLayout) findViewById(R.id.relativeLayout4);
		ImageView play_same1 = (ImageView) findViewById(R.id.image_play_same);
		ImageView play_next1 = (ImageView) findViewById(R.id.image_play_next);
		// Hiding and showing both happen within this one handler call, so the screen is not
		// redrawn in between. The saved JPEG comes from the decoded resource, not from the screen.
		relative_next1.setVisibility(View.INVISIBLE);
		play_same1.setVisibility(View.INVISIBLE);
		play_next1.setVisibility(View.INVISIBLE);
		relative_adds.setVisibility(View.INVISIBLE);

		mPath = Environment.getExternalStorageDirectory().toString();
		directory = new File(mPath, "Demo");
		Log.d("path", mPath);
		Log.d("dir", directory.toString());
		// mkdirs returns false when the folder already exists, and its result is not checked. A
		// folder that could not be made surfaces as a FileNotFoundException below.
		directory.mkdirs();

		boolean saved = false;
		try {

			// getDate also stores the stamp in dt, which putOverlay uses to rebuild this same
			// path.
			imageFile = new File(directory, "Demo_" + getDate() + ".jpg");
			Log.d("nee", imageFile.toString());
			OutputStream fout = new FileOutputStream(imageFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);

			fout.flush();
			fout.close();
			saved = true;

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		Toast.makeText(getApplicationContext(), saved ? "'Image saved '" : "'Image not saved '",
				Toast.LENGTH_SHORT).show();
		// Asks the media scanner to scan the new file so it appears in gallery apps.
		MediaScannerConnection.scanFile(this, new String[] { imageFile.getPath() }, null, null);
		relative_next1.setVisibility(View.VISIBLE);
		play_same1.setVisibility(View.VISIBLE);
		play_next1.setVisibility(View.VISIBLE);
		relative_adds.setVisibility(View.VISIBLE);
		return saved;
	}

	private String getDate() {
		dt = dateFormat.format(new Date());
		return dt;
	}

	/**
	 * Builds the doubled picture from the last saved file and sets it as the system wallpaper. An
	 * IOException from setting it is only logged, and no toast appears.
	 */
	public void wall() {

		try {
			getApplicationContext().setWallpaper(putOverlay());
			Toast.makeText(getApplicationContext(), "'Wallpaper  Set'",
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a bitmap three screen widths wide and one screen high. It is filled red, then the
	 * saved picture, scaled to the screen width and to the height less the status bar, is drawn
	 * twice side by side below that margin. On a 480x800 medium-density screen: bar 25, picture
	 * 480x775, canvas 1440x800, copies at x 0 and 480, and x 960 to 1440 stays red.
	 */
	public Bitmap putOverlay() {

		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display1 = windowManager.getDefaultDisplay();
		display1.getMetrics(displayMetrics);
		int statusBarHeight = 0;

		// Only low, medium and high density have their own value; any other density, such as extra
		// high, uses the medium height of 25.
		switch (displayMetrics.densityDpi) {

		case DisplayMetrics.DENSITY_MEDIUM:
			statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_LOW:
			statusBarHeight = LOW_DPI_STATUS_BAR_HEIGHT;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			statusBarHeight = HIGH_DPI_STATUS_BAR_HEIGHT;
			break;
		default:
			statusBarHeight = MEDIUM_DPI_STATUS_BAR_HEIGHT;
		}

		// This resource only supplies the bitmap's starting pixels; the red fill covers them
		// entirely.
		Bitmap tempbitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.img_1);

		Bitmap bmp = Bitmap.createScaledBitmap(tempbitmap, width * 3, height,
				true);

		// the image written by save()
		String path = new File(directory, "Demo_" + dt + ".jpg").getPath();
		int h = height - statusBarHeight;

		Bitmap targetBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path),
				width, h, false);

		// Get a canvas to paint over the image
		Canvas canvas = new Canvas(bmp);

		// red background
		canvas.drawColor(Color.RED);

		// draw the bitmap onto the canvas, below the status bar
		canvas.drawBitmap(targetBitmap, 0, statusBarHeight, new Paint(Color.WHITE));

		// second copy, to the right of the first
		canvas.drawBitmap(targetBitmap, width, statusBarHeight, new Paint(Color.WHITE));

		return bmp;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy the MoPubView and the AdMob banner.
		moPubView.destroy();
		ad.destroy();
	}
	
	@Override
	public void onBannerClicked(MoPubView banner) {
		
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		
	}

}
