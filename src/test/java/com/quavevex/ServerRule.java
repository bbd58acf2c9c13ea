package com.quavevex;

import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;

import server.Server;

/**
 * Test helper: {@code @Rule public ServerRule server = new ServerRule();} starts the backend stand-in with a fresh
 * seed database on a free port before each test and points the app at it (System property app.server.url, read by
 * HttpUrlConnection.getMyurl()); {@link #until} waits for a screen's worker thread and its Handler;
 * {@link #signIn} leaves the signed-in state that LoginActivity leaves, for tests that start at a home screen.
 */
public class ServerRule extends ExternalResource {
	public Server server;

	@Override
	protected void before() throws Throwable {
		server = new Server(0);
		System.setProperty("app.server.url", "http://127.0.0.1:" + server.port() + "/");
	}

	@Override
	protected void after() {
		try {
			server.stop();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the main looper's due messages until the condition holds; fails after 30 seconds (a loaded two-core machine is slow). */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	/** Waits until the activity has started another, which must be of this class, and builds that one. */
	public static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
		until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (!intent.getComponent().getClassName().equals(type.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the latest toast says this. */
	public static void toast(String text) throws InterruptedException {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text of the TextView with this id under root. */
	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Logs in with us_login.i (password 123456) and writes logininfo as LoginActivity.showResult does. */
	public static void signIn(String username) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", username);
		params.put("password", "123456");
		JSONObject reply = new JSONObject(HttpUrlConnection.doPost("us_login.i", params));
		JSONObject users = reply.getJSONObject("users");
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", users.getString("uid"));
		map.put("type", reply.getString("type"));
		map.put("userName", users.getString("username"));
		map.put("state", reply.getString("state"));
		map.put("sex", reply.getString("sex"));
		map.put("birthday", reply.getString("birthday"));
		map.put("name", users.getString("name"));
		map.put("photo", users.getString("photo"));
		map.put("password", "123456");
		map.put("schid", reply.getString("schid"));
		GinsengSharedPerferences.write(org.robolectric.RuntimeEnvironment.getApplication(), "logininfo", map);
	}
}
