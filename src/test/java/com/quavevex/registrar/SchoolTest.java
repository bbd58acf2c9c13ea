/*
 * Robolectric test of the school screens as office1. It reads the school's name, address and
 * review state, opens the edit screen from the edit button and changes the name and enrolment
 * number. It then builds the school screen that the edit screen starts after saving and checks the
 * new values there.
 */
package com.quavevex.registrar;

import static com.quavevex.registrar.HomeTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.quavevex.Registrar.Reg_SchoolManage;
import com.quavevex.Registrar.Reg_XueXiaoXinXiXiuGai;
import com.quavevex.ServerRule;
import com.telmeren.appxuexintong.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchoolTest {
	@Rule
	public ServerRule server = new ServerRule();

	@Test
	public void schoolInfoIsShownEditedAndShownChanged() throws Exception {
		ServerRule.signIn("office1");
		Reg_SchoolManage manage = Robolectric.buildActivity(Reg_SchoolManage.class).setup().get();
		// The school name being non-empty marks the end of loading; the null check covers the view
		// not yet existing.
		ServerRule.until(() -> manage.findViewById(R.id.schoolname) != null && text(manage.findViewById(R.id.schoolname)).length() > 0);
		assertEquals("阳光实验小学", text(manage.findViewById(R.id.schoolname)));
		assertEquals("幸福路1号", text(manage.findViewById(R.id.schooladdress)));
		assertEquals("审核通过", text(manage.findViewById(R.id.schoolshenhe)));

		manage.findViewById(R.id.xiugai).performClick();
		Reg_XueXiaoXinXiXiuGai edit = Robolectric.buildActivity(Reg_XueXiaoXinXiXiuGai.class,
				shadowOf(manage).getNextStartedActivity()).setup().get();
		// The nature field is asserted with no wait, so it must already be filled when setup
		// returns.
		assertEquals("公办", text(edit.findViewById(R.id.slNature)));
		((EditText) edit.findViewById(R.id.name)).setText("阳光第二实验小学");
		((EditText) edit.findViewById(R.id.zsNum)).setText("800");
		// Save is clicked by its label because the layout binds it only through android:onClick.
		HomeTest.click(edit, "保存");
		// Saving must finish the edit screen; the next started intent is read only after that.
		ServerRule.until(() -> edit.isFinishing());

		Reg_SchoolManage shown = Robolectric.buildActivity(Reg_SchoolManage.class, shadowOf(edit).getNextStartedActivity()).setup().get();
		ServerRule.until(() -> shown.findViewById(R.id.schoolname) != null && text(shown.findViewById(R.id.schoolname)).length() > 0);
		assertEquals("阳光第二实验小学", text(shown.findViewById(R.id.schoolname)));
		// The enrolment number typed as zsNum comes back in the schoolperson field.
		assertEquals("800", text(shown.findViewById(R.id.schoolperson)));
	}
}
