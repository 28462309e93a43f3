/*
 * Opens Settings the way MainActivity's settings icon does and checks it against the shared
 * preferences: the sound and random checkboxes show and save their state, the auto-play checkbox
 * shows or hides the interval spinner and its label, and the spinner saves its seconds. The back
 * arrow is checked to start MainActivity by action name. MainActivityTest also uses open to change
 * settings before opening cards.
 */
package norlatro.daysmonths;

import static norlatro.daysmonths.MainActivityTest.save;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Opens Settings as MainActivity's settings icon starts it. */
	static Settings open() {
		MainActivity main = MainActivityTest.start();
		// The click only records the started intent, so Settings is built from it here.
		main.header_rightiv.performClick();
		Settings s = Robolectric.buildActivity(Settings.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// Runs queued work, such as the spinner's first selection, before tests look at the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	/**
	 * Null when the key was never written, as with random_prefs before its first click.
	 */
	static String saved(String key) {
		return MainActivityTest.prefs().getString(key, null);
	}

	@Test
	public void checkboxesShowAndSaveTheirState() {
		save("speaker", "true");
		Settings s = open();
		CheckBox sound = (CheckBox) s.findViewById(R.id.soundcheckbox);
		CheckBox random = (CheckBox) s.findViewById(R.id.randomcheckbox);
		assertTrue(sound.isChecked());
		assertFalse(random.isChecked());
		assertNull(saved("random_prefs"));
		// Each click flips its box and saves the new state as the string "true" or "false".
		sound.performClick();
		random.performClick();
		assertEquals("false", saved("speaker"));
		assertEquals("true", saved("random_prefs"));
		assertTrue(s.findViewById(R.id.adView) instanceof AdView);
	}

	@Test
	public void intervalShowsOnlyWithAutoPlayAndSavesItsSeconds() {
		save("interval", "5");
		Settings s = open();
		Spinner spinner = (Spinner) s.findViewById(R.id.interval_spinner);
		assertEquals(View.GONE, spinner.getVisibility());
		assertEquals(View.GONE, s.apintervaltv.getVisibility());

		s.findViewById(R.id.autoplaycheckbox).performClick();
		assertEquals("true", saved("autoplay"));
		assertEquals(View.VISIBLE, spinner.getVisibility());
		assertEquals(View.VISIBLE, s.apintervaltv.getVisibility());
		// Saved "5" preselects position 2; across these tests, positions 0, 2 and 4 stand for 3, 5
		// and 7 seconds.
		assertEquals(2, spinner.getSelectedItemPosition());

		spinner.setSelection(4);
		// Lets the spinner's selection callback run before the saved value is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("7", saved("interval"));

		s.findViewById(R.id.autoplaycheckbox).performClick();
		assertEquals("false", saved("autoplay"));
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void backArrowOpensMainActivityByItsActionName() {
		Settings s = open();
		s.findViewById(R.id.header_leftiv).performClick();
		Intent back = shadowOf(s).getNextStartedActivity();
		// The back intent names an action rather than a class, and resolving it through the
		// manifest must land on MainActivity.
		assertEquals("norlatro.daysmonths.MainActivity", back.getAction());
		assertEquals(MainActivity.class.getName(),
				s.getPackageManager().resolveActivity(back, 0).activityInfo.name);
	}
}
