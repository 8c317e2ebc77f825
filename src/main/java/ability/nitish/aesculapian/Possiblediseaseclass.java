/*
 * Lists diseases matching a selection passed in as the "key" extra and opens a description when
 * one is tapped. onCreate opens the bundled database through DataBaseHelper, may start an
 * interstitial ad, then calls Printdata. Printdata chooses between a message layout for an empty
 * selection and a cursor-backed list. The list's cursor stays open for the adapter and is closed
 * in onDestroy. The "direct" extra decides whether a banner marks the results as coming from
 * advanced search.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class Possiblediseaseclass extends Activity {

	/**
	 * Spliced verbatim into an SQL IN clause, so it must already be a comma-separated list of
	 * quoted names: 'Flu','Cold' gives IN ('Flu','Cold'). The empty string means no symptom was
	 * selected.
	 */
	String diseases;
	DataBaseHelper myDbHelper;
	boolean direct;

	public static final String MY_PREFS_NAME = "MyPrefsFile";
	private InterstitialAd interAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diseaselayout);
		getActionBar().setTitle("Possible diseases");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		diseases = getIntent().getExtras().getString("key");
		direct = getIntent().getExtras().getBoolean("direct");

		myDbHelper = new DataBaseHelper(this);
		try {
			myDbHelper.openDataBase();
		} catch (SQLException sqle) {
			// Rethrowing ends onCreate with the exception, so no screen is built without the
			// database.
			throw sqle;
		}
		
		// Show an interstitial ad roughly one time in three
		int i = new Random().nextInt(3);
		// nextInt(3) returns 0, 1 or 2, so only the value 1 creates and loads an ad.
		if (i == 1) {
			interAd = new InterstitialAd(this);
			interAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			
			AdRequest adRequest = new AdRequest.Builder().build();
			interAd.loadAd(adRequest);
			interAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// Shown as soon as loading finishes, which can be after the list is already on
					// screen.
					displayInterstitial();
				}
			});
		}
		
		Printdata();
	}

	public void displayInterstitial() {
		// The isLoaded check keeps show from running before an ad is ready.
		if (interAd.isLoaded()) {
			interAd.show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {

		case R.id.action_home:
			Intent g = new Intent(getApplicationContext(), Homepage.class);
			// true marks this return to Homepage as coming from a result page rather than from the
			// splash, which sends false.
			g.putExtra("key", true);
			startActivity(g);
			returnValue = true;
			break;
		case android.R.id.home:
			finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}

	public void Printdata() {
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor mycursor;

		// Printdata's setContentView replaces the layout set in onCreate, so its views are looked
		// up again here.
		if (diseases.equals("")) {
			setContentView(R.layout.listviewhelper);
			TextView t = (TextView) findViewById(R.id.listview);
			t.setText("You need to select at least one symptom.");
		} else {
			setContentView(R.layout.diseaselayout);
			EditText e = (EditText) findViewById(R.id.searchdisease);
			e.setVisibility(View.GONE);

			// Toast
			SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
					MODE_PRIVATE);
			// "toggle" is the Settings switch; a missing key means the hint toast is shown.
			boolean toast = prefs.getBoolean("toggle", true);
			if (toast) {
				Toast toast1 = new Toast(getApplicationContext());
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.customtoast,
						(ViewGroup) findViewById(R.id.toastview));
				TextView toasttext = (TextView) layout
						.findViewById(R.id.toasttext);
				toasttext.setText("Tap items to open description");
				toasttext.setBackgroundColor(getResources().getColor(
						R.color.alpha_white));
				toasttext.setTextColor(getResources().getColor(
						R.color.app_color));
				toast1.setDuration(Toast.LENGTH_LONG);
				toast1.setView(layout);
				toast1.show();
			}
			
			// direct false means the caller was the advanced search, so the banner explains where
			// the results came from.
			if (direct == false) {
				RelativeLayout information = (RelativeLayout) findViewById(R.id.information);
				information.setVisibility(View.VISIBLE);
				TextView infotext = (TextView) findViewById(R.id.infotext);
				infotext.setText("Results based on advanced search");
			}

			// Cursor adapter

			mycursor = db
					.rawQuery(
							"SELECT _ID, DISEASE FROM disease_about WHERE DISEASE IN ("
									+ diseases + ") ORDER BY DISEASE", null);
			// Maps the DISEASE column into each row's R.id.listview text. The selected _ID becomes
			// the row id that the click listener receives.
			String[] fromDB = new String[] { "DISEASE" };
			int[] toView = new int[] { R.id.listview };

			SimpleCursorAdapter myCursorAdapter = new SimpleCursorAdapter(this,
					R.layout.listviewhelper, mycursor, fromDB, toView);
			ListView myList = (ListView) findViewById(R.id.diseaseslist);
			myList.setAdapter(myCursorAdapter);

			myList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					SQLiteDatabase db = myDbHelper.getReadableDatabase();
					// Looks up the clicked row by that id with its own database handle. Column 1
					// of the full row is handed to Descriptionclass as its key.
					Cursor mycursor = db.rawQuery(
							"SELECT * FROM disease_about WHERE _id=" + id, null);
					if (mycursor.moveToFirst()) {
						String info = mycursor.getString(1);
						Intent m = new Intent(view.getContext(),
								Descriptionclass.class);
						m.putExtra("key", info);
						startActivity(m);
					}
					mycursor.close();
					db.close();

				}
			});
		}
		db.close();
	}

	@Override
	protected void onDestroy() {
		// the empty result shows no list
		ListView myList = (ListView) findViewById(R.id.diseaseslist);
		if (myList != null) {
			((SimpleCursorAdapter) myList.getAdapter()).getCursor().close();
		}
		super.onDestroy();
	}

	public void toinfo(View v) {
		// Information shows its advanced-search help text for this exact key.
		String info = "Advanced search";
		Intent i = new Intent(v.getContext(), Information.class);
		i.putExtra("key", info);
		startActivity(i);
	}
}
