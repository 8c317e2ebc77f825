/*
 * Tests the list of 12 diseases with its search and the screen that opens a disease. It also tests
 * the possible-disease screen, which receives quoted disease names joined by commas in 'key' and a
 * 'direct' flag. An advanced-search result shows a banner and an info button; a direct result
 * hides them.
 */
package ability.nitish.aesculapian;

import static ability.nitish.aesculapian.Screens.customToastText;
import static ability.nitish.aesculapian.Screens.idle;
import static ability.nitish.aesculapian.Screens.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Browsing diseases and the possible diseases. */
@RunWith(RobolectricTestRunner.class)
public class DiseaseTest {

	/**
	 * Column 1 of the row's cursor holds the name. SymptomTest reuses this helper for symptoms.
	 */
	static String name(ListView list, int position) {
		return ((Cursor) list.getItemAtPosition(position)).getString(1);
	}

	private static Possiblediseaseclass possible(String diseases, boolean direct) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Possiblediseaseclass.class)
				.putExtra("key", diseases).putExtra("direct", direct);
		Possiblediseaseclass activity = Robolectric.buildActivity(Possiblediseaseclass.class, intent).setup().get();
		idle();
		return activity;
	}

	private static void tap(ListView list, int position) {
		shadowOf(list).performItemClick(position);
		idle();
	}

	@Before
	public void createDataBase() throws Exception {
		Screens.createDataBase();
	}

	@Test
	public void diseasesAreListedSearchedAndOpened() {
		Diseaseclass diseases = Robolectric.buildActivity(Diseaseclass.class).setup().get();
		idle();
		assertEquals("12 diseases", diseases.getActionBar().getSubtitle());
		ListView list = diseases.findViewById(R.id.diseaseslist);
		assertEquals(12, list.getCount());
		assertEquals("Asthma", name(list, 0));
		assertEquals("Urinary Tract Infection", name(list, 11));

		diseases.onOptionsItemSelected(shadowOf(diseases).getOptionsMenu().findItem(R.id.action_search));
		EditText search = diseases.findViewById(R.id.actionsearch);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("fever");
		// The filter matches inside names regardless of case: 'fever' finds only Hay Fever.
		assertEquals(1, list.getCount());
		assertEquals("Hay Fever", name(list, 0));
		// With the search open, back clears the filter instead of leaving the screen. Keys the
		// screen does not handle return false.
		diseases.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(12, list.getCount());
		assertFalse(diseases.isFinishing());
		assertFalse(diseases.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

		idle();
		tap(list, 2);
		Intent opened = nextStarted(diseases);
		assertEquals(Descriptionclass.class.getName(), opened.getComponent().getClassName());
		// A tap sends the row's name as 'key'; position 2 is Common Cold.
		assertEquals("Common Cold", opened.getStringExtra("key"));
	}

	@Test
	public void possibleDiseasesFromAnAdvancedSearchShowTheBanner() {
		// Names arrive already quoted. The list shows Asthma first even though it was passed
		// second.
		Possiblediseaseclass possible = possible("'Influenza','Asthma'", false);
		assertEquals("Tap items to open description", customToastText());
		ListView list = possible.findViewById(R.id.diseaseslist);
		assertEquals(2, list.getCount());
		assertEquals("Asthma", name(list, 0));
		TextView banner = possible.findViewById(R.id.infotext);
		assertEquals("Results based on advanced search", banner.getText().toString());
		possible.findViewById(R.id.information).performClick();
		Intent info = nextStarted(possible);
		assertEquals(Information.class.getName(), info.getComponent().getClassName());
		// The info button opens Information with 'Advanced search', which shows the advanced
		// string.
		assertEquals("Advanced search", info.getStringExtra("key"));
		Activity information = Robolectric.buildActivity(Information.class, info).setup().get();
		assertEquals(information.getString(R.string.advanced), ((TextView) information.findViewById(R.id.text)).getText().toString());

		tap(list, 1);
		assertEquals("Influenza", nextStarted(possible).getStringExtra("key"));
		possible.onOptionsItemSelected(shadowOf(possible).getOptionsMenu().findItem(R.id.action_home));
		Intent home = nextStarted(possible);
		assertEquals(Homepage.class.getName(), home.getComponent().getClassName());
		// The home item starts Homepage with 'key' true, whereas the splash sends false.
		assertTrue(home.getBooleanExtra("key", false));
	}

	@Test
	public void directResultsHaveNoBannerAndNoSymptomsAskForOne() {
		Possiblediseaseclass possible = possible("'Asthma'", true);
		// Direct results hide the info button that explains the advanced search.
		assertEquals(View.GONE, possible.findViewById(R.id.information).getVisibility());

		// An empty 'key' means no symptoms were sent, and a message takes the place of the list.
		possible = possible("", true);
		TextView message = possible.findViewById(R.id.listview);
		assertEquals("You need to select at least one symptom.", message.getText().toString());
	}
}
