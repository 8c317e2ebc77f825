/*
 * Drives the disease description screen through Robolectric. It covers the four action bar tabs
 * and the swipes between them, reading the text aloud, the saved text size, the settings link, and
 * the rate prompt shown once the open count is high enough. Each test first builds the database,
 * because the screen reads from it.
 */
package ability.nitish.aesculapian;

import static ability.nitish.aesculapian.Screens.idle;
import static ability.nitish.aesculapian.Screens.nextStarted;
import static ability.nitish.aesculapian.Screens.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reading a disease and the rate prompt. */
@RunWith(RobolectricTestRunner.class)
public class DescriptionTest {

	/**
	 * Starts the screen for one disease through the 'key' extra, then drains the main looper so
	 * anything the screen posted has run before the test asserts.
	 */
	private static ActivityController<Descriptionclass> open(String disease) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Descriptionclass.class).putExtra("key", disease);
		ActivityController<Descriptionclass> controller = Robolectric.buildActivity(Descriptionclass.class, intent).setup();
		idle();
		return controller;
	}

	private static String shown(Descriptionclass activity) {
		return ((TextView) activity.findViewById(R.id.display)).getText().toString();
	}

	/** A quick stroke of the finger from one point to another on the view. */
	private static void fling(View view, float fromX, float fromY, float toX, float toY) {
		// Every event shares one down time and later events are 10 ms apart. A 280 px stroke over
		// 40 ms is about 7000 px per second, far above the fling speed threshold.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		for (int i = 1; i <= 4; i++) {
			// Four equal steps from start to end; the fourth step is the UP event that ends the
			// fling. Example: from x 300 to 20, step 1 lands at 230.
			float x = fromX + (toX - fromX) * i / 4, y = fromY + (toY - fromY) * i / 4;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, i < 4 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, 0));
		}
		idle();
	}

	@Before
	public void createDataBase() throws Exception {
		Screens.createDataBase();
	}

	@Test
	public void tabsShowTheDiseaseAndSwipesMoveBetweenThem() {
		Descriptionclass activity = open("Asthma").get();
		assertTrue(shown(activity).startsWith("Asthma is a long-term condition"));
		ActionBar bar = activity.getActionBar();
		bar.selectTab(bar.getTabAt(1));
		assertEquals("Chest tightness\n\nCough\n\nShortness of breath\n\nWheezing\n\n", shown(activity));
		bar.selectTab(bar.getTabAt(2));
		assertTrue(shown(activity).contains("Triggers such as pollen"));
		bar.selectTab(bar.getTabAt(3));
		assertTrue(shown(activity).contains("Reliever inhalers"));

		View scroll = activity.findViewById(R.id.scrollview);
		// A leftward fling from the last tab, 280 px across and only 10 px down, moves from tab 3
		// to tab 0.
		fling(scroll, 300, 200, 20, 210);
		assertEquals(0, bar.getSelectedTab().getPosition());
		// A rightward fling from tab 0 goes to tab 3, the other end.
		fling(scroll, 20, 200, 300, 190);
		assertEquals(3, bar.getSelectedTab().getPosition());
		// Mostly vertical flings of 350 px leave the tab unchanged, so only horizontal swipes move
		// between tabs.
		fling(scroll, 150, 400, 160, 50);
		fling(scroll, 150, 50, 140, 400);
		assertEquals(3, bar.getSelectedTab().getPosition());
	}

	@Test
	public void voiceReadsTheTextAndSizeAndSettingsApply() {
		ActivityController<Descriptionclass> controller = open("Migraine");
		Descriptionclass activity = controller.get();
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_voice));
		// The voice item speaks exactly the text on screen; the test reads the activity's tts
		// field directly.
		assertEquals(shown(activity), shadowOf(activity.tts).getLastSpokenText());

		prefs().edit().putFloat("size", 24).commit();
		// Pausing and resuming makes the screen read the size preference again. The size is in
		// scaled units, so the pixel size is divided by scaledDensity before comparing.
		controller.pause().resume();
		TextView text = activity.findViewById(R.id.display);
		assertEquals(24f, text.getTextSize() / activity.getResources().getDisplayMetrics().scaledDensity, 0.01);

		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.settings));
		assertEquals(Settings.class.getName(), nextStarted(activity).getComponent().getClassName());
	}

	/**
	 * Checks that the latest dialog is the rate prompt before pressing the given button.
	 */
	private static void answerRatePrompt(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate the app!", shadowOf(dialog).getTitle().toString());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void ratePromptLaterNeverAndSure() {
		// With an open count of 6, the prompt appears as the screen opens.
		prefs().edit().putInt("opencount", 6).commit();
		open("Influenza");
		answerRatePrompt(DialogInterface.BUTTON_NEUTRAL);
		// Later resets the count to 0, so the prompt waits for more openings.
		assertEquals(0, prefs().getInt("opencount", -1));

		prefs().edit().putInt("opencount", 6).commit();
		Descriptionclass activity = open("Influenza").get();
		answerRatePrompt(DialogInterface.BUTTON_POSITIVE);
		Intent store = nextStarted(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=ability.nitish.aesculapian"), store.getData());
		// Sure opens the app's store page and clears 'opener'.
		assertFalse(prefs().getBoolean("opener", true));

		prefs().edit().putBoolean("opener", true).commit();
		open("Influenza");
		AlertDialog never = ShadowAlertDialog.getLatestAlertDialog();
		answerRatePrompt(DialogInterface.BUTTON_NEGATIVE);
		// Never also clears 'opener'. When the screen opens again no new dialog is made, so the
		// latest dialog is still this one.
		assertFalse(prefs().getBoolean("opener", true));
		open("Influenza");
		assertEquals(never, ShadowAlertDialog.getLatestAlertDialog());
	}
}
