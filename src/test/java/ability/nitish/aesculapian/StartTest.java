/*
 * Walks the app from launch. The splash counts the opening and hands over to the home screen after
 * three seconds. The home screen asks for the disclaimer until it is accepted. The home and
 * options buttons lead to every other screen. Tests set 'opencount', 'disclaimer' and 'size'
 * directly to reach each state.
 */
package ability.nitish.aesculapian;

import static ability.nitish.aesculapian.Screens.clickText;
import static ability.nitish.aesculapian.Screens.idle;
import static ability.nitish.aesculapian.Screens.nextStarted;
import static ability.nitish.aesculapian.Screens.prefs;
import static ability.nitish.aesculapian.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The start, the disclaimer, the home screen and the options. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	/**
	 * Opens the home screen with 'key' false, as the splash does. The disclaimer dialog shows
	 * unless 'disclaimer' is already true.
	 */
	private static Homepage home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Homepage.class).putExtra("key", false);
		return Robolectric.buildActivity(Homepage.class, intent).setup().get();
	}

	@Test
	public void launcherCountsTheOpeningAndOpensHomepageAfterThreeSeconds() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the launcher intent shows that Introduction is the package's entry point.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		assertEquals(Introduction.class.getName(), launcher.activityInfo.name);

		Introduction intro = Robolectric.buildActivity(Introduction.class, launch).setup().get();
		assertEquals(View.VISIBLE, intro.findViewById(R.id.intro_logo).getVisibility());
		// The launch raises the count from 0 to 1 by the time the splash is up.
		assertEquals(1, prefs().getInt("opencount", 0));
		// Nothing starts before the delay. idleFor then moves the paused clock three seconds, so
		// the delayed start runs.
		assertNull(nextStarted(intro));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent started = nextStarted(intro);
		assertEquals(Homepage.class.getName(), started.getComponent().getClassName());
		assertFalse(started.getBooleanExtra("key", true));
		assertTrue(intro.isFinishing());

		Robolectric.buildActivity(Homepage.class, started).setup();
		boolean sent = false;
		// Looks for an 'Opened App' message among the log lines tagged 'Tracker'; any match
		// counts.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			sent |= item.msg.contains("Opened App");
		}
		assertTrue(sent);
	}

	@Test
	public void aSplashLeftBeforeThreeSecondsOpensNothing() {
		ActivityController<Introduction> left = Robolectric.buildActivity(Introduction.class).setup();
		// Finishing and destroying the splash before three seconds must stop its pending start, so
		// nothing opens when the clock passes.
		left.get().finish();
		left.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextStarted(left.get()));
	}

	@Test
	public void disclaimerIsAskedUntilAccepted() {
		ActivityController<Homepage> controller = Robolectric.buildActivity(Homepage.class,
				new Intent().putExtra("key", false)).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Accept stores 'disclaimer' true.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(prefs().getBoolean("disclaimer", false));

		// Resuming after acceptance makes no new dialog, so the latest dialog is still the
		// accepted one.
		controller.pause().resume();
		assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void disclaimerReadOpensTheTextAtTheSavedSizeAndDeclineLeaves() {
		// A size of 21 saved here must carry over to the disclaimer text in Information.
		prefs().edit().putFloat("size", 21).commit();
		Homepage home = home();
		// The neutral button opens Information with 'Disclaimer'.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		Intent read = nextStarted(home);
		assertEquals("Disclaimer", read.getStringExtra("key"));
		Information information = Robolectric.buildActivity(Information.class, read).setup().get();
		TextView text = information.findViewById(R.id.disclaimer);
		assertEquals(information.getString(R.string.disclaimerdesc), text.getText().toString());
		assertEquals(21f, text.getTextSize() / information.getResources().getDisplayMetrics().scaledDensity, 0.01);

		home = home();
		// Declining sends the user to the launcher's home screen and leaves 'disclaimer' false.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(nextStarted(home).hasCategory(Intent.CATEGORY_HOME));
		assertFalse(prefs().getBoolean("disclaimer", false));
	}

	@Test
	public void homeScreenLeadsToEveryPart() {
		// Accepted beforehand, so no disclaimer dialog appears over the home screen.
		prefs().edit().putBoolean("disclaimer", true).commit();
		Homepage home = home();
		clickText(home, "Diseases");
		assertEquals(Diseaseclass.class.getName(), nextStarted(home).getComponent().getClassName());
		clickText(home, "Symptom checker");
		assertEquals(Symptomclass.class.getName(), nextStarted(home).getComponent().getClassName());
		// These buttons react to touch events, not clicks, so touch is used here rather than
		// clickText.
		touch(home.findViewById(R.id.settingsbutton));
		assertEquals(Settings.class.getName(), nextStarted(home).getComponent().getClassName());

		// Back on the home screen goes to the launcher's home screen.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(nextStarted(home).hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void optionsLeadToAboutDisclaimerAndFeedback() {
		prefs().edit().putBoolean("disclaimer", true).commit();
		Homepage home = home();
		touch(home.findViewById(R.id.optionsbutton));
		Intent options = nextStarted(home);
		assertEquals(Options.class.getName(), options.getComponent().getClassName());

		Options screen = Robolectric.buildActivity(Options.class, options).setup().get();
		clickText(screen, "About");
		Intent about = nextStarted(screen);
		assertEquals("About", about.getStringExtra("key"));
		clickText(screen, "Disclaimer");
		assertEquals("Disclaimer", nextStarted(screen).getStringExtra("key"));
		clickText(screen, "Feedback");
		assertEquals(Feedback.class.getName(), nextStarted(screen).getComponent().getClassName());

		Information information = Robolectric.buildActivity(Information.class, about).setup().get();
		TextView text = information.findViewById(R.id.text);
		// Information with 'About' shows the about string in R.id.text, while the disclaimer uses
		// R.id.disclaimer.
		assertEquals(information.getString(R.string.aboutdesc), text.getText().toString());
	}
}
