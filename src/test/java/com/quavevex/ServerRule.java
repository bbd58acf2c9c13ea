package com.quavevex;

import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import server.Server;

/**
 * Test helper: {@code @Rule public ServerRule server = new ServerRule();} starts the backend stand-in with a fresh
 * seed database on a free port before each test and points the app at it (System property app.server.url, read by
 * HttpUrlConnection.getMyurl()); {@link #until} waits for a screen's worker thread and its Handler.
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

	/** Runs the main looper's due messages until the condition holds; fails after 10 seconds. */
	public static void until(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}
}
