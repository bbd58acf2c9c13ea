package com.quavevex.yxactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavevex.activity.LoginActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.utils.GinsengSharedPerferences;
import com.telmeren.appxuexintong.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 首页：部门管理、充值
 */
public class Yx_MainActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yx_main);
		ExitActivity.getInstance().addActivity(this);
		((TextView) findViewById(R.id.yx_name)).setText(GinsengSharedPerferences.read(this, "logininfo", "name"));
	}

	public void bumen(View view) {
		startActivity(new Intent(this, Yx_Bumengl.class));
	}

	public void chongzhi(View view) {
		startActivity(new Intent(this, Yx_Chongzhi.class));
	}

	//切换账号、退出程序
	public void tuichu(View view) {
		tuichuDialog(this);
	}

	//切换账号、退出程序的对话框，教育局首页也用
	public static void tuichuDialog(final Activity activity) {
		final AlertDialog dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tuichu_k);
		window.setLayout(-1, -2);
		window.setWindowAnimations(R.style.Dialog);
		Button zhanghao = (Button) window.findViewById(R.id.tc_zhanghao);
		Button chengxu = (Button) window.findViewById(R.id.tc_chengxu);
		Button cancel = (Button) window.findViewById(R.id.tc_cancel);
		zhanghao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("state", "0");
				map.put("userId", "");
				GinsengSharedPerferences.write(activity, "logininfo", map);
				dialog.dismiss();
				activity.startActivity(new Intent(activity, LoginActivity.class));
				activity.finish();
			}
		});
		chengxu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SDKCoreHelper.logout(false);
				ExitActivity.getInstance().exit();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	@Override
	public void onBackPressed() {
		tuichu(null);
	}
}
