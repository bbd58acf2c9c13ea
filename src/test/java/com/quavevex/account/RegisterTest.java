/*
 * Registers one user for each of four roles through the sign-up screens, then signs in with the
 * new phone and password. A second test checks that the agreement link opens the terms screen.
 * Each round goes from login to the role choice to the form. It sends a wrong SMS code first, then
 * the real one read from sms_code, and closes the success dialog to return to login. The arrays
 * roles, names and homes are read in parallel by index.
 */
package com.quavevex.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.activity.LoginActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.activity.TermSeviceActivity;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void eachRoleRegistersWithAnSmsCodeAndLogsIn() throws Exception {
		int[] roles = { R.id.reg_register, R.id.tea_register, R.id.stu_register, R.id.par_register };
		String[] names = { "赵明主任", "钱红老师", "孙小同学", "李大家长" };
		Class<?>[] homes = { Reg_MainActivity.class, Tea_MainActivity.class, Stu_MainActivity.class, MainActivity.class };
		for (int i = 0; i < roles.length; i++) {
			ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
			login.get().findViewById(R.id.tv_zhuce).performClick();
			login.pause().stop().destroy();
			Activity choose = Account.next(login.get());
			choose.findViewById(roles[i]).performClick();
			Activity form = Account.next(choose);
			// The form gets only the first two characters of names[i], while the dialog below must
			// show the whole entry. Appending i gives each of the four rounds its own phone,
			// ending in 0 to 3.
			String name = names[i].substring(0, 2), phone = "1390000000" + i;
			Account.type(form, R.id.name, name);
			Account.type(form, R.id.phone, phone);
			form.findViewById(R.id.btn_login_submit).performClick();
			ServerRule.until(() -> Account.toast().equals("验证码已发送！"));
			Account.type(form, R.id.yanzhengma, "12345"); // a wrong code: the server refuses
			Account.type(form, R.id.mima, "abc123");
			Account.type(form, R.id.remima, "abc123");
			Account.type(form, R.id.idcard, "370102201604010011");
			((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
			form.findViewById(R.id.zhuce).performClick();
			ServerRule.until(() -> Account.toast().equals("验证码输入有误！"));
			// The real code is looked up by this round's phone, so codes sent in earlier rounds
			// are not picked up.
			Account.type(form, R.id.yanzhengma, Account.sql(server, "SELECT code FROM sms_code WHERE phone = ?", phone));
			form.findViewById(R.id.zhuce).performClick();
			ServerRule.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("恭喜" + names[i] + "，注册成功！", ((TextView) done.findViewById(R.id.textView1)).getText().toString());
			done.findViewById(R.id.ok).performClick();
			assertEquals(LoginActivity.class.getName(), Account.started(form));
			// Clearing the shadow's dialogs keeps the next round's wait from seeing this round's
			// dialog at once.
			ShadowAlertDialog.reset();
			assertEquals(homes[i].getName(), Account.login(phone, "abc123"));
			if (i == 0) { // the new office has its own school: its office page (the school's reminders) answers
				ListView reminders = (ListView) Robolectric.buildActivity(Reg_MainActivity.class).setup().get().findViewById(R.id.hdrb);
				ServerRule.until(() -> reminders.getAdapter() != null);
			}
		}
	}

	@Test
	public void theAgreementOpensFromTheForm() throws Exception {
		// Opens Register_jwzr directly, skipping login and the role choice.
		Activity form = Robolectric.buildActivity(com.quavevex.activity.Register_jwzr.class).setup().get();
		form.findViewById(R.id.xieyi).performClick();
		Activity terms = Account.next(form);
		assertEquals(TermSeviceActivity.class, terms.getClass());
		// The terms screen's WebView must have loaded the bundled agreement page from the app's
		// assets.
		assertEquals("file:///android_asset/agreement.html", shadowOf((WebView) terms.findViewById(R.id.termservice)).getLastLoadedUrl());
	}
}
