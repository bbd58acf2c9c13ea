package com.quavevex.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavevex.ServerRule;
import com.quavevex.activity.LoginActivity;
import com.telmeren.appxuexintong.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/** Steps the account tests share. */
class Account {
	/** Waits for the next screen the app starts and builds it. */
	static Activity next(Activity from) throws Exception {
		ServerRule.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits for the next screen the app starts; its class name. */
	static String started(Activity from) throws Exception {
		ServerRule.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	/** Logs in on a new LoginActivity; returns the screen it opens (null after a toast). */
	static String login(String username, String password) throws Exception {
		ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = c.get();
		type(login, R.id.et_username, username);
		type(login, R.id.et_psw, password);
		login.findViewById(R.id.bt_login).performClick();
		ServerRule.until(() -> shadowOf(login).peekNextStartedActivity() != null || toast().startsWith("用户名"));
		c.pause().stop().destroy(); // its IM receiver would also answer later logins
		Intent next = shadowOf(login).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view showing this text. */
	static void click(View root, String text) {
		find(root, text).performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The first column of the first row of a query on the stand-in server's database (or an update). */
	static String sql(ServerRule server, String sql, Object... args) throws Exception {
		Field f = server.server.getClass().getDeclaredField("db");
		f.setAccessible(true);
		try (PreparedStatement s = ((Connection) f.get(server.server)).prepareStatement(sql)) {
			for (int i = 0; i < args.length; i++) s.setObject(i + 1, args[i]);
			if (!s.execute()) return null;
			ResultSet r = s.getResultSet();
			return r.next() ? r.getString(1) : null;
		}
	}

	/** As after the first-run guide. */
	static void notFirstStart() {
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", 0).edit().putBoolean("isFirstIn", false).commit();
	}

	static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? "" : t.toString();
	}
}
