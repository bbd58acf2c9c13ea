/*
 * Robolectric test of the registrar's profile screen as office1. It checks the loaded fields and
 * the role-dependent sections, then edits the name and email and saves. The result is checked in
 * local preferences and on a freshly built screen. Last, the switch button must start
 * Tea_MainActivity.
 */
package com.quavevex.registrar;

import static com.quavevex.registrar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.quavevex.Registrar.Reg_UserZiLiao;
import com.quavevex.ServerRule;
import com.quavevex.TeaActivity.Tea_MainActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void profileShowsEditsAndSwitchesToTheTeacherHome() throws Exception {
		ServerRule.signIn("office1");
		Reg_UserZiLiao me = Robolectric.buildActivity(Reg_UserZiLiao.class).setup().get();
		// The phone field being non-empty is the signal that the profile has loaded.
		ServerRule.until(() -> text(me.findViewById(R.id.phone)).length() > 0);
		assertEquals("13800000006", text(me.findViewById(R.id.phone)));
		assertEquals("赵主任", text(me.findViewById(R.id.name)));
		assertEquals("教务主任", text(me.findViewById(R.id.zhiwu)));
		assertTrue(((RadioButton) me.findViewById(R.id.nan)).isChecked());
		// For this account the ispar section is hidden and the istea section shown.
		assertEquals(View.GONE, me.findViewById(R.id.ispar).getVisibility());
		assertEquals(View.VISIBLE, me.findViewById(R.id.istea).getVisibility());

		((EditText) me.findViewById(R.id.name)).setText("赵校长");
		((EditText) me.findViewById(R.id.email)).setText("zhao@example.com");
		me.findViewById(R.id.baocun).performClick();
		ServerRule.until(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
		// The new name must also be written to the logininfo preferences, not only sent off.
		assertEquals("赵校长", GinsengSharedPerferences.read(me, "logininfo", "name"));
		// A second, fresh screen must load the email again, which shows the edit was stored rather
		// than merely left in the first screen's field.
		Reg_UserZiLiao again = Robolectric.buildActivity(Reg_UserZiLiao.class).setup().get();
		ServerRule.until(() -> text(again.findViewById(R.id.email)).length() > 0);
		assertEquals("zhao@example.com", text(again.findViewById(R.id.email)));

		again.findViewById(R.id.qiehuan2).performClick();
		// Only the started intent's component is compared; the teacher home screen is not built.
		assertEquals(Tea_MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
