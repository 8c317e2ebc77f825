/*
 * Static helpers shared by the screen tests. They read the app's preference file, build the
 * database, and deliver touches, clicks and reads as a user's actions would arrive. Most of them
 * end with idle, so work posted on the main looper has finished before the caller asserts.
 */
package ability.nitish.aesculapian;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers for driving the screens the way a user does. */
final class Screens {

	private Screens() {
	}

	static SharedPreferences prefs() {
		// The same file the screens read and write their counters and settings in, so the tests
		// can set a state before opening a screen.
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
	}

	/** Builds the database as the disease and symptom screens do before the others open it. */
	static void createDataBase() throws IOException {
		// Closed at once; later helpers need only the file on disk.
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		helper.createDataBase();
		helper.close();
	}

	static void idle() {
		// Runs every task already due on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A finger down then up on the view, as the touch listeners that the screens install expect. */
	static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, so the event reads as a tap and not a move
		// or a fling.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		idle();
	}

	/** Clicks the view of the activity that shows this text, as a tap on it does. */
	static void clickText(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Matching finds views whose text contains the given text, ignoring case, and the first
		// match is taken. This throws when no view matches.
		found.get(0).performClick();
		idle();
	}

	static Intent nextStarted(Activity activity) {
		// Each call removes the intent it returns, so two calls return two different starts, and
		// null once none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of the latest toast that shows the app's own toast layout. */
	static String customToastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toasttext)).getText().toString();
	}
}
