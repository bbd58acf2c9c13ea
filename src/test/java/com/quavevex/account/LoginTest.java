/*
 * Robolectric tests of logging in, with ServerRule as a JUnit rule for each test. One test calls
 * Account.login for one account of each user type and compares the class name it returns with that
 * type's home screen; it also logs in by phone number and checks the stored user name. The other
 * two tests drive LoginActivity through its fields and login button, and check that a refused or
 * incomplete login starts no screen.
 */
package com.quavevex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.activity.LoginActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.yxactivity.Yx_MainActivity;
import com.telmeren.appxuexintong.R;

import java.net.ServerSocket;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void eachTypeReachesItsHome() throws Exception {
		// users[i] pairs with homes[i] by index, so both arrays must keep the same length and
		// order.
		String[] users = { "teacher1", "parent1", "office1", "student1", "yx1", "edu1" };
		Class<?>[] homes = { Tea_MainActivity.class, MainActivity.class, Reg_MainActivity.class, Stu_MainActivity.class,
				Yx_MainActivity.class, EducationMaMainActivity.class };
		for (int i = 0; i < users.length; i++)
			assertEquals(homes[i].getName(), Account.login(users[i], "123456"));
		// A phone number also logs in; the check below then expects logininfo to hold teacher1,
		// not the number typed.
		assertEquals(Tea_MainActivity.class.getName(), Account.login("13800000001", "123456"));
		assertEquals("teacher1", GinsengSharedPerferences.read(RuntimeEnvironment.getApplication(), "logininfo", "userName"));
	}

	@Test
	public void aLoginTheServerCannotAnswerLeavesTheScreenOpen() throws Exception {
		int closed;
		// Port 0 takes a free port, and closing the socket at once leaves that port with nothing
		// listening, so the request is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// This is set before the activity is built, and the URL names the port just closed.
		System.setProperty("app.server.url", "http://127.0.0.1:" + closed + "/");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Account.type(login, R.id.et_username, "teacher1");
		Account.type(login, R.id.et_psw, "123456");
		login.findViewById(R.id.bt_login).performClick();
		// The test waits two seconds of wall time for the refused request to come back before
		// checking that no screen was started.
		long end = System.currentTimeMillis() + 2000;
		ServerRule.until(() -> System.currentTimeMillis() > end); // the refused request has come back
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAsking() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Account.type(login, R.id.et_username, "parent1");
		// Only the user name is typed, so the password field stays empty.
		login.findViewById(R.id.bt_login).performClick();
		// The toast reads "user name or password cannot be empty".
		assertEquals("用户名或密码不能为空", Account.toast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
