/*
 * Shows one text page chosen by the string "key" extra. "Advanced search" and "About" fill the
 * information layout's text view, while "Disclaimer" switches to a separate layout whose text size
 * comes from the "size" preference written by Settings. Any other key leaves the information
 * layout as inflated. The up button simply finishes, returning to whichever screen opened this
 * one.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

public class Information extends Activity{

	public static final String MY_PREFS_NAME = "MyPrefsFile";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		
		String info = getIntent().getExtras().getString("key");
		if (info.equals("Advanced search")) {
			getActionBar().setTitle("Advanced Search");
			TextView t = (TextView) findViewById(R.id.text);
			t.setText(getResources().getString(R.string.advanced));
		} else if (info.equals("About")) {
			getActionBar().setTitle("About");
			TextView t = (TextView) findViewById(R.id.text);
			t.setText(getResources().getString(R.string.aboutdesc));
			t.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.nitish, 0, 0);
		} else if (info.equals("Disclaimer")) {
			getActionBar().setTitle("Disclaimer & Terms of Use");
			// This second setContentView replaces the earlier layout, so R.id.disclaimer is looked
			// up only after it.
			setContentView(R.layout.disclaimer_layout);
			SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME, MODE_PRIVATE);
			// Defaults to 16 when Settings has never stored a size, the same default Settings
			// shows.
			float size = prefs.getFloat("size", 16);
			TextView t = (TextView) findViewById(R.id.disclaimer);
			t.setTextSize(size);
			t.setText(getResources().getString(R.string.disclaimerdesc));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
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
