/*
 * Starts the app through WelcomeMain with the launch intent and checks where it leads. A first
 * start shows the guide and a later one goes to login; a saved sign-in goes home. A sign-in the
 * server refuses leads to login with a toast, and a newer version on the server brings a dialog.
 * The first test starts the app twice, so the second start sees what the first one left behind.
 */
package com.quavevex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.activity.LoginActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.activity.WelcomeActivity;
import com.quavevex.activity.WelcomeMain;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's start (its launcher activity WelcomeMain): guide, auto-login, update check. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Rule
	public ServerRule server = new ServerRule();

	/** As a launcher starts the app. */
	private static Activity start() {
		Context app = RuntimeEnvironment.getApplication();
		// The package's launch intent gives WelcomeMain the same intent a launcher would send.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(WelcomeMain.class, launch).setup().get();
	}

	@Test
	public void firstStartShowsTheGuideThenLoginAndALaterStartSkipsIt() throws Exception {
		Activity guide = Account.next(start());
		assertEquals(WelcomeActivity.class, guide.getClass());
		assertNull(ShadowDialog.getLatestDialog()); // no newer version on the server
		guide.findViewById(R.id.bt_start).performClick();
		assertEquals(LoginActivity.class.getName(), Account.started(guide));

		// The second start goes straight to login, skipping the guide shown the first time.
		assertEquals(LoginActivity.class.getName(), Account.started(start()));
	}

	@Test
	public void aSavedSignInGoesStraightHome() throws Exception {
		Account.notFirstStart();
		ServerRule.signIn("parent1");
		assertEquals(MainActivity.class.getName(), Account.started(start()));
	}

	@Test
	public void aSignInTheServerRefusesAsksToLogInAgain() throws Exception {
		Account.notFirstStart();
		ServerRule.signIn("parent1");
		// Changing the password on the server makes the saved sign-in fail when the start checks
		// it.
		Account.sql(server, "UPDATE users SET password = 'changed1' WHERE username = 'parent1'");
		assertEquals(LoginActivity.class.getName(), Account.started(start()));
		assertEquals("用户登录状态失效，请重新登录", Account.toast());
	}

	@Test
	public void aNewerVersionIsOfferedAndDecliningGoesOn() throws Exception {
		Account.sql(server, "UPDATE setting SET v = '1.1' WHERE k = 'version'");
		Activity welcome = start();
		ServerRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有最新的软件包（1.1），是否下载？", ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
		// Declining with the negative button lets the start go on to the guide, as on any first
		// start.
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(WelcomeActivity.class.getName(), Account.started(welcome));
	}
}
