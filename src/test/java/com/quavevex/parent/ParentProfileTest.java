/*
 * Drives the parent's profile screens under Robolectric as parent1. Each test reaches P_myzl_Act
 * either from the home avatar or through profile(), which returns only once the children grid
 * shows the expected rows. From there a test moves to the edit, bind or child-detail screen with
 * ServerRule.next and checks that the profile grid shows the change. The binding test first
 * unbinds a child with a direct POST, so the binding it then performs has a child to bind.
 */
package com.quavevex.parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioButton;

import com.quavevex.ServerRule;
import com.quavevex.activity.MainActivity;
import com.quavevex.activity.P_bdhzAct;
import com.quavevex.activity.P_mychild;
import com.quavevex.activity.P_myzl_Act;
import com.quavevex.activity.P_myzledit_Act;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/** The parent's profile and children, from the parent's home. */
@RunWith(RobolectricTestRunner.class)
public class ParentProfileTest {
	/**
	 * The tests call ServerRule only through static methods, so this field serves only to have
	 * JUnit apply the rule around each test.
	 */
	@Rule
	public ServerRule server = new ServerRule();

	@Before
	public void signIn() throws Exception {
		// Runs before every test, so every screen opened below acts for parent1.
		ServerRule.signIn("parent1");
	}

	/**
	 * Builds and starts the profile screen directly, then holds until its children grid reads
	 * exactly children. The form is that of Ui.rows: one line per child, each text followed by
	 * "|", e.g. "张小明|\n" for a single child.
	 */
	private static P_myzl_Act profile(String children) throws Exception {
		P_myzl_Act p = Robolectric.buildActivity(P_myzl_Act.class).setup().get();
		ServerRule.until(() -> Ui.rows((GridView) p.findViewById(R.id.sp_childName)).equals(children));
		return p;
	}

	@Test
	public void homeAvatarOpensTheProfileWhoseNameAndSexCanBeChanged() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.par_ziliao).performClick();
		// ServerRule.next hands back the P_myzl_Act that home started from the avatar click.
		P_myzl_Act p = ServerRule.next(home, P_myzl_Act.class);
		// The name is awaited because the profile fills from the server after setup, not during
		// it.
		ServerRule.until(() -> Ui.text(p, R.id.tv_name).equals("张家长"));
		assertEquals("男", Ui.text(p, R.id.tv_sex));
		assertEquals("张小明|\n张小红|\n", Ui.rows((GridView) p.findViewById(R.id.sp_childName)));
		// The teacher marker must stay hidden for this parent account.
		assertEquals(View.GONE, p.findViewById(R.id.isteacher).getVisibility());

		p.findViewById(R.id.xgzl).performClick();
		P_myzledit_Act edit = ServerRule.next(p, P_myzledit_Act.class);
		EditText name = edit.findViewById(R.id.name);
		// "Tom" breaks the rule shown in the toast (two to four Chinese characters), so the save
		// is refused and the same field is edited again.
		name.setText("Tom");
		edit.findViewById(R.id.baocun).performClick();
		ServerRule.toast("姓名必须是2-4位的中文!");
		name.setText("张大伟");
		((RadioButton) edit.findViewById(R.id.nv)).setChecked(true);
		// The second save sends a valid name and the female choice, and then reopens the profile.
		edit.findViewById(R.id.baocun).performClick();
		P_myzl_Act again = ServerRule.next(edit, P_myzl_Act.class);
		ServerRule.until(() -> Ui.text(again, R.id.tv_name).equals("张大伟"));
		assertEquals("女", Ui.text(again, R.id.tv_sex));
		// The new name must also be stored in the logininfo preferences, not only shown on screen.
		assertEquals("张大伟", GinsengSharedPerferences.read(again, "logininfo", "name"));
	}

	@Test
	public void aChildIsBoundByIdCardNumberAndAWrongNumberIsRefused() throws Exception {
		// Unbinds the child with sid 5 straight through the server, so the grid holds only 张小明
		// when profile() checks it below.
		Map<String, Object> unbind = new HashMap<String, Object>();
		unbind.put("username", "parent1");
		unbind.put("sid", "5");
		// The server answers "1" to a successful unbind.
		assertEquals("1", HttpUrlConnection.doPost("app_quxiaobd.i", unbind));
		P_myzl_Act p = profile("张小明|\n");
		p.findViewById(R.id.bdhz).performClick();
		P_bdhzAct bind = ServerRule.next(p, P_bdhzAct.class);
		EditText sfid = bind.findViewById(R.id.sfid);
		// A number the server does not know is refused first; the second number is the one that
		// binds.
		sfid.setText("370102201604019999");
		bind.findViewById(R.id.bt_tijiao).performClick();
		ServerRule.toast("该身份证号不存在，请重新输入!");
		sfid.setText("370102201604010022");
		bind.findViewById(R.id.bt_tijiao).performClick();
		ServerRule.toast("绑定成功!");
		P_myzl_Act after = ServerRule.next(bind, P_myzl_Act.class);
		// After binding, the profile opens again and must list both children in this order.
		ServerRule.until(() -> Ui.rows((GridView) after.findViewById(R.id.sp_childName)).equals("张小明|\n张小红|\n"));
		// the children grids of the parent screens read app_queryMySon.i
		Map<String, Object> me = new HashMap<String, Object>();
		me.put("username", "parent1");
		// The raw reply must name the bound child in its sName field.
		assertTrue(HttpUrlConnection.doPost("app_queryMySon.i", me).contains("\"sName\":\"张小红\""));
	}

	@Test
	public void aChildShowsItsDetailsAndIsUnbound() throws Exception {
		// Both children are listed; clicking position 1 opens the second, 张小红.
		P_myzl_Act p = profile("张小明|\n张小红|\n");
		((GridView) p.findViewById(R.id.sp_childName)).performItemClick(null, 1, 1);
		P_mychild child = ServerRule.next(p, P_mychild.class);
		ServerRule.until(() -> Ui.text(child, R.id.child_name).equals("张小红"));
		// Sex, class and relation are joined with "|" so that one assertion checks all three.
		assertEquals("女|一年级1班|父女", Ui.text(child, R.id.child_sex) + "|" + Ui.text(child, R.id.child_class) + "|"
				+ Ui.text(child, R.id.my_shenfen));
		child.findViewById(R.id.del_child).performClick();
		// The dialog's negative button carries out the unbinding, as the success toast that
		// follows shows.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ServerRule.toast("取消绑定成功!");
		P_myzl_Act after = ServerRule.next(child, P_myzl_Act.class);
		// Only 张小明 remains after the unbinding.
		ServerRule.until(() -> Ui.rows((GridView) after.findViewById(R.id.sp_childName)).equals("张小明|\n"));
	}
}
