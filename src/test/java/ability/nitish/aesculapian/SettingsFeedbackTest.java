/*
 * Checks that the settings screen writes its text size and help switch to preferences as soon as
 * they change. Checks that feedback builds a mail intent inside a chooser, with the chosen type in
 * the subject, and that an empty body is refused.
 */
package ability.nitish.aesculapian;

import static ability.nitish.aesculapian.Screens.clickText;
import static ability.nitish.aesculapian.Screens.customToastText;
import static ability.nitish.aesculapian.Screens.nextStarted;
import static ability.nitish.aesculapian.Screens.prefs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Settings and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFeedbackTest {

	@Test
	public void settingsSaveTheTextSizeAndTheHelpSwitch() {
		Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
		TextView value = settings.findViewById(R.id.seek);
		// With nothing saved, the size reads 16.0.
		assertEquals("16.0", value.getText().toString());

		((SeekBar) settings.findViewById(R.id.seekbar)).setProgress(8);
		// Progress 8 is stored and shown as 18.0, with no separate save step.
		assertEquals(18f, prefs().getFloat("size", 0), 0);
		assertEquals("18.0", value.getText().toString());

		Switch help = settings.findViewById(R.id.help);
		// The switch starts on. One click turns it off and stores 'toggle' false, which
		// SymptomTest shows keeps the help panel hidden.
		help.performClick();
		assertFalse(help.isChecked());
		assertFalse(prefs().getBoolean("toggle", true));
	}

	@Test
	public void feedbackIsMailedWithTheChosenSubject() {
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		// Bug is the default type, announced in the custom toast as the screen opens.
		assertEquals("Feedback Type: Bug selected", customToastText());
		clickText(feedback, "Query");
		((EditText) feedback.findViewById(R.id.body)).setText("How current is the data?");
		clickText(feedback, "Send");

		Intent chooser = nextStarted(feedback);
		// The send intent is wrapped in a chooser, so the user picks the app; the real intent sits
		// in EXTRA_INTENT.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertArrayEquals(new String[] { "feedback@app.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		// The subject is the app name, a colon and the chosen type.
		assertEquals("Aesculapian: Query", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("How current is the data?", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyFeedbackIsNotSent() {
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		clickText(feedback, "Send");
		// An empty body starts nothing and only shows a toast.
		assertNull(nextStarted(feedback));
		assertEquals("You must write a feedback", customToastText());
	}
}
