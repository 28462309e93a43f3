/*
 * Shows a menu of category buttons and, once one is tapped, an image pager of flashcards for that
 * category. Optional per-card audio, shuffling and timed auto-advance are driven by "true"/"false"
 * and seconds strings in a shared preferences file. myActions fills categoryDB, showFlashcards
 * turns each entry into a drawable id and wraps the adapter in InfinitePagerAdapter, and
 * PageListener plays the clip for each selected page. showMe switches between the two layouts.
 * Returning to the menu cancels the timer, resets currentPage and loads a new interstitial, and
 * closing that interstitial also returns to the menu. The timer, media player and page counter are
 * shared by lifecycle callbacks, the timer task and the listeners.
 */
package norlatro.daysmonths;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Main screen. It shows the Days, Months and More Apps buttons, or a flashcard pager for the
 * chosen category. Settings are read from the "Norlatro_DaysMonths" preferences file.
 */
public class MainActivity extends Activity {

	/**
	 * Application context, set first thing in onCreate; later used for assets, resource lookups
	 * and the audio service, so it must be assigned before any of those calls.
	 */
	private static Context context;
	Animation anim;
	Typeface face;
	SmoothViewPager viewPager;
	RelativeLayout daysHeader;
	RelativeLayout monthsHeader;
	ImageView header_leftiv;
	ImageView header_rightiv;
	TextView header_name;
	MediaPlayer mMediaPlayer;
	RelativeLayout moreAppsHeader;
	ArrayList<String> categoryDB;
	AdView adView;
	private InterstitialAd mInterstitialAd;
	String random_prefs;
	String interval_prefs;
	String speaker;
	String autoplay_prefs;
	int currentVolume;
	/**
	 * Drawable ids in the same order as categoryDB, so index i of both refers to the same card;
	 * rebuilt on every showFlashcards call.
	 */
	ArrayList<Integer> mImages;
	/**
	 * Stays null until auto-play first starts; after cancel() the old Timer stays here but cannot
	 * be rescheduled, which is why pageSwitcher always builds a new one.
	 */
	Timer timer = null;
	String flashcards_mode = "";
	/**
	 * Next pager position the auto-play task will jump to; PageListener overwrites it with the
	 * selected position, so manual swipes and the timer stay in step.
	 */
	int currentPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		context = getApplicationContext();

		// Show Ads
		showAds();

		mMediaPlayer = new MediaPlayer();

		// Set Font Family
		face = Typeface.createFromAsset(context.getAssets(),
				"fonts/Comic_Book.ttf");

		// Get Animation
		anim = AnimationUtils.loadAnimation(context, R.anim.scale);

		// Find Views
		header_name = (TextView) findViewById(R.id.header_name);
		header_name.setTypeface(face, Typeface.BOLD);
		header_leftiv = (ImageView) findViewById(R.id.header_leftiv);
		header_rightiv = (ImageView) findViewById(R.id.header_rightiv);
		daysHeader = (RelativeLayout) findViewById(R.id.daysHeader);
		monthsHeader = (RelativeLayout) findViewById(R.id.monthsHeader);
		moreAppsHeader = (RelativeLayout) findViewById(R.id.moreAppsHeader);
		viewPager = (SmoothViewPager) findViewById(R.id.main_viewpager);

		// Show My Button Layout
		showMe("buttonLayout");

		// Find Headers and Texts
		TextView daystv = (TextView) findViewById(R.id.daystv);
		daystv.setTypeface(face, Typeface.BOLD);
		TextView monthstv = (TextView) findViewById(R.id.monthstv);
		monthstv.setTypeface(face, Typeface.BOLD);
		TextView moreappstv = (TextView) findViewById(R.id.moreappstv);
		moreappstv.setTypeface(face, Typeface.BOLD);
		
