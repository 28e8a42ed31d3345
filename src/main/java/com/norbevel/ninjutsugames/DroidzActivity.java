/*
 * Runs one puzzle round. onCreate reads the level count and picture position from the intent
 * extras and stores them in SettingsClass. It then cuts the scaled picture into a square grid of
 * tiles, hands the tile list to SettingsClass, and only after that inflates the layout that holds
 * the game panel. It also places an AdMob banner and a MoPub banner, wires the home and help
 * buttons, and offers setters that other threads can call to update the moves and timer text on
 * the UI thread. Back finishes the activity on newer platforms, and a solved puzzle finishes it
 * when it stops.
 */
package com.norbevel.ninjutsugames;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import game.droidz.setting.SettingsClass;

import java.text.MessageFormat;
import java.util.ArrayList;

public class DroidzActivity extends Activity implements MoPubView.BannerAdListener {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below Eclair, a first back press goes to onBackPressed, which only logs, so the activity
		// stays open. From Eclair on, back finishes the activity and the key is still passed on to
		// the default handling.
		boolean eventConsumed = false;
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.ECLAIR
				&& keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			Log.d("CDA", "onKeyDown Called");
			onBackPressed();
			eventConsumed = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				finish();
			}
			eventConsumed = super.onKeyDown(keyCode, event);
		}
		return eventConsumed;
	}

	@Override
	public void onBackPressed() {
		Log.d("CDA", "onBackPressed Called");

	}

	MainGamePanel gamePanel;
	TextView movesText, timer;
	LinearLayout linear;
	ImageView home;
	String time;
	int height;
	int image_id, image_position;
	int level;
	int adHeight;
	RelativeLayout adLayout;
	/**
	 * Static, so it is shared across instances; onStop reads it to decide whether to finish.
	 */
	public static boolean puzzleSolved = false;
	private static final String TAG = DroidzActivity.class.getSimpleName();
	private AdView ad;
	AdRequest adRequest;
	private MoPubView moPubView;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

	Bundle extras = getIntent().getExtras();

	// A count of 0, which is also the value when the extra is absent, leaves the level already
	// stored in SettingsClass. A restart that passes only a position therefore keeps the previous
	// grid size.
	if (extras.getInt("count") != 0) {
	    level = extras.getInt("count");
	    SettingsClass.setLevel(level);
	}

	image_position = extras.getInt("position");
	image_id = extras.getInt("id");
	SettingsClass.setPosition(image_position);
	ImageView imageView = new ImageView(this);
	imageView.setImageResource(SettingsClass.textureArrayWin[image_position]);
	imageView.setScaleType(ImageView.ScaleType.FIT_XY);

	// The tiles are stored in SettingsClass before the layout containing the game panel is
	// inflated.
	splitImage(imageView, SettingsClass.getLevel());
	setContentView(R.layout.mysurface);

	adLayout = (RelativeLayout) findViewById(R.id.relativeLayout4);
	// The ad unit id comes from a string resource run through MessageFormat with no arguments, so
	// MessageFormat quoting rules apply to its text.
	MessageFormat messageFormat = new MessageFormat(
		getString(R.string.app_admob));
	String admob_id = messageFormat.format(null);
	ad = new AdView(this, AdSize.SMART_BANNER, admob_id);
	adLayout.addView(ad);
	ad.loadAd(new AdRequest());

	// The MoPub banner is declared in the layout; this activity registers as its listener, and all
	// of its callbacks do nothing.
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

	linear = (LinearLayout) findViewById(R.id.rel_center);
	movesText = (TextView) findViewById(R.id.text1);
	timer = (TextView) findViewById(R.id.text2);

	home = (ImageView) findViewById(R.id.image_home);
	// Home starts SelectImage and finishes this activity, so the round is not left on the back
	// stack.
	home.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent it = new Intent(DroidzActivity.this, SelectImage.class);

		startActivity(it);
		finish();
	    }
	});
	Button button_help = (Button) findViewById(R.id.button_help);
	button_help.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		startActivity(new Intent(DroidzActivity.this, Help.class));
	    }
	});

	gamePanel = (MainGamePanel) findViewById(R.id.statusview1);

	gamePanel.setZOrderOnTop(true);

    }

    /**
     * Posts the text to the UI thread, so a game or timer thread may call it.
     */
    public void setTextView(final String txt) {
	runOnUiThread(new Runnable() {
	    public void run() {
		movesText.setText(txt);
	    }
	});
    }

    private void startTimerThread() {
	Thread thread = new Thread(new Runnable() {
	    private long startTime = System.currentTimeMillis();

	    public void run() {
		runOnUiThread(new Runnable() {
		    public void run() {
			timer.setText("" + (System.currentTimeMillis() - startTime)
				/ 1000);
		    }
		});
		try {
		    Thread.sleep(1000);
		} catch (InterruptedException e) {
		    e.printStackTrace();
		}
	    }
	});
	thread.start();
    }

    public void setTimerView(final String txt) {
	runOnUiThread(new Runnable() {
	    public void run() {
		timer.setText(txt);

	    }
	});

    }

    public String getTimerView() {

	runOnUiThread(new Runnable() {
	    @Override
	    public void run() {
		time = timer.getText().toString();

	    }
	});
	return time;

    }

    @Override
    protected void onPause() {
	super.onPause();

	System.out.println("in onpause......");
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroy the MoPubView and the AdMob banner.
		moPubView.destroy();
		ad.destroy();
	}

    @Override
    protected void onResume() {
	super.onResume();
	Log.d("", "in Resume activity");

	System.out.println("in onresume......");
    }

    /**
     * Cuts the current picture into rows*cols tiles and stores them in row-major order. The
     * picture is first scaled to the full screen width and to the screen height less a margin that
     * depends on the screen size class, and rows = cols = floor(sqrt(chunkNumbers)). For 16 on a
     * normal 480x800 screen, height is 800-160=640, the grid is 4x4 and each tile is 120x160.
     * Pixels left over by integer division are dropped: for 9 on the same screen, tiles are
     * 160x213 and the last pixel row goes unused.
     */
    private void splitImage(ImageView image, int chunkNumbers) {

	// For storing image chunks:
	ArrayList<Bitmap> chunkedImages = new ArrayList<Bitmap>(chunkNumbers);
	DisplayMetrics displaymetrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

	// Margins subtracted from the screen height: large 140, normal 160, and small or any other
	// size 80 pixels.
	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
	    height = displaymetrics.heightPixels - 140;
	} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
	    height = displaymetrics.heightPixels - 160;
	} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
	    height = displaymetrics.heightPixels - 80;
	} else {
	    height = displaymetrics.heightPixels - 80;

	}

	int width = displaymetrics.widthPixels;

	Bitmap bmp = BitmapFactory.decodeResource(getResources(),
		SettingsClass.textureArrayWin[image_position]);

	Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, width, height,
		true);

	int rows, cols;
	int chunkHeight, chunkWidth;
	// Level counts 9, 16 and 25 give 3, 4 and 5; a non-square count is rounded down, so 10 gives
	// 3x3.
	rows = cols = (int) Math.sqrt(chunkNumbers);
	chunkHeight = height / rows;

	chunkWidth = width / cols;

	int yCoord = 0;
	for (int x = 0; x < rows; x++) {
	    int xCoord = 0;
	    for (int y = 0; y < cols; y++) {
		chunkedImages.add(Bitmap.createBitmap(scaledBitmap, xCoord,
			yCoord, chunkWidth, chunkHeight));
		xCoord += chunkWidth;
	    }
	    yCoord += chunkHeight;
	}

	// Images now holds chunks of primary image.
	SettingsClass.setImageList(chunkedImages);

    }

    @Override
	protected void onStop() {
		// Once a puzzle is solved, the activity also finishes whenever it stops.
		if (DroidzActivity.puzzleSolved)
			finish();
		super.onStop();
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
