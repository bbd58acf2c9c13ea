/*
 * Checks password changes: a reset through an SMS code from the login screen, and a change made
 * while signed in for each of five user types. The reset walks the screens by taking each newly
 * started activity from the one before. It sends a wrong code first and then reads the real one
 * from the sms_code table. The second test signs each user in, fills that type's change screen,
 * and proves the new password by logging in with it.
 */
package com.quavevex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.EducationBureau.Edu_ChangePassWord;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.Registrar.Reg_XiuGaiMiMa;
import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.TeaActivity.Tea_XiuGaiGeRenMM;
import com.quavevex.activity.LoginActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.activity.XiuGaiMiMa;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		login.get().findViewById(R.id.forget_password).performClick();
		// The login screen is paused, stopped and destroyed, as leaving it would do, before the
		// activity it started is taken.
		login.pause().stop().destroy();
		Activity step1 = Account.next(login.get());
		Account.type(step1, R.id.zhanghao, "parent1");
		step1.findViewById(R.id.btn_login_submit).performClick();
		ServerRule.until(() -> Account.toast().equals("验证码已发送！"));
		Account.type(step1, R.id.yanzm, "12345"); // a wrong code: the server keeps the password
		Account.click(step1.getWindow().getDecorView(), "下一步");
		Activity wrong = Account.next(step1);
		Account.type(wrong, R.id.newmima, "new123");
		Account.type(wrong, R.id.querenmima, "new123");
		Account.click(wrong.getWindow().getDecorView(), "确定");
		ServerRule.until(() -> Account.toast().equals("验证码输入有误！"));
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS); // the countdown ends: a new code
		step1.findViewById(R.id.btn_login_submit).performClick();
		ServerRule.until(() -> Account.toast().equals("验证码已发送！"));
		// Ordering by id descending puts the code from the second request ahead of the first, now
		// stale one.
		Account.type(step1, R.id.yanzm, Account.sql(server, "SELECT code FROM sms_code WHERE phone = '13800000003' ORDER BY id DESC"));
		Account.click(step1.getWindow().getDecorView(), "下一步");
		Activity step2 = Account.next(step1);
		Account.type(step2, R.id.newmima, "new123");
		Account.type(step2, R.id.querenmima, "new124");
		Account.click(step2.getWindow().getDecorView(), "确定");
		// Unlike the toasts that wait on the server, the mismatch toast is asserted right after
		// the click with no wait.
		assertEquals("两次密码输入不一致！", Account.toast());
		Account.type(step2, R.id.querenmima, "new123");
		Account.click(step2.getWindow().getDecorView(), "确定");
		assertEquals(LoginActivity.class.getName(), Account.started(step2));

		assertEquals(MainActivity.class.getName(), Account.login("parent1", "new123"));
		// The old password must now fail: login gives null and the error toast.
		assertNull(Account.login("parent1", "123456"));
		assertEquals("用户名或密码错误", Account.toast());
	}

	@Test
	public void eachTypeChangesItsPasswordWhileSignedIn() throws Exception {
		String[] users = { "parent1", "office1", "teacher1", "student1", "edu1" };
		Class<?>[] screens = { XiuGaiMiMa.class, Reg_XiuGaiMiMa.class, Tea_XiuGaiGeRenMM.class,
				com.quavevex.StuActivity.XiuGaiMiMa.class, Edu_ChangePassWord.class };
		Class<?>[] homes = { MainActivity.class, Reg_MainActivity.class, Tea_MainActivity.class, Stu_MainActivity.class,
				EducationMaMainActivity.class };
		for (int i = 0; i < users.length; i++) {
			ServerRule.signIn(users[i]);
			Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
			// Index 3 is the student, whose screen uses its own view ids; the other four types
			// share one set.
			boolean student = i == 3;
			Account.type(screen, student ? R.id.stu_oldpsw : R.id.old_psw, "123456");
			Account.type(screen, student ? R.id.stu_newold : R.id.new_psw, "new123");
			Account.type(screen, student ? R.id.stu_querenpsw : R.id.new_querenpsw, "new123");
			screen.findViewById(student ? R.id.stu_tijiao : R.id.queren).performClick();
			// Waits until the screen finishes. The new password is then tried on a fresh login,
			// which must land on homes[i].
			ServerRule.until(screen::isFinishing);
			assertEquals(homes[i].getName(), Account.login(users[i], "new123"));
		}
	}
}
