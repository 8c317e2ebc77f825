/*
 * Exercises the symptom checker. It has a list of 31 symptoms, a picked list of at most ten, and a
 * Next button that becomes Go. The search first looks for diseases that share every pick. When
 * none do, it falls back to an advanced search run in an AsyncTask. Results go to
 * Possiblediseaseclass as quoted names in 'key', with 'direct' saying which search produced them.
 */
package ability.nitish.aesculapian;

import static ability.nitish.aesculapian.DiseaseTest.name;
import static ability.nitish.aesculapian.Screens.idle;
import static ability.nitish.aesculapian.Screens.nextStarted;
import static ability.nitish.aesculapian.Screens.prefs;
import static ability.nitish.aesculapian.Screens.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The symptom checker. */
@RunWith(RobolectricTestRunner.class)
public class SymptomTest {

	/**
	 * The screen under test, set by open and used by the list and button helpers.
	 */
	private Symptomclass activity;

	private Symptomclass open() {
		activity = Robolectric.buildActivity(Symptomclass.class).setup().get();
		idle();
		return activity;
	}

	private ListView list(int id) {
		return activity.findViewById(id);
	}

	/**
	 * Looks each name up in the remaining list, because positions shift as picks leave it; a name
	 * that is not there makes the search fail. After each tap the clock moves 500 ms so delayed
	 * work can run.
	 */
	private void pick(String... symptoms) {
		for (String symptom : symptoms) {
			ListView list = list(R.id.symptomlist);
			int position = 0;
			while (!name(list, position).equals(symptom)) {
				position++;
			}
			shadowOf(list).performItemClick(position);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		}
	}

	private Button button(int id) {
		return activity.findViewById(id);
	}

	/**
	 * The first touch shows the picks and relabels Next as Go; the second touch starts the search.
	 */
	private Intent go() {
		touch(button(R.id.next));
		assertEquals("Go", button(R.id.next).getText().toString());
		touch(button(R.id.next));
		return nextStarted(activity);
	}

	private void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static HashSet<String> keys(String... diseases) {
		return new HashSet<String>(Arrays.asList(diseases));
	}

	@Test
	public void picksThatOneDiseaseSharesFindIt() {
		open();
		assertEquals("31 symptoms", activity.getActionBar().getSubtitle());
		assertEquals(31, list(R.id.symptomlist).getCount());
		assertEquals("Abdominal pain", name(list(R.id.symptomlist), 0));
		pick("Wheezing", "Chest tightness");
		// Each pick moves from the symptom list to the picked list: 31 - 2 = 29.
		assertEquals(29, list(R.id.symptomlist).getCount());
		assertEquals(2, list(R.id.symptomselectlist).getCount());

		Intent intent = go();
		assertEquals(Possiblediseaseclass.class.getName(), intent.getComponent().getClassName());
		// Asthma is the only disease with both picks, so the direct search finds it.
		assertEquals("'Asthma'", intent.getStringExtra("key"));
		assertTrue(intent.getBooleanExtra("direct", false));
	}

	@Test
	public void picksThatNoDiseaseSharesFallBackToAdvancedSearch() {
		// Runs AsyncTask work on the calling thread, so the advanced search has finished by the
		// time go returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		open();
		pick("Sneezing", "Skin rash");
		Intent intent = go();
		// No disease has both picks, so the fallback returns each disease with either one. The
		// order is not checked, hence the set comparison.
		assertEquals(keys("'Common Cold'", "'Hay Fever'", "'Chickenpox'"), keys(intent.getStringExtra("key").split(",")));
		assertFalse(intent.getBooleanExtra("direct", true));

		// a tap on the picks removes one; what is left is a direct search again
		shadowOf(list(R.id.symptomselectlist)).performItemClick(1);
		assertEquals(30, list(R.id.symptomlist).getCount());
		touch(button(R.id.next));
		intent = nextStarted(activity);
		assertEquals(keys("'Common Cold'", "'Hay Fever'"), keys(intent.getStringExtra("key").split(",")));
		assertTrue(intent.getBooleanExtra("direct", false));
	}

	@Test
	public void aSymptomThatNoDiseaseHasFindsNothing() throws Exception {
		Screens.createDataBase();
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		// Hiccups is added as a symptom with no disease, so both searches find nothing and 'key'
		// is empty.
		helper.getWritableDatabase().execSQL("INSERT INTO symptoms (SYMPTOM) VALUES ('Hiccups')");
		helper.close();
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		open();
		pick("Hiccups");
		Intent intent = go();
		assertEquals("", intent.getStringExtra("key"));
		assertFalse(intent.getBooleanExtra("direct", true));
	}

	@Test
	public void nextNeedsAPickAndTenPicksAreTheMost() {
		open();
		// With no picks, Next keeps its label and only a toast appears.
		touch(button(R.id.next));
		assertEquals("You must select at least one symptom.", ShadowToast.getTextOfLatestToast());
		assertEquals("Next", button(R.id.next).getText().toString());

		pick("Chills", "Cough", "Dark urine", "Diarrhoea", "Dizziness", "Fatigue", "Fever", "Headache", "Itchy eyes", "Nausea");
		// The eleventh pick is refused: the picked list stays at 10 and a toast names the limit.
		pick("Vomiting");
		assertEquals(10, list(R.id.symptomselectlist).getCount());
		assertEquals("A maximum of 10 symptoms can be selected", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchFiltersAndBackCancelAndUpGoBackAStep() {
		open();
		activity.onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.action_search));
		((EditText) activity.findViewById(R.id.actionsearch)).setText("ache");
		// 'ache' matches 2 of the 31 names; back then clears the filter.
		assertEquals(2, list(R.id.symptomlist).getCount());
		back();
		assertEquals(31, list(R.id.symptomlist).getCount());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		pick("Headache");
		touch(button(R.id.next));
		// After one Next, back returns to picking: the button reads Next again and the symptom
		// list shows.
		back();
		assertEquals("Next", button(R.id.next).getText().toString());
		assertEquals(View.VISIBLE, list(R.id.symptomlist).getVisibility());
		touch(button(R.id.next));
		// The up arrow also steps back one stage; on the picking stage the left button reads
		// Cancel.
		activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertEquals("Cancel", button(R.id.prev).getText().toString());
		touch(button(R.id.next));
		// From the review stage, prev returns to picking without closing the screen. The next
		// touch, now on Cancel, finishes it.
		touch(button(R.id.prev));
		assertEquals("Cancel", button(R.id.prev).getText().toString());
		assertFalse(activity.isFinishing());
		touch(button(R.id.prev));
		assertTrue(activity.isFinishing());
	}

	/** The help panel's cross, answered with the given dialog button, hides the panel. */
	private void closeHelp(int button) {
		touch(activity.findViewById(R.id.cross));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
		assertEquals(View.GONE, activity.findViewById(R.id.infolayout).getVisibility());
	}

	@Test
	public void helpPanelTurnsOffForNowOrForGood() {
		open();
		closeHelp(DialogInterface.BUTTON_POSITIVE);
		// Positive hides the panel only for now, since 'toggle' stays true.
		assertTrue(prefs().getBoolean("toggle", true));

		open();
		closeHelp(DialogInterface.BUTTON_NEGATIVE);
		// Negative stores 'toggle' false, so a newly opened screen starts with the panel hidden.
		assertFalse(prefs().getBoolean("toggle", true));
		assertEquals(View.GONE, open().findViewById(R.id.infolayout).getVisibility());
	}
}
