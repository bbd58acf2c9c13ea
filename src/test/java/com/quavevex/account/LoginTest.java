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
		String[] users = { "teacher1", "parent1", "office1", "student1", "yx1", "edu1" };
		Class<?>[] homes = { Tea_MainActivity.class, MainActivity.class, Reg_MainActivity.class, Stu_MainActivity.class,
				Yx_MainActivity.class, EducationMaMainActivity.class };
		for (int i = 0; i < users.length; i++)
			assertEquals(homes[i].getName(), Account.login(users[i], "123456"));
		assertEquals(Tea_MainActivity.class.getName(), Account.login("13800000001", "123456"));
		assertEquals("teacher1", GinsengSharedPerferences.read(RuntimeEnvironment.getApplication(), "logininfo", "userName"));
	}

	@Test
	public void anEmptyFieldIsRefusedBeforeAsking() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Account.type(login, R.id.et_username, "parent1");
		login.findViewById(R.id.bt_login).performClick();
		assertEquals("用户名或密码不能为空", Account.toast());
		assertEquals(null, shadowOf(login).getNextStartedActivity());
	}
}
