/*
 * Lists every disease in disease_about, sorted by name, lets the user filter the list by typing,
 * and opens Descriptionclass for the tapped disease. onCreate calls createDataBase and then
 * openDataBase, sets the subtitle to the disease count and binds the list in PrintData. The search
 * menu item toggles a search box in the action bar; its text is copied into a hidden EditText
 * whose watcher re-queries with LIKE and swaps the adapter's cursor. The flag field records
 * whether the search box is open, and Back closes it before finishing the activity.
 */
package ability.nitish.aesculapian;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.Random;

public class Diseaseclass extends Activity
{
	DataBaseHelper myDbHelper;
	/**
	 * Saved in onCreateOptionsMenu so onKeyDown can find the search item.
	 */
	private Menu menu;
	/**
	 * True while the action-bar search box is shown; only onOptionsItemSelected changes it.
	 */
	boolean flag = false;

	/**
	 * Replaced with a new ad each time a tap wins the random draw.
	 */
	private InterstitialAd interAd;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("Diseases");
		setContentView(R.layout.diseaselayout);
		myDbHelper = new DataBaseHelper(this);
		try
		{

			myDbHelper.createDataBase();

		} catch (IOException ioe)
		{

			// A failed database setup becomes an Error, which ends the app instead of running
			// without data.
			throw new Error("Unable to create database");

		}

		try
		{

			myDbHelper.openDataBase();

		} catch (SQLException sqle)
		{

			throw sqle;

		}
		final ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		// set the count of diseases
		String count = Query("SELECT COUNT(DISEASE) FROM DISEASE_ABOUT");
		// Query adds "\n\n" after each value, so it is trimmed: a count of 120 gives "120 diseases".
		String subtitle = count.trim() + " diseases";
		actionbar.setSubtitle(subtitle);

		// hide the search view
		EditText search_item = (EditText) findViewById(R.id.searchdisease);
		// This field stays hidden; it only relays text from the action-bar search box to its own
		// watcher.
		search_item.setVisibility(View.GONE);
		// create the list
		PrintData();

	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater menuInflater = getMenuInflater();
		this.menu = menu;
		menuInflater.inflate(R.menu.search, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			finish();
			break;
		case R.id.action_search:
			// based on the flag value
			final ActionBar actionbar = getActionBar();
			// Closing search: brings back the title and up arrow, restores the search icon, hides
			// the keyboard and clears the hidden field. Clearing it makes that field's watcher
			// query with "%%", which matches every row and restores the full list.
			if (flag == true)
			{

				actionbar.setDisplayShowCustomEnabled(false);
				actionbar.setDisplayShowTitleEnabled(true);
				actionbar.setDisplayHomeAsUpEnabled(true);
				item.setIcon(R.drawable.search_logo);
				EditText search = (EditText) findViewById(R.id.searchdisease);
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
				search.setText("");
				flag = false;
				break;
			}

			actionbar.setCustomView(R.layout.actionbarsearch);

			// setDisplayOptions replaces all display flags, so the title and the up arrow are
			// hidden while the custom search view shows.
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
			EditText search = (EditText) findViewById(R.id.actionsearch);
			search.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);

