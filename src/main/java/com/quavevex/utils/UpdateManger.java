package com.quavevex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 版本更新：与服务器上的最新版本号比较，有新版本时提示下载
 */
public class UpdateManger {

	/** 不更新时继续 */
	public interface Update {
		void add();
	}

	private Context mContext;
	private Update mUpdate;
	private String newVersion;

	public UpdateManger(Context context, Update update) {
		this.mContext = context;
		this.mUpdate = update;
	}

	/** 联网取最新版本号（需在子线程调用），没有更新的版本时返回 true */
	public boolean jianCe(String versionName) {
		newVersion = new ReadXml().checkVer();
		return newVersion == null || compare(newVersion.trim(), versionName) <= 0;
	}

	private static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int m = i < x.length ? number(x[i]) : 0, n = i < y.length ? number(y[i]) : 0;
			if (m != n)
				return m < n ? -1 : 1;
		}
		return 0;
	}

	private static int number(String s) {
		s = s.replaceAll("\\D", "");
		return s.length() == 0 ? 0 : Integer.parseInt(s);
	}

	/** 提示有新版本：下载或以后再说 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle("软件版本更新")
				.setMessage("有最新的软件包（" + newVersion + "），是否下载？")
				.setCancelable(false)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(HttpUrlConnection.getMyurl() + "download/appxuexintong.apk")));
					}
				})
				.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mUpdate.add();
					}
				}).show();
	}
}