		// Back Arrow Clicked
		header_leftiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The interstitial exists because showMe("buttonLayout") ran in onCreate; when one
				// is shown, onAdClosed restores the menu instead of this branch.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
				} else {
					showMe("buttonLayout");
				}
			}
		});
		
		// Get Auto Play Prefs
		autoplay_prefs = LoadPreferences("autoplay");
		// Both values are read only here, and onResume and showFlashcards use these cached
		// strings; the interval is whole seconds, e.g. "5".
		interval_prefs = LoadPreferences("interval");

	}

	/**
	 * Runs each time the menu is shown, so every return to the menu starts loading a new ad;
	 * loading is asynchronous and isLoaded() reports when it can be shown.
	 */
	private void createInterstitialAd() {
		// Create the InterstitialAd and set the adUnitId.
		mInterstitialAd = new InterstitialAd(this);
		// Defined in res/values/strings.xml
		mInterstitialAd.setAdUnitId(getResources().getString(
				R.string.inter_admob_id));

		// Create ad request.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();


		// Return to the button layout once the interstitial is closed
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
			}

			@Override
			public void onAdClosed() {
				// Going through showMe also calls createInterstitialAd again, so the next back
				// press has a fresh ad.
				showMe("buttonLayout");
			}

		});

		// Load ads into Interstitial Ads
		mInterstitialAd.loadAd(adRequestBuilder.build());
	}

	// Click Listeners Clicked
	public void myActions(View v) {

		// The view's tag picks the action: "moreapps" opens another screen, "days" or "months"
		// picks the card list.
		String actions = (String) v.getTag();
		Log.v("Actions Clicked", actions);

		/* Call Other Activities */
		// Start More Apps Activity
		if (actions != null && actions.equals("moreapps")) {

			// Initiate the Intent Class variable
			Class<?> ourClass = null;
			try {
				// Resolved by name at run time; if the lookup fails, ourClass stays null.
				ourClass = Class.forName("norlatro.daysmonths.MoreApps");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			Intent myIntent = new Intent(MainActivity.this, ourClass);
			startActivity(myIntent);

		} else {

			if (actions != null && actions.equals("days")) {
				// Copied into a new ArrayList because Arrays.asList is backed by the constant
				// array, so shuffling it directly would reorder MyConstants.days itself.
				categoryDB = new ArrayList<String>(Arrays.asList(MyConstants.days));
				header_name.setText("Days");
				flashcards_mode = "Days";
			}
			
			else if (actions != null && actions.equals("months")) {
				categoryDB = new ArrayList<String>(Arrays.asList(MyConstants.months));
				header_name.setText("Months");
				flashcards_mode = "Months";
			}

			// Shuffle Words
			random_prefs = LoadPreferences("random_prefs");
			// Only the exact string "true" enables shuffling; an unset key comes back as "" and
			// keeps the list order.
			if (random_prefs != null && random_prefs.equals("true")) {
				Collections.shuffle(categoryDB, new Random(System.nanoTime()));
			}
			// Show Flash Cards
			showMe("flashcardsLayout");
			// The layout switch runs first so the pager is visible before its adapter is set and
			// the first clip plays.
			showFlashcards();
		}
	}

	// Show HeadBar Layout
	public void showMe(String mode) {
		// Only "buttonLayout" and "flashcardsLayout" are handled; any other string changes
		// nothing.
		if (mode.equals("buttonLayout")) {
			header_leftiv.setVisibility(View.GONE);
			header_rightiv.setVisibility(View.VISIBLE);
			header_rightiv.setImageResource(R.drawable.settings);
			// Settings Clicked
			header_rightiv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Class<?> ourClass = null;
					try {
						ourClass = Class
								.forName("norlatro.daysmonths.Settings");
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					Intent myIntent = new Intent(MainActivity.this, ourClass);
					startActivity(myIntent);
				}

			});
			viewPager.setVisibility(View.GONE);
			header_name.setText("Days & Months");
			daysHeader.setVisibility(View.VISIBLE);
			monthsHeader.setVisibility(View.VISIBLE);
			moreAppsHeader.setVisibility(View.VISIBLE);
			// Stops auto-play and rewinds the counter so the next category starts from its first
			// card.
			if(timer != null){
				timer.cancel();
			}
			currentPage = 0;
			createInterstitialAd();
		} else if (mode.equals("flashcardsLayout")) {
			moreAppsHeader.setVisibility(View.GONE);
			monthsHeader.setVisibility(View.GONE);
			daysHeader.setVisibility(View.GONE);
			header_leftiv.setVisibility(View.VISIBLE);
			header_leftiv.setImageResource(R.drawable.back);
			header_rightiv.setVisibility(View.GONE);
			viewPager.setVisibility(View.VISIBLE);
		}
	}

	public void showFlashcards() {
		// Create Images Array
		mImages = new ArrayList<Integer>();

		for (int i = 0; i < categoryDB.size(); i++) {
			// Drawable names are the entry with spaces and commas removed and lower-cased, e.g.
			// "Foo Bar, Baz" becomes "foobarbaz"; when nothing matches, getIdentifier returns 0
			// and that 0 is still added.
			String drawableName = categoryDB.get(i).replace(" ", "").replace(",", "").toLowerCase();

			int resID = getResources().getIdentifier(drawableName, "drawable",
					context.getPackageName());
			mImages.add(resID);
		}
		// Create Adapters
		ImagePagerAdapter adapter = new ImagePagerAdapter();
		// Pages keep going past the last card; PageListener reduces positions with a modulo to get
		// back to an index into categoryDB.
		PagerAdapter wrappedAdapter = new InfinitePagerAdapter(adapter);
		// Set up ViewPager
		viewPager.setAdapter(wrappedAdapter);
		
		PageListener pageListener = new PageListener();
		viewPager.setOnPageChangeListener(pageListener);
		
		// Gesture Detectors
		final GestureDetector tapGestureDetector = new GestureDetector(this, new TapGestureListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				tapGestureDetector.onTouchEvent(event);
				// Returning false lets the pager still receive and handle the touch, so swipes
				// keep working while the detector only watches for taps.
				return false;
			}
		});
		
		// Page Switcher
		if (autoplay_prefs != null && autoplay_prefs.equals("true")) {
			// Starts auto-advance with the stored interval in seconds, e.g. "4" gives a 4-second
			// period.
			pageSwitcher(Integer.parseInt(interval_prefs));
		}
		// Play Default Media
		playMedia(0);
		
	}
	
	/*
	 * Change Image in ViewPager at a Set Interval
	 */
	public void pageSwitcher(int seconds) {
		timer = new Timer(); 
		// The initial delay of 0 makes the first tick fire at once, and the period is in
		// milliseconds, so 4 seconds becomes 4000.
		timer.scheduleAtFixedRate(new RemindTask(), 0, seconds*1000);
	}

	class RemindTask extends TimerTask {
		@Override
		public void run() {
			// TimerTask runs on the timer's own thread, and the pager may only be touched on the
			// UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					Log.v("CurrentPage", String.valueOf(currentPage));
					Log.v("Category DB SIZE", String.valueOf(categoryDB.size()));
					viewPager.setCurrentItem(currentPage);
					// If the jump changes the page, PageListener stores that same position in
					// currentPage, so after this increment the counter still points one page
					// ahead.
					currentPage++;
				}
			});

		}
	}
	/*
	 * Media Player Begins
	 */

	// Play Media
	private void playMedia(int position) {

		// Read again for every card, so turning the speaker option on or off applies to the next
		// card played.
		speaker = LoadPreferences("speaker");
		if (speaker != null && speaker.equals("true")) {

			// Checking if the Music Stream is Set to Zero
			currentVolume = checkMusicVolume();
			// A muted music stream only triggers the warning; playback still goes ahead.
			if (currentVolume == 0) {
				Toast.makeText(getApplicationContext(),
						"Please turn the Volume Up", Toast.LENGTH_LONG).show();
			}

			// Play Audio
			try {
				String play_track = categoryDB.get(position);

				// Raw audio names are only lower-cased and keep spaces and commas, unlike the
				// drawable names built in showFlashcards.
				play_track = play_track.toLowerCase();

				// Stop Previous Audio Play
				stopPlaying();

				// Check Audio Reference
				int resID = getResources()
						.getIdentifier(play_track, "raw", getPackageName());
				// Any failure in the lookup or playback is caught below and only printed, so that
				// card stays silent.
				mMediaPlayer = MediaPlayer.create(MainActivity.this, resID);

				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setLooping(false);
				mMediaPlayer.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Check Current Music Volume
	private int checkMusicVolume() {
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Returns the current step of the music stream; 0 means the stream is muted.
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	// When App Resumes
	@Override
	public void onResume() {
		super.onResume();
		// Restarts the autoplay that onPause cancelled while the cards are showing.
		if (viewPager.getVisibility() == View.VISIBLE && autoplay_prefs != null && autoplay_prefs.equals("true")) {
			pageSwitcher(Integer.parseInt(interval_prefs));
		}
	}

	// When App Pauses
	@Override
	public void onPause() {
		// A cancelled Timer cannot be reused; pageSwitcher always makes a new one, and onResume
		// calls it again.
		stopPlaying();
		if(timer != null){
			timer.cancel();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		stopPlaying();
		if(timer != null){
			timer.cancel();
		}
		super.onDestroy();
	}

	// Stop Player
	private void stopPlaying() {
		// Setting the field to null after release makes repeated calls from onPause, onDestroy and
		// playMedia harmless.
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/*
	 * Save the User Preferences
	 */
	public void SavePreferences(String key, String value) {
		// Define Shared Prefs
		SharedPreferences sharedPreferences = getSharedPreferences(
				"Norlatro_DaysMonths", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit() writes to disk before returning.
		editor.commit();
	}

	// Load User Preferences
	public String LoadPreferences(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences(
				"Norlatro_DaysMonths", Context.MODE_PRIVATE);
		// Missing keys come back as "", so every caller's equals("true") check treats an unset
		// option as off.
		return sharedPreferences.getString(key, "");
	}

	/*
	 * Show Ads
	 */
	private void showAds() {

		// Banner Ad
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/*
	 * Image Pager Adapter
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		public int getCount() {
			// One page per card, so the count follows the size of the current category.
			return mImages.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// Instantiate Item From Pager
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView imageView = new ImageView(MainActivity.this);

			// Size the view to the decoded image
			Bitmap icon = BitmapFactory.decodeResource(getResources(),
					mImages.get(position));

			// The view is given the bitmap's own pixel width and height.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					icon.getWidth(), icon.getHeight());
			lp.setMargins(0, 0, 0, 0);

			imageView.setLayoutParams(lp);
			imageView.setAdjustViewBounds(true);
			imageView.setImageBitmap(icon);
			// Adds at index 0 and returns the view itself, which is the key isViewFromObject
			// compares against.
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same ImageView that instantiateItem returned for this page.
			container.removeView((ImageView) object);
		}

	}

	private class PageListener extends ViewPager.SimpleOnPageChangeListener {
	    public void onPageSelected(int position) {
	    	// Uses the pager's current item rather than the position argument; the modulo maps a
	    	// looping position to a card, e.g. position 15 gives 15 % 7 = 1 for Days and 15 % 12 =
	    	// 3 for Months.
	    	int cardIndex = viewPager.getCurrentItem();
	    	if (flashcards_mode.equals("Days")) {
	    		cardIndex = cardIndex % 7;
			} else {
				cardIndex = cardIndex % 12;
			}
	        playMedia(cardIndex);
	        // Makes auto-play continue from the page the user swiped to.
	        currentPage = position;
	    }

	}
	
	/*
	 *  Gesture Tap Listener
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// A confirmed single tap plays the scale animation on the whole pager; returning false
			// marks the tap as not consumed.
			viewPager.startAnimation(anim);
	        return false;
		}
		
	}


}
