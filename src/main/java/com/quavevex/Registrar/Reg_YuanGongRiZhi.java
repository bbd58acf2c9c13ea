/*
 * Menu of employee log periods. Each of the five rows opens Reg_YuanGongLogList with a type from
 * "1" to "5" matching its position. That list uses the type both to choose its title and as the
 * query parameter it sends to the server.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

public class Reg_YuanGongRiZhi extends Activity implements View.OnClickListener {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reg_yuangonglog);//设置界面对应的xml布局
        ExitActivity.getInstance().addActivity(this);
        new RegDibu(Reg_YuanGongRiZhi.this);//加载底部控件
        LinearLayout rizhi1 = (LinearLayout) findViewById(R.id.rizhi1);//获取界面中的ID进行一下监听
        LinearLayout rizhi2 = (LinearLayout) findViewById(R.id.rizhi2);
        LinearLayout rizhi3 = (LinearLayout) findViewById(R.id.rizhi3);
        LinearLayout rizhi4 = (LinearLayout) findViewById(R.id.rizhi4);
        LinearLayout rizhi5 = (LinearLayout) findViewById(R.id.rizhi5);
        // All five rows share this activity as their listener, and onClick tells them apart by
        // view id.
        rizhi1.setOnClickListener(this);
        rizhi2.setOnClickListener(this);
        rizhi3.setOnClickListener(this);
        rizhi4.setOnClickListener(this);
        rizhi5.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		Intent intent;
		// Rows rizhi1 to rizhi5 map to types "1" to "5". Any other id falls through the switch and
		// nothing is started.
		switch (v.getId()) {
		case R.id.rizhi1:
			intent = new Intent(this, Reg_YuanGongLogList.class);//不同的点击通过type来区分
			intent.putExtra("type", "1");
			this.startActivity(intent);
			break;
		case R.id.rizhi2:
			intent = new Intent(this, Reg_YuanGongLogList.class);
			intent.putExtra("type", "2");
			this.startActivity(intent);
			break;
		case R.id.rizhi3:
			intent = new Intent(this, Reg_YuanGongLogList.class);
			intent.putExtra("type", "3");
			this.startActivity(intent);
			break;
		case R.id.rizhi4:
			intent = new Intent(this, Reg_YuanGongLogList.class);
			intent.putExtra("type", "4");
			this.startActivity(intent);
			break;
		case R.id.rizhi5:
			intent = new Intent(this, Reg_YuanGongLogList.class);
			intent.putExtra("type", "5");
			this.startActivity(intent);
			break;
		}
	}

	//backbutton
	public void back(View v) {
		// Ends only this screen, so the previous activity in the back stack shows again.
		finish();
	}
}
