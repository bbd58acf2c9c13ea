package com.quavevex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.EducationBureau.EducationMaMainActivity;
import com.quavevex.Registrar.Reg_MainActivity;
import com.quavevex.ServerRule;
import com.quavevex.StuActivity.Stu_MainActivity;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.activity.LoginActivity;
import com.quavevex.activity.MainActivity;
import com.quavevex.im.ui.LauncherActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.yxactivity.Yx_MainActivity;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** What every home offers: the messages tab and the back dialog (tuichu_k). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	@Rule
	public ServerRule server = new ServerRule();

	private static AlertDialog back(Activity home) {
		home.onBackPressed();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void eachHomesBackDialogSwitchesTheAccount() throws Exception {
		String[] users = { "teacher1", "parent1", "office1", "student1", "yx1", "edu1" };
		Class<?>[] homes = { Tea_MainActivity.class, MainActivity.class, Reg_MainActivity.class, Stu_MainActivity.class,
				Yx_MainActivity.class, EducationMaMainActivity.class };
		for (int i = 0; i < users.length; i++) {
			ServerRule.signIn(users[i]);
			Activity home = Robolectric.buildActivity(homes[i].asSubclass(Activity.class)).setup().get();
			back(home).findViewById(R.id.tc_zhanghao).performClick();
			assertEquals(LoginActivity.class.getName(), Account.started(home));
			assertEquals("0", GinsengSharedPerferences.read(home, "logininfo", "state"));
			assertTrue(home.isFinishing());
		}
	}

	@Test
	public void theMessagesTabShowsTheMessagingContactsAndExitClosesEveryScreen() throws Exception {
		String[] users = { "teacher1", "parent1", "student1" };
		Class<?>[] homes = { Tea_MainActivity.class, MainActivity.class, Stu_MainActivity.class };
		int[] tabs = { R.id.tea_ll_xiaoxi, R.id.ll_home, R.id.stu_ll_xiaoxi };
		String[] names = { "王老师", "张家长", "张小明" };
		for (int i = 0; i < users.length; i++) {
			Account.login(users[i], "123456");
			Activity home = Robolectric.buildActivity(homes[i].asSubclass(Activity.class)).setup().get();
			home.findViewById(tabs[i]).performClick();
			Activity messages = Account.next(home);
			assertEquals(LauncherActivity.class, messages.getClass());
			ListView contacts = (ListView) messages.findViewById(R.id.im_contacts);
			String shown = "";
			for (int j = 0; j < contacts.getCount(); j++)
				shown += ((TextView) contacts.getAdapter().getView(j, null, contacts).findViewById(android.R.id.text1)).getText() + " ";
			assertTrue(shown, shown.contains(names[i])); // every account signed in on this device
			if (i == 2) {
				back(home).findViewById(R.id.tc_chengxu).performClick();
				assertTrue(home.isFinishing() && messages.isFinishing());
			}
		}
	}
}
