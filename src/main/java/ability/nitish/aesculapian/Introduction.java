/*
 * Splash screen that fades in the logo, counts app opens in preferences, and after three seconds
 * launches Homepage and finishes itself. The delayed launch is held by a Handler whose callbacks
 * are cleared in onDestroy. Because of that, leaving the splash early does not start Homepage
 * later from a destroyed activity.
 */
package ability.nitish.aesculapian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;

public class Introduction extends Activity {

	public static final String MY_PREFS_NAME = "MyPrefsFile";
	boolean flag = false;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.introduction);
		
		// flag starts false on every new instance, so the fade always runs here.
		if (flag == false) {
			RelativeLayout bgimage = (RelativeLayout) findViewById(R.id.intro_logo);
			flag = true;
			bgimage.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			// 2800 ms ends just before the 3000 ms launch below; fill-after keeps the logo fully
			// opaque until then.
			anim.setDuration(2800);
			anim.setFillAfter(true);
			bgimage.startAnimation(anim);
		}
		
		handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent(getApplicationContext(), Homepage.class);
				// false tells Homepage it was reached from the splash.
				i.putExtra("key", false);
				startActivity(i);
				finish();
			}
		}, 3000);
		
		SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = getSharedPreferences(
				MY_PREFS_NAME, Context.MODE_PRIVATE).edit();
		// opencount reads 0 when missing, so the first launch stores 1.
		int count = prefs.getInt("opencount", 0);
		count++;
		editor.putInt("opencount", count);
		editor.commit();

	}

	@Override
	protected void onDestroy() {
		flag = false;
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
