/*
 * Lets the player pick a grid size for the picture chosen earlier and starts DroidzActivity with
 * it. The image id and position received in the intent are forwarded unchanged, together with a
 * count of 9, 16 or 25 tiles. This screen then finishes, so back does not return to it. It also
 * hosts an AdMob and a MoPub banner, both destroyed in onDestroy.
 */
package com.norbevel.ninjutsugames;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.text.MessageFormat;

public class LevelSelect extends Activity implements View.OnClickListener, MoPubView.BannerAdListener {

    ImageButton three, four, five;
    /**
     * Copied from the incoming extras in onCreate and passed on with whichever grid button is
     * pressed; both are 0 when the extra is absent.
     */
    int image_id, image_position;
    RelativeLayout adLayout;
	private AdView ad;
	AdRequest adRequest;
	private MoPubView moPubView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
	setContentView(R.layout.levels);
	
	adLayout = (RelativeLayout) findViewById(R.id.relativeLayout4);
	MessageFormat messageFormat = new MessageFormat(
		getString(R.string.app_admob));
	// MessageFormat with no arguments turns the string resource into the ad unit id, so its
	// quoting rules apply to that text.
	String admob_id = messageFormat.format(null);
	ad = new AdView(this, AdSize.SMART_BANNER, admob_id);
        adLayout.addView(ad);
        ad.loadAd(new AdRequest());
  
        moPubView = (MoPubView) findViewById(R.id.adview);
        MessageFormat messageFormat1 = new MessageFormat(
        		getString(R.string.app_mopub));
            String mopub_id = messageFormat1.format(null);
            System.out.println("value of id in levelSelect.." + mopub_id);
        moPubView.setAdUnitId(mopub_id); 
        /*
         * Load an ad to show in our MoPubView instance
         */
        moPubView.loadAd();
        moPubView.setBannerAdListener(this);


	Bundle extras = getIntent().getExtras();
	image_position = extras.getInt("position");
	image_id = extras.getInt("id");

	three = (ImageButton) findViewById(R.id.button_three);
	four = (ImageButton) findViewById(R.id.button_four);
	five = (ImageButton) findViewById(R.id.button_five);
	three.setOnClickListener(this);
	four.setOnClickListener(this);
	five.setOnClickListener(this);
	
	ImageView home_image = (ImageView) findViewById(R.id.image_home_level);
	home_image.setOnClickListener(this);
    }
   
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Destroy the MoPubView and the AdMob banner.
		moPubView.destroy();
		ad.destroy();
	}

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.button_three:
	    Intent it = new Intent(LevelSelect.this, DroidzActivity.class);
	    // DroidzActivity uses floor(sqrt(count)) for rows and columns, so 9, 16 and 25 give 3x3,
	    // 4x4 and 5x5 boards.
	    it.putExtra("count", 9);
	    it.putExtra("id", image_id);
	    it.putExtra("position", image_position);
	    startActivity(it);
	    finish();

	    break;
	case R.id.button_four:
	    Intent it1 = new Intent(LevelSelect.this, DroidzActivity.class);
	    it1.putExtra("count", 16);
	    it1.putExtra("id", image_id);
	    it1.putExtra("position", image_position);
	    startActivity(it1);
	    finish();
	    break;
	case R.id.button_five:
	    Intent it2 = new Intent(LevelSelect.this, DroidzActivity.class);
	    it2.putExtra("count", 25);
	    it2.putExtra("id", image_id);
	    it2.putExtra("position", image_position);
	    startActivity(it2);
	    finish();
	    break;
	// Home only finishes this screen, without starting a game.
	case R.id.image_home_level:
	    finish();
	    break;
	}

    }

	/**
	 * The MoPub callbacks are required by BannerAdListener and do nothing here.
	 */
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
