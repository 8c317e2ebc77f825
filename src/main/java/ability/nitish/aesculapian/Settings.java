/*
 * Settings screen that edits two shared preferences. "toggle" is checked by Possiblediseaseclass
 * before it shows its tap hint, and "size" sets the disclaimer text size used by Information. Both
 * are committed on each change, so other screens read the new value the next time they open.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

public class Settings extends Activity {

	public static final String MY_PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("Settings");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.settingslayout);

		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE);
		// Defaults to true, matching the default used where the toggle is read.
		final boolean toggle = prefs.getBoolean("toggle", true);
		Switch myswitch = (Switch) findViewById(R.id.help);
		myswitch.setChecked(toggle);

		SeekBar seek = (SeekBar) findViewById(R.id.seekbar);
		final TextView value = (TextView) findViewById(R.id.seek);
		float size = prefs.getFloat("size", 16);
		value.setText(size + "");
		// Seek bar progress is the text size minus 10
		seek.setProgress(Math.round(size - 10));

		// The listener is attached after the initial setProgress, so restoring the saved value
		// does not write it back.
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Reverses the offset. Progress 6 gives 16, the default size; the label appends
				// ".0" so it matches the float text shown at startup.
				int i = progress + 10;
				value.setText(i + ".0");
				SharedPreferences.Editor editor = getSharedPreferences(
						MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
				editor.putFloat("size", i);
				editor.commit();
			}
		});
	}

	/**
	 * Receives the switch view itself and stores its new checked state as "toggle".
	 */
	public void Switch(View v) {
		boolean on = ((Switch) v).isChecked();

		if (on) {
			SharedPreferences.Editor editor1 = getSharedPreferences(
					MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor1.putBoolean("toggle", true);
			editor1.commit();
		} else {
			SharedPreferences.Editor editor1 = getSharedPreferences(
					MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
			editor1.putBoolean("toggle", false);
			editor1.commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		// Up simply finishes; the changes are already committed, so nothing is saved here.
		case android.R.id.home:
			finish();
			returnValue = true;
			break;
		default:
			returnValue = super.onOptionsItemSelected(item);
		}
		return returnValue;
	}
}
