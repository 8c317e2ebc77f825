/*
 * Options screen. Its public View methods act as click handlers: two open Information with a 'key'
 * extra naming the text to show, one opens Feedback, and the action bar's up arrow finishes the
 * screen.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

/**
 * Leads to the About and Disclaimer screens and to Feedback.
 */
public class Options extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("Options");
		getActionBar().setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.optionslayout);
	}

	public void toAbout(View v) {
		toInformation(v, "About");
	}

	public void toDisclaimer(View v) {
		toInformation(v, "Disclaimer");
	}

	private void toInformation(View v, String info) {
		Intent i = new Intent(v.getContext(), Information.class);
		// Information chooses its text from this 'key' value, here 'About' or 'Disclaimer'.
		i.putExtra("key", info);
		startActivity(i);
	}

	public void toFeedback(View v) {
		Intent i = new Intent(v.getContext(), Feedback.class);
		startActivity(i);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue;
		switch (item.getItemId()) {
		// The up arrow closes this screen and returns to whatever started it, rather than starting
		// a new screen.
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
