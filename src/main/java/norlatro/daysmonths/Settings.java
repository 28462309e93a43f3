/*
 * Shows the options screen for sound, shuffling and auto-play, and the auto-play interval. Each
 * change is written at once to the same preferences file MainActivity reads, as "true"/"false" or
 * a seconds string. Each checkbox is set from the stored value before its listener is attached, so
 * showing the saved state writes nothing back. setAutoInterval shows the interval spinner, maps
 * the stored seconds 3–9 to spinner positions 0–6 and saves the mapping back the other way on
 * selection. The back arrow starts the main screen by action name.
 */
package norlatro.daysmonths;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Options screen. Each checkbox and the interval spinner write straight to the same
 * "Norlatro_DaysMonths" file MainActivity reads, so both file names must match.
 */
public class Settings extends Activity {
	
	/**
	 * Application context, used here only to load the font asset.
	 */
	private static Context context;
	ImageView aboutApp;
	TextView apintervaltv;
	Spinner interval_spinner;
	Spinner voice_spinner;
	AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		context = getApplicationContext();
		
		// Set Font Family
		Typeface face = Typeface.createFromAsset(context.getAssets(),
				"fonts/Comic_Book.ttf");
		
		// Show Ads
		showAds();
		
		TextView sound = (TextView) findViewById(R.id.soundtv);
		sound.setTypeface(face, Typeface.BOLD);
		TextView random = (TextView) findViewById(R.id.randomtv);
		random.setTypeface(face, Typeface.BOLD);
		TextView autoplay = (TextView) findViewById(R.id.autoplaytv);
		autoplay.setTypeface(face, Typeface.BOLD);
		apintervaltv = (TextView) findViewById(R.id.apintervaltv);
		apintervaltv.setTypeface(face, Typeface.BOLD);
		
		// Back Arrow
		ImageView header_backiv = (ImageView) findViewById(R.id.header_leftiv);
		header_backiv.setImageResource(R.drawable.back);
		header_backiv.setVisibility(View.VISIBLE);
		
		// Back Arrow Clicked
		header_backiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Starts the main screen by action string rather than by class, so the call
				// resolves only if an activity declares this action.
				Intent intent = new Intent("norlatro.daysmonths.MainActivity");
				startActivity(intent);
			}
		});
		
		
				
		// Preference Checkboxes
		CheckBox soundcheckbox = (CheckBox) findViewById(R.id.soundcheckbox);
		// An unset key returns "", which leaves the box unchecked.
		String speaker = LoadPreferences("speaker");
		if (speaker != null && speaker.equals("true")) {
			// The state is set before the listener is attached, so this does not trigger a save.
			soundcheckbox.setChecked(true);
		} else {
			soundcheckbox.setChecked(false);
		}
		// On OK checked
		soundcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Stored as text because MainActivity compares the value with equals("true").
					SavePreferences("speaker", "true");
				} else {
					SavePreferences("speaker", "false");
				}
			}
		});
				
		// Preference Randomize
		CheckBox randomcheckbox = (CheckBox) findViewById(R.id.randomcheckbox);
		// Same pattern as the sound option, under the key MainActivity reads before shuffling.
		String random_prefs = LoadPreferences("random_prefs");
		if (random_prefs != null && random_prefs.equals("true")) {
			randomcheckbox.setChecked(true);
		} else {
			randomcheckbox.setChecked(false);
		}
		// On OK checked
		randomcheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SavePreferences("random_prefs", "true");
				} else {
					SavePreferences("random_prefs", "false");
				}
			}
		});
		
		// Auto play checkbox
		CheckBox autoplayCheckbox = (CheckBox) findViewById(R.id.autoplaycheckbox);
		interval_spinner = (Spinner) findViewById(R.id.interval_spinner);
		
		String autoplay_prefs = LoadPreferences("autoplay");
		if (autoplay_prefs != null && autoplay_prefs.equals("true")) {
			autoplayCheckbox.setChecked(true);
			// Auto-play is on, so the interval controls are shown and wired up.
			setAutoInterval();
		} else {
			autoplayCheckbox.setChecked(false);
			// When auto-play is off, the interval controls are hidden but the stored interval is
			// kept.
			interval_spinner.setVisibility(View.GONE);
			apintervaltv.setVisibility(View.GONE);
		}
		// On OK checked
		autoplayCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					SavePreferences("autoplay", "true");
					// Turning auto-play on reveals the spinner and selects the saved interval.
					setAutoInterval();
				} else {
					SavePreferences("autoplay", "false");
					interval_spinner.setVisibility(View.GONE);
					apintervaltv.setVisibility(View.GONE);
				}
			}
		});
	
		
		TextView header_name = (TextView) findViewById(R.id.header_name);
		header_name.setText("Settings");
		header_name.setTypeface(face, Typeface.BOLD);
		

		aboutApp = (ImageView) findViewById(R.id.header_rightiv);
		// Hides the right-hand header image, which MainActivity uses as its settings button.
		aboutApp.setVisibility(View.GONE);

		
	}
	
	public void setAutoInterval(){
		interval_spinner.setVisibility(View.VISIBLE);
		apintervaltv.setVisibility(View.VISIBLE);
		// The spinner position is the seconds value minus 3, e.g. "6" selects position 3; any
		// other value, including an unset "", leaves the current selection unchanged.
		String interval = LoadPreferences("interval");
		if (interval != null && interval.equals("3")) {
			interval_spinner.setSelection(0);
		}else if(interval != null && interval.equals("4")){
			interval_spinner.setSelection(1);
		}else if(interval != null && interval.equals("5")){
			interval_spinner.setSelection(2);
		}else if(interval != null && interval.equals("6")){
			interval_spinner.setSelection(3);
		}else if(interval != null && interval.equals("7")){
			interval_spinner.setSelection(4);
		}else if(interval != null && interval.equals("8")){
			interval_spinner.setSelection(5);
		}else if(interval != null && interval.equals("9")){
			interval_spinner.setSelection(6);
		}
		
		// Spinner Click
        interval_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
               if(position == 0){
            	   SavePreferences("interval", "3");
               }else if(position == 1){
            	   SavePreferences("interval", "4");
               }else if(position == 2){
            	   SavePreferences("interval", "5");
               }else if(position == 3){
            	   SavePreferences("interval", "6");
               }else if(position == 4){
            	   SavePreferences("interval", "7");
               }else if(position == 5){
            	   SavePreferences("interval", "8");
               }else if(position == 6){
            	   SavePreferences("interval", "9");
               }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        
	}
	
	/*
	 * Save the User Preferences
	 */
	public void SavePreferences(String key, String value) {
		// Define Shared Prefs
		SharedPreferences sharedPreferences = getSharedPreferences("Norlatro_DaysMonths", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		// commit() finishes writing before returning, so MainActivity sees the value the next time
		// it reads it.
		editor.commit();
	}

	// Load User Preferences
	public String LoadPreferences(String key) {
		SharedPreferences sharedPreferences = getSharedPreferences("Norlatro_DaysMonths", Context.MODE_PRIVATE); 
		// Missing keys return "", which every caller treats as off or unset.
		return sharedPreferences.getString(key, "");
	}
	
	/*
	 *  Show Ads
	 */
	private void showAds() {
		
		// Banner Ad
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		// Loads a banner into the layout's AdView with a default request.
		adView.loadAd(adRequest);
	}
}
