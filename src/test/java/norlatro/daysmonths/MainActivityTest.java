/*
 * Drives MainActivity under Robolectric from its launcher intent and checks the button screen, the
 * day and month flashcards, sound playback and the muted-volume warning, shuffling, auto-play, the
 * tap animation, the back arrow and the more-apps link. Tests that depend on a setting write it
 * before starting the activity, either straight into the shared preferences with save or by
 * clicking a Settings checkbox through SettingsTest.open. Page changes go through
 * viewPager.setCurrentItem, and the result is read from the activity's own fields and its media
 * player's shadow.
 */
package norlatro.daysmonths;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every data source counts as a 1000 ms clip with no preparation delay, so the shadow
		// player accepts whichever sound the activity sets.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// A non-zero music volume, so the muted-stream toast stays off unless a test sets 0.
		volume(5);
	}

	/**
	 * Sets the STREAM_MUSIC level with no flags; 0 is the muted case the activity warns about.
	 */
	void volume(int v) {
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE))
				.setStreamVolume(AudioManager.STREAM_MUSIC, v, 0);
	}

	/**
	 * Settings writes its choices to this file, as SettingsTest checks, so tests read and write it
	 * here.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Norlatro_DaysMonths",
				Context.MODE_PRIVATE);
	}

	static void save(String key, String value) {
		// commit writes at once, so the value is in place before the next step starts an activity.
		prefs().edit().putString(key, value).commit();
	}

	/** Starts MainActivity through the manifest's launcher entry. */
	static MainActivity start() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("norlatro.daysmonths");
		// Fails if the manifest's launcher entry points at any other activity.
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and making it visible.
		return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
	}

	static MainActivity open(String tag) {
		MainActivity a = start();
		// The "days", "months" and "moreapps" tags are looked up across the whole window, then
		// clicked.
		a.getWindow().getDecorView().findViewWithTag(tag).performClick();
		return a;
	}

	String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The raw sound that the activity's player was last given. */
	String playing(MainActivity a) {
		// Checked first so a data source left from an earlier card is not mistaken for the current
		// sound.
		assertTrue(a.mMediaPlayer.isPlaying());
		return shadowOf(a.mMediaPlayer).getDataSource().toString();
	}

	static String sound(String name) {
		int id = RuntimeEnvironment.getApplication().getResources()
				.getIdentifier(name.toLowerCase(), "raw", "norlatro.daysmonths");
		return DataSource.toDataSource("android.resource://norlatro.daysmonths/" + id).toString();
	}

	@Test
	public void startsOnTheButtonsScreen() {
		MainActivity a = start();
		assertEquals("Days & Months", text(a, R.id.header_name));
		for (int id : new int[] { R.id.daysHeader, R.id.monthsHeader, R.id.moreAppsHeader, R.id.header_rightiv }) {
			assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
		}
		// The pager and the back arrow stay hidden until a category is picked.
		assertEquals(View.GONE, a.viewPager.getVisibility());
		assertEquals(View.GONE, a.header_leftiv.getVisibility());
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
	}

	/**
	 * Checks the card screen, then that categoryDB holds the names in order and that each mImages
	 * entry is the drawable of the same name, lowercased, so pictures follow words.
	 */
	void assertCards(MainActivity a, String header, String[] names) {
		assertEquals(header, text(a, R.id.header_name));
		assertEquals(View.VISIBLE, a.viewPager.getVisibility());
		assertEquals(View.VISIBLE, a.header_leftiv.getVisibility());
		assertEquals(View.GONE, a.daysHeader.getVisibility());
		assertEquals(View.GONE, a.moreAppsHeader.getVisibility());
		assertEquals(Arrays.asList(names), a.categoryDB);
		for (int i = 0; i < names.length; i++) {
			assertEquals(app.getResources().getIdentifier(names[i].toLowerCase(), "drawable",
					app.getPackageName()), (int) a.mImages.get(i));
		}
	}

	@Test
	public void daysShowsTheSevenDayCards() {
		assertCards(open("days"), "Days", MyConstants.days);
	}

	@Test
	public void monthsShowsTheTwelveMonthCards() {
		assertCards(open("months"), "Months", MyConstants.months);
	}

	@Test
	public void swipingPastTheLastCardShowsTheFirstAndPlaysItsSound() {
		save("speaker", "true");
		MainActivity a = open("months");
		// The pager's count is Integer.MAX_VALUE, so page 12 exists; 12 % 12 = 0 gives January,
		// and 13 gives 1, February.
		a.viewPager.setCurrentItem(12);
		assertEquals(12, a.viewPager.getCurrentItem());
		assertEquals(sound("January"), playing(a));
		a.viewPager.setCurrentItem(13);
		assertEquals(sound("February"), playing(a));
	}

	@Test
	public void soundPlaysWhenOnAndWarnsOfAMutedStream() {
		save("speaker", "true");
		MainActivity a = open("days");
		assertEquals(sound("Monday"), playing(a));
		// No toast while the volume is 5.
		assertNull(ShadowToast.getTextOfLatestToast());
		a.viewPager.setCurrentItem(1);
		assertEquals(sound("Tuesday"), playing(a));

		// With the stream muted, the next page change shows the warning.
		volume(0);
		a.viewPager.setCurrentItem(2);
		assertEquals("Please turn the Volume Up", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void soundOffPlaysNothing() {
		save("speaker", "false");
		MainActivity a = open("days");
		a.viewPager.setCurrentItem(1);
		assertFalse(a.mMediaPlayer.isPlaying());
	}

	@Test
	public void randomTurnedOnInSettingsShufflesEachCardWithItsSound() {
		save("speaker", "true");
		SettingsTest.open().findViewById(R.id.randomcheckbox).performClick();

		MainActivity a = open("months");
		// Shuffled, the activity's order no longer matches the constant's.
		assertNotEquals(Arrays.asList(MyConstants.months), a.categoryDB);
		// The activity's own order is passed so each image is checked against its shuffled word.
		assertCards(a, "Months", a.categoryDB.toArray(new String[0]));
		a.viewPager.setCurrentItem(3);
		assertEquals(sound(a.categoryDB.get(3)), playing(a));
	}

	@Test
	public void autoPlayAdvancesEachIntervalUntilBack() throws Exception {
		// Turned on in Settings, the interval spinner's first position saves 3 seconds.
		SettingsTest.open().findViewById(R.id.autoplaycheckbox).performClick();
		// Lets the spinner's first selection save its 3 seconds.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", SettingsTest.saved("interval"));
		MainActivity a = open("days");
		// Waits in real time just past the 3-second interval, then runs what the main looper has
		// queued; the pager has moved from 0 to 1.
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.viewPager.getCurrentItem());

		// After Back, a further interval leaves currentPage at 0.
		a.header_leftiv.performClick();
		Thread.sleep(3300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, a.currentPage);
	}

	@Test
	public void aSingleTapScalesTheCard() {
		MainActivity a = open("days");
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point, 50 ms apart, make a single tap.
		a.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		a.viewPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		// The scale does not start on the UP itself, only after 400 ms of looper time.
		assertFalse(a.anim.hasStarted());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(a.anim.hasStarted());
	}

	@Test
	public void backReturnsFromTheCardsToTheButtons() {
		MainActivity a = open("days");
		a.header_leftiv.performClick();
		assertEquals("Days & Months", text(a, R.id.header_name));
		assertEquals(View.VISIBLE, a.daysHeader.getVisibility());
		assertEquals(View.GONE, a.viewPager.getVisibility());
	}

	@Test
	public void moreAppsOpensTheMakersAppsInTheStore() {
		MainActivity a = open("moreapps");
		// Captures the intent without launching it, so MoreApps is built from it by hand below.
		Intent more = shadowOf(a).getNextStartedActivity();
		assertEquals(MoreApps.class.getName(), more.getComponent().getClassName());

		MoreApps m = Robolectric.buildActivity(MoreApps.class, more).setup().get();
		Intent store = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://search?q=pub:Norlatro"), store.getData());
		// MoreApps finishes as soon as it has started the store.
		assertTrue(m.isFinishing());
	}
}
