/*
 * Main menu screen shown after the splash, with links to disease and symptom lookup, options and
 * settings. Each time it resumes, it checks the shared "MyPrefsFile" preferences. Until the
 * "disclaimer" flag has been stored as true, it shows a modal disclaimer dialog that closes only
 * through one of its buttons. The options and settings images navigate through touch listeners
 * installed by programmatic clicks in onCreate, while the disease and symptom handlers start their
 * screens directly. Analytics records an open event once per creation, and the start and stop
 * callbacks report activity start and stop.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class Homepage extends Activity {

	/**
	 * Same preferences file name as the other screens, so the disclaimer flag, text size, toast
	 * toggle and open count all live in one store.
	 */
	public static final String MY_PREFS_NAME = "MyPrefsFile";
	boolean flag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		
		flag = getIntent().getExtras().getBoolean("key");

		// Clicking the buttons installs their touch listeners
		ImageView options = (ImageView) findViewById(R.id.optionsbutton);
		ImageView settings = (ImageView) findViewById(R.id.settingsbutton);
		options.performClick();
		settings.performClick();

		// The application object must be the Analytics subclass for this cast to succeed.
		Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
            .setCategory("App")
            .setAction("Opened App")
            .build());
	}

	@Override
	protected void onResume() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.home);
		AlertDialog.Builder builder = new AlertDialog.Builder(layout.getContext());
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE);
		// A missing key reads as false, so the first run always shows the dialog.
		boolean accepted = prefs.getBoolean("disclaimer", false);

		if (accepted == false) {
			// Non-cancelable, so back or an outside tap cannot dismiss the dialog without a
			// choice.
			builder.setTitle("Read our Disclaimer & Terms of Use carefully.")
					.setCancelable(false);
			builder.setMessage(
					"If you press Accept, you agree to all the terms, conditions and statements mentioned in the Disclaimer & Terms of Use.")
					.setPositiveButton("Accept",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int id) {
									// Only Accept stores the flag; after this commit, later
									// resumes skip the dialog entirely.
									SharedPreferences.Editor editor1 = getSharedPreferences(
											MY_PREFS_NAME, Context.MODE_PRIVATE)
											.edit();
									editor1.putBoolean("disclaimer", true);
									editor1.commit();
								}
							});
			builder.setNegativeButton("Decline",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) {
							// Decline leaves the flag unset and sends the user to the launcher, so
							// the dialog appears again whenever this screen resumes.
							dialog.cancel();
							Intent a = new Intent(Intent.ACTION_MAIN);
							a.addCategory(Intent.CATEGORY_HOME);
							a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(a);
						}
					});
			builder.setNeutralButton("Read",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							// Opens the disclaimer text; since nothing is stored, coming back here
							// resumes the activity and the dialog is built again.
							String info = "Disclaimer";
							Intent i = new Intent(getApplicationContext(),
									Information.class);
							i.putExtra("key", info);
							startActivity(i);
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
		super.onResume();
	}

	public void toDisease(View v) {
		Intent i = new Intent(v.getContext(), Diseaseclass.class);
		startActivity(i);
	}

	public void toSymptom(View v) {
		Intent k = new Intent(v.getContext(), Symptomclass.class);
		startActivity(k);
	}

	public void toSettings(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				// Returning true for ACTION_DOWN claims the gesture, so this same listener
				// receives the ACTION_UP that clears the highlight and navigates.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					Intent j = new Intent(v.getContext(), Settings.class);
					startActivity(j);
					break;
				default:
					returnValue = false;
				}
				return returnValue;
			}
		});
	}

	public void toOptions(View v) {
		v.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean returnValue = true;
				switch (event.getAction()) {
				// Same press pattern as toSettings: highlight on down, transparent again on up,
				// then start Options.
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundColor(Color.parseColor("#AAFFFFFF"));
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundColor(Color.parseColor("#00FFFFFF"));
					Intent l = new Intent(v.getContext(), Options.class);
					startActivity(l);
					break;
				default:
					returnValue = false;
				}
				return returnValue;
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with reportActivityStop in onStop so analytics sees each visible period of this
		// screen.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue;
		// Back opens the home screen instead of finishing this activity, so returning to the app
		// lands here again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent a = new Intent(Intent.ACTION_MAIN);
			a.addCategory(Intent.CATEGORY_HOME);
			a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(a);
			returnValue = true;
		} else
			returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}
}
