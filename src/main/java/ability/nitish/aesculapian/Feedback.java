/*
 * Builds a feedback email. Three type buttons (bug, suggestion, query) each highlight the chosen
 * button, show a toast and set the subject. sendFeedback reads the body and opens a chooser for an
 * ACTION_SEND email. onCreate clicks the bug button so the subject has a value before anything can
 * be sent.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

public class Feedback extends Activity
{
	/**
	 * The subject is set by whichever type handler ran last; the body is read only when sending.
	 */
	String subject = "", body = "";
	Scroller scroller;
	/**
	 * One Toast is reused for every message, and each call gives it a newly inflated view.
	 */
	Toast toast;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getActionBar().setTitle("Feedback");
		setContentView(R.layout.feedbacklayout);
		// create the toast
		toast = new Toast(getApplication());

		getActionBar().setDisplayHomeAsUpEnabled(true);
		Button button = (Button) findViewById(R.id.bug);
		// performClick runs the bug button's click handler, so Bug is the type selected at the
		// start.
		button.performClick();
	}

	public void bugSelect(View view)
	{
		Button bug = (Button) findViewById(R.id.bug);
		// The chosen button gets app-colour text on white, and the other two get white text on the
		// app colour; all three handlers use this scheme.
		bug.setTextColor(getResources().getColor(R.color.app_color));
		bug.setBackgroundColor(Color.parseColor("#FFFFFF"));
		Button suggession = (Button) findViewById(R.id.suggession);
		suggession.setBackgroundColor(getResources().getColor(R.color.app_color));
		suggession.setTextColor(Color.parseColor("#FFFFFF"));
		Button query = (Button) findViewById(R.id.query);
		query.setBackgroundColor(getResources().getColor(R.color.app_color));
		query.setTextColor(Color.parseColor("#FFFFFF"));

		// show toast
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));

		TextView text = (TextView) layout.findViewById(R.id.toasttext);
		text.setText("Feedback Type: Bug selected");
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();

		// Picking a different type later replaces this subject.
		subject = "Aesculapian: Bug report";

	}

	public void suggessionSelect(View view)
	{
		Button bug = (Button) findViewById(R.id.bug);
		bug.setBackgroundColor(getResources().getColor(R.color.app_color));
		bug.setTextColor(Color.parseColor("#FFFFFF"));
		Button suggession = (Button) findViewById(R.id.suggession);
		suggession.setTextColor(getResources().getColor(R.color.app_color));
		suggession.setBackgroundColor(Color.parseColor("#FFFFFF"));
		Button query = (Button) findViewById(R.id.query);
		query.setBackgroundColor(getResources().getColor(R.color.app_color));
		query.setTextColor(Color.parseColor("#FFFFFF"));

		// show toast
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));

		TextView text = (TextView) layout.findViewById(R.id.toasttext);
		text.setText("Feedback Type: Suggession selected");
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();

		subject = "Aesculapian: Suggession for improvement";

	}

	public void querySelect(View view)
	{
		Button bug = (Button) findViewById(R.id.bug);
		bug.setBackgroundColor(getResources().getColor(R.color.app_color));
		bug.setTextColor(Color.parseColor("#FFFFFF"));
		Button suggession = (Button) findViewById(R.id.suggession);
		suggession.setBackgroundColor(getResources().getColor(R.color.app_color));
		suggession.setTextColor(Color.parseColor("#FFFFFF"));
		Button query = (Button) findViewById(R.id.query);
		query.setTextColor(getResources().getColor(R.color.app_color));
		query.setBackgroundColor(Color.parseColor("#FFFFFF"));

		// show toast
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));

		TextView text = (TextView) layout.findViewById(R.id.toasttext);
		text.setText("Feedback Type: Query selected");
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();

		subject = "Aesculapian: Query";

	}

	public void sendFeedback(View view)
	{
		EditText feedbackbody = (EditText) findViewById(R.id.body);
		body = feedbackbody.getText().toString();

		// check if body is empty
		if (body.length() == 0)
		{
			// show toast
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.customtoast, (ViewGroup) findViewById(R.id.toastview));

			TextView text = (TextView) layout.findViewById(R.id.toasttext);
			text.setText("You must write a feedback");
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.setView(layout);
			toast.show();
		} else
		{
			Intent i = new Intent(Intent.ACTION_SEND);
			// The message/rfc822 type asks for apps that handle email messages.
			i.setType("message/rfc822");
			// EXTRA_EMAIL takes an array of recipient addresses.
			i.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app.example" });
			i.putExtra(Intent.EXTRA_SUBJECT, subject);
			i.putExtra(Intent.EXTRA_TEXT, body);
			// The chooser lets the user pick the mail app every time instead of using a default.
			startActivity(Intent.createChooser(i, "Send Feedback"));
		}
	}

	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The up arrow closes this screen.
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
