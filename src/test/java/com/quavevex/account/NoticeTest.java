/*
 * Signs three users in one after another and checks the new-message notice NotificationService
 * posts for each, and the screen its tap opens. Two server posts first add a class-join request
 * and a class notice. Then, for each user, the service is built from the intent started during
 * sign-in, marked as running, and awaited until notification id 1000 appears. The arrays users,
 * texts and screens are read in parallel by index, so they must keep the same length and order.
 */
package com.quavevex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;

import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_TongZhiXiaoXi;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiXSSQ;
import com.quavevex.activity.P_BanJiTongZhi;
import com.quavevex.service.NotificationService;
import com.quavevex.utils.HttpUrlConnection;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** The new-message notice NotificationService posts after sign-in, and where tapping it leads. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
	@Rule
	public ServerRule server = new ServerRule();

	/**
	 * Pairs the arguments as key, value, key, value; an odd count throws at i + 1. The server must
	 * answer "1" or the test fails here.
	 */
	private static void post(String endpoint, String... keysAndValues) throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) map.put(keysAndValues[i], keysAndValues[i + 1]);
		assertEquals("1", HttpUrlConnection.doPost(endpoint, map));
	}

	@Test
	public void newRequestsAndNoticesAreAnnouncedAndOpenTheirScreen() throws Exception {
		// This pending join request for class 100101 is the single new message teacher1 is
		// expected to see.
		post("app_studentsqclass.i", "username", "newstudent", "classCode", "100101");
		post("app_saveNotice.i", "username", "teacher1", "notice.classCode", "100101", "notice.title", "运动会",
				"notice.neirong", "周五开运动会");
		String[] users = { "teacher1", "parent1", "student1" };
		String[] texts = { "您有1条新消息。", "您有2条新消息。", "您有2条新消息。" }; // parent, student: also the seed notice
		Class<?>[] screens = { Tea_BanJiGuanLiXSSQ.class, P_BanJiTongZhi.class, Stu_TongZhiXiaoXi.class };
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (int i = 0; i < users.length; i++) {
			Account.login(users[i], "123456");
			// Builds the service from the intent started during sign-in rather than a fresh one,
			// then runs onCreate and one start command.
			ServiceController<NotificationService> service = Robolectric
					.buildService(NotificationService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
			running.service = new ComponentName(app, NotificationService.class);
			// Lists NotificationService as a running service on the shadow ActivityManager, so a
			// running-services query made while waiting includes it.
			shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
			ServerRule.until(() -> shadowOf(nm).getNotification(1000) != null);
			Notification n = shadowOf(nm).getNotification(1000);
			assertEquals(texts[i], shadowOf(n).getContentText().toString());
			// Sending the PendingIntent stands in for the user's tap on the notice.
			n.contentIntent.send();
			ServerRule.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
			// Destroying the service ends each round, so one user's service does not live on into
			// the next user's round.
			service.destroy();
		}
	}
}
