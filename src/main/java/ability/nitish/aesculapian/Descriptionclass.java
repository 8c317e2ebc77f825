/*
 * Shows one disease's details from the bundled SQLite database in four action-bar tabs, using the
 * disease name passed in the starting intent under "key". Choosing a tab, by tapping it or by
 * swiping sideways on the scroll view, runs a query through PrintData, which joins the returned
 * rows into one string for the display TextView. Text size is read from the "size" preference on
 * create and again on every resume, so a change made in Settings shows on return. The voice menu
 * item reads the displayed text aloud, and a rate-the-app dialog appears once the stored open
 * count is above five while "opener" is still true.
 */
package ability.nitish.aesculapian;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

public class Descriptionclass extends Activity implements TextToSpeech.OnInitListener
{

	/**
	 * Opened in onCreate, used by every PrintData call and closed in onDestroy.
	 */
	DataBaseHelper myDbHelper;
	/**
	 * Passed through sqlEscapeString before being joined into each query, so a quote in the name
	 * stays inside the SQL string literal.
	 */
	String disease = "";
	/**
	 * Created with this activity as its init listener; onDestroy shuts it down and sets it to
	 * null.
	 */
	TextToSpeech tts;
	/**
	 * Attached to the display TextView; vertical swipes call forceFinished on it to stop a running
	 * scroll.
	 */
	Scroller scroller;
	/**
	 * Preferences file holding "size", "opencount" and "opener" for this screen.
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.descriptionlayout);
		tts = new TextToSpeech(this, this);

		// get the intent
		Bundle extras = getIntent().getExtras();
		// The starting intent must carry extras; without them getExtras returns null and this line
		// throws.
		disease = extras.getString("key");

		// set the action bar title to disease
		getActionBar().setTitle(disease);

		myDbHelper = new DataBaseHelper(this);

		try
		{
			// The database has to be open before PrintData runs below; a failure is rethrown, so
			// the activity does not start.
			myDbHelper.openDataBase();
		}

		catch (SQLException sqle)
		{
			throw sqle;
		}
		// get shared preferences
		SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		// Falls back to 16 when no size has been saved yet.
		float size = prefs.getFloat("size", 16);
		// set the size
		TextView text = (TextView) findViewById(R.id.display);
		text.setTextSize(size);
		scroller = new Scroller(this);
		text.setScroller(scroller);

		// get the action bar
		ActionBar actionbar = getActionBar();
		actionbar.setDisplayHomeAsUpEnabled(true);
		// switch to tab navigation
		actionbar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// create a tab listener
		ActionBar.TabListener tabListener = new ActionBar.TabListener()
		{

			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft)
			{
			}

			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft)
			{
				// Tabs are told apart by their label, so these four labels have to match the ones
				// given to setText when the tabs are added below.
				String tabname = (String) tab.getText();
				if (tabname == "About")
				{
					tab.setIcon(R.drawable.tab_about_white);
					// The selected tab gets the white icon and loads its own table;
					// onTabUnselected puts the grey icon back.
					PrintData("SELECT ABOUT FROM disease_about WHERE DISEASE LIKE " + DatabaseUtils.sqlEscapeString(disease));
				} else if (tabname == "Symptoms")
				{
					tab.setIcon(R.drawable.tab_symptoms_white);
					// Only the Symptoms query is sorted; the other tabs keep the table's row
					// order.
					PrintData("SELECT SYMPTOM FROM disease_symptoms WHERE DISEASE LIKE " + DatabaseUtils.sqlEscapeString(disease)
							+ " ORDER BY SYMPTOM");
				} else if (tabname == "Causes")
				{
					tab.setIcon(R.drawable.tab_causes_white);
					PrintData("SELECT CAUSE FROM disease_causes WHERE DISEASE LIKE " + DatabaseUtils.sqlEscapeString(disease));
				} else if (tabname == "Medication")
				{
					tab.setIcon(R.drawable.tab_medication_white);
					PrintData("SELECT MEDICATION FROM disease_medications WHERE DISEASE LIKE " + DatabaseUtils.sqlEscapeString(disease));
				}

			}

			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft)
			{
				String tabname = (String) tab.getText();
				if (tabname == "About")
				{
					tab.setIcon(R.drawable.tab_about_grey);
				} else if (tabname == "Symptoms")
				{
					tab.setIcon(R.drawable.tab_symptoms_grey);
				} else if (tabname == "Causes")
				{
					tab.setIcon(R.drawable.tab_causes_grey);
				} else if (tabname == "Medication")
				{
					tab.setIcon(R.drawable.tab_medication_grey);
				}

			}

		};
		// Tabs are added as About, Symptoms, Causes, Medication, giving positions 0 to 3, which
		// the swipe handlers count on.
		actionbar.addTab(actionbar.newTab().setText("About").setTabListener(tabListener)
				.setIcon(R.drawable.tab_about_grey));
		actionbar.addTab(actionbar.newTab().setText("Symptoms").setTabListener(tabListener)
				.setIcon(R.drawable.tab_symptoms_grey));
		actionbar
				.addTab(actionbar.newTab().setText("Causes").setTabListener(tabListener).setIcon(R.drawable.tab_causes_grey));
		actionbar.addTab(actionbar.newTab().setText("Medication").setTabListener(tabListener)
				.setIcon(R.drawable.tab_medication_grey));

		// set the onSwipeListener
		ScrollView view = (ScrollView) findViewById(R.id.scrollview);
		view.setOnTouchListener(new OnSwipeTouchListener(this)
		{

			public void onSwipeLeft()
			{
				// Moves to the next tab and wraps after the last one: from position 1 it goes to
				// 2, from 3 back to 0.
				int position = getActionBar().getSelectedTab().getPosition();
				if (position<3)
				{
					++position;
				} else
				{
					position = 0;
				}
				getActionBar().setSelectedNavigationItem(position);
			}

			public void onSwipeRight()
			{
				// Moves to the previous tab and wraps the other way: from 0 it goes to 3.
				int position = getActionBar().getSelectedTab().getPosition();
				if (position>0)
				{
					--position;
				} else
				{
					position = 3;
				}
				getActionBar().setSelectedNavigationItem(position);

			}

			public void onSwipeBottom()
			{
				// A vertical swipe stops any scroll still running on the text.
				scroller.forceFinished(true);

			}

			public void onSwipeTop()
			{
				scroller.forceFinished(true);

			}

		});
		// Fills the display with the About text, matching the first tab.
		PrintData("SELECT ABOUT FROM disease_about WHERE DISEASE LIKE " + DatabaseUtils.sqlEscapeString(disease));

		// rate the app stuff
		final SharedPreferences.Editor editor = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE).edit();
		// A missing count reads as 0 and a missing "opener" reads as true, so the dialog is
		// enabled by default but not yet due.
		int opencount = prefs.getInt("opencount", 0);
		boolean opener = prefs.getBoolean("opener", true);
		
		// show the dialog to rate the app
		if (opencount>5 && opener == true)
		{
			// get the root layout
			final LinearLayout layout = (LinearLayout) findViewById(R.id.layout);
			// create a builder
			AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());

			builder.setMessage("If you liked this app, would you mind taking a moment to rate it as a token of your support?")
					.setTitle("Rate the app!");

			// Because the dialog cannot be cancelled, the user has to pick one of the three
			// buttons, and each button writes to the preferences.
			builder.setCancelable(false);
			builder.setPositiveButton("Sure", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					// go to play store
					Uri uri = Uri.parse("market://details?id=" + layout.getContext().getPackageName());
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
					try
					{
						// The market: URI opens the store app; if no activity handles it, the same
						// package id is opened as a web URL instead.
						startActivity(goToMarket);
					} catch (ActivityNotFoundException e)
					{
						startActivity(new Intent(Intent.ACTION_VIEW, 
								Uri.parse("http://play.google.com/store/apps/details?id="+layout.getContext().getPackageName())));
					}
					
					// don't show the dialog again
					editor.putBoolean("opener", false);
					// commit writes synchronously, so the flag is saved before the handler
					// returns.
					editor.commit();
				}
			});

			builder.setNeutralButton("Later", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// reset the open count
					editor.putInt("opencount", 0);
					// "Later" leaves "opener" true and only resets the count, so the dialog comes
					// back once the count is above five again.
					editor.commit();

				}
			});

			builder.setNegativeButton("Never", new DialogInterface.OnClickListener()
			{

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// don't show the dialog again
					editor.putBoolean("opener", false);
					// "Never" turns the dialog off the same way "Sure" does, but does not open the
					// store.
					editor.commit();

				}
			});

			AlertDialog dialog = builder.create();

			dialog.show();
		}

	}

	@Override
	protected void onResume()
	{
		// Reading the size again here picks up a change made in Settings while this screen was in
		// the background.
		SharedPreferences prefs = this.getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
		float size = prefs.getFloat("size", 16);

		// set the size
		TextView text = (TextView) findViewById(R.id.display);
		text.setTextSize(size);

		super.onResume();
	}

	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflates the menu that holds the voice item and the settings item handled below.
		getMenuInflater().inflate(R.menu.voice, menu);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The up arrow finishes this screen and returns to the previous activity.
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_voice:
			final TextView tv = (TextView) findViewById(R.id.display);
			item.setIcon(getResources().getDrawable(R.drawable.voice_logo));
			// The same item starts speech when idle and stops it while speaking.
			if (!tts.isSpeaking())
			{
				HashMap<String, String> params = new HashMap<String, String>();
				params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "sampletext");

				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));

				TextView text = (TextView) layout.findViewById(R.id.toasttext);
				text.setText("Loading...");
				Toast toast = new Toast(getApplicationContext());
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
				// QUEUE_ADD queues the whole display text behind anything already queued rather
				// than cutting it off.
				tts.speak(tv.getText().toString(), TextToSpeech.QUEUE_ADD, params);
				// The icon shows voice_logo1 while speech starts, and the handler sets it back to
				// voice_logo 2000 ms later on the main thread.
				item.setIcon(getResources().getDrawable(R.drawable.voice_logo1));
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						item.setIcon(getResources().getDrawable(R.drawable.voice_logo));
					}

				}, 2000);
			} else
			{
				tts.stop();
				item.setIcon(getResources().getDrawable(R.drawable.voice_logo));
			}

			return true;
		case R.id.settings:
			// Opens the settings screen; a new text size is applied in onResume when the user
			// comes back.
			final Intent intent = new Intent(getApplicationContext(), Settings.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

	private void displayText(String s)
	{
		TextView text = (TextView) findViewById(R.id.display);
		text.setText(s);

	}

	/**
	 * Runs the query and appends the first column of each row plus two newlines: rows "Fever" and
	 * "Cough" give "Fever\n\nCough\n\n". No rows gives an empty string, which clears the display.
	 * The cursor is closed before the text is shown.
	 */
	public void PrintData(String query)
	{
		String data = "";
		SQLiteDatabase db = myDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(query, null);

		if (cursor.moveToFirst())
		{
			do
			{
				data += cursor.getString(0) + "\n\n";
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		displayText(data);
	}

	protected void onDestroy()
	{

		// The null check and the reset to null keep a second shutdown from being attempted.
		if (tts != null)
		{
			tts.stop();
			tts.shutdown();
			tts = null;
		}
		myDbHelper.close();
		super.onDestroy();
	}

	@Override
	public void onInit(int status)
	{
	}

}
