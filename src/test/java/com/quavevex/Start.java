package com.quavevex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start command (README), not part of the test run: with the backend stand-in running, launches the app as a
 * launcher does (its MAIN/LAUNCHER activity, the manifest's Application) and prints the screen it reaches and the
 * texts on it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Activity launcher = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		ServerRule.until(() -> shadowOf(launcher).peekNextStartedActivity() != null);
		Activity screen = launch(shadowOf(launcher).getNextStartedActivity());
		ShadowLooper.idleMainLooper();
		System.out.println("Screen: " + screen.getClass().getName());
		print(screen.getWindow().getDecorView());
	}

	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static void print(View v) {
		if (!v.isShown()) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (t != null && t.length() > 0) System.out.println("  " + t);
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
	}
}