			// add a text watcher
			search.addTextChangedListener(new TextWatcher()
			{

				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					// copy the text into the hidden list search field
					EditText list_search = (EditText) findViewById(R.id.searchdisease);
					EditText search = (EditText) findViewById(R.id.actionsearch);
					// fire the change text event of the other search
					list_search.setText(search.getText().toString());
				}

				@Override
				public void afterTextChanged(Editable s)
				{

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after)
				{

				}
			});

			// set the cross icon
			item.setIcon(R.drawable.cross_logo);
			flag = true;
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	/**
	 * Joins the first column of every row with "\n\n" after each value; a COUNT query gives a
	 * single row such as "120\n\n".
	 */
	public String Query(String query)
	{
		String count = "";
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst())
		{
			do
			{
				count += cursor.getString(0) + "\n\n";
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return count;
	}

	public void PrintData()
	{
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		// The adapter needs an _id column, and the id handed to onItemClick comes from that
		// column.
		Cursor cursor = db.rawQuery("SELECT _ID, DISEASE FROM disease_about ORDER BY DISEASE", null);

		String[] fromDB = new String[] { "DISEASE" };
		// The DISEASE value fills the R.id.listview view in each row layout.
		int[] toView = new int[] { R.id.listview };

		SimpleCursorAdapter myCursorAdapter = new SimpleCursorAdapter(this, R.layout.listviewhelper, cursor, fromDB,
				toView);
		// get the list view
		ListView myList = (ListView) findViewById(R.id.diseaseslist);
		myList.setAdapter(myCursorAdapter);
		// create a listener to change the list
		EditText search_item = (EditText) findViewById(R.id.searchdisease);
		search_item.addTextChangedListener(new TextWatcher()
		{

			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// get the filtered list
				SQLiteDatabase db = myDbHelper.getReadableDatabase();
				// The typed text is bound as a parameter and wrapped in % signs, so "flu" becomes
				// "%flu%" and matches any name containing it. changeCursor closes the cursor it
				// replaces.
				Cursor cursor = db.rawQuery("SELECT _ID, DISEASE FROM disease_about WHERE DISEASE LIKE ? ORDER BY DISEASE",
						new String[] { "%" + s + "%" });
				ListView myList = (ListView) findViewById(R.id.diseaseslist);
				SimpleCursorAdapter filterAdapter = (SimpleCursorAdapter) myList.getAdapter();
				filterAdapter.changeCursor(cursor);
				myList.setAdapter(filterAdapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}

		});
		// set on click listener
		myList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			public void onItemClick(AdapterView<?> parent, final View view, int position, long id)
			{
				// get the item
				SQLiteDatabase db = myDbHelper.getReadableDatabase();
				// The id is the tapped row's _ID; getString(1) below expects the disease name to
				// be the second column of disease_about.
				Cursor cursor = db.rawQuery("SELECT * FROM disease_about WHERE _ID=" + id, null);
				if (cursor.moveToFirst())
				{
					// get a random value
					int random = new Random().nextInt(5);
					if (random == 2)
					{
						// create an interstitial ad
						interAd = new InterstitialAd(getApplicationContext());
						// set the ad unit id
						interAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

						// create the ad request
						AdRequest adRequest = new AdRequest.Builder().build();

						// load the ad request
						interAd.loadAd(adRequest);

						// add an ad listener
						interAd.setAdListener(new AdListener()
						{

							// The ad is shown as soon as it loads, which can happen after the
							// description screen has already opened.
							@Override
							public void onAdLoaded()
							{
								displayInterstitial();
							}

						});

					}
					// The description screen opens whether or not an ad was requested.
					String desired = cursor.getString(1);
					Intent intent = new Intent(view.getContext(), Descriptionclass.class);
					intent.putExtra("key", desired);
					startActivity(intent);
				}
				cursor.close();
				db.close();

			}

		});
		db.close();
	}

	public void displayInterstitial()
	{
		if (interAd.isLoaded())
		{
			interAd.show();
		}
	}

	/**
	 * Back first closes an open search and only otherwise finishes. Other keys, such as volume,
	 * go on to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (flag == true)
			{
				// Closing through the same menu handler runs the same steps as tapping the cross
				// icon.
				onOptionsItemSelected(menu.findItem(R.id.action_search));
			} else
			{
				finish();
			}
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	protected void onDestroy()
	{
		// Closes the helper and the list's current cursor, which is the latest one set by the
		// filter.
		super.onDestroy();
		myDbHelper.close();
		((SimpleCursorAdapter) ((ListView) findViewById(R.id.diseaseslist)).getAdapter()).getCursor().close();
	}
}
