/*
 * Turns a notification broadcast into a launched screen. The broadcast's "type" extra picks the
 * target, and a missing or empty type does nothing. If no running service has the class name
 * com.quavevex.service.NotificationService, it starts the app's launcher activity with the type in
 * its extras. Otherwise it opens the screen for that type: "1" Tea_BanJiGuanLiXSSQ, "2"
 * P_BanJiTongZhi, "4" Stu_TongZhiXiaoXi.
 */
package com.quavevex.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.quavevex.StuActivity.Stu_TongZhiXiaoXi;
import com.quavevex.TeaActivity.Tea_BanJiGuanLiXSSQ;
import com.quavevex.activity.P_BanJiTongZhi;

public class NotificationReceiver extends BroadcastReceiver{
	private Intent mIntent;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// getString returns null when the extra is absent, and the next check handles that.
		String type = intent.getExtras().getString("type");
		            //如果type为空，不启动应用
		if("".equals(type)||type==null){
			return;
		}
		            //遍历正在运行的服务判断通知服务是否运行
		            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
		            boolean isServiceRunning = false;  
		            // Integer.MAX_VALUE puts no limit on how many running services are returned
		            // for the scan.
		            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  
		                 if ("com.quavevex.service.NotificationService".equals(service.service.getClassName())) {
		                      isServiceRunning = true;  
		                      break;
		                 }  
		            }  
		            if (!isServiceRunning) { 
		            	mIntent = context.getPackageManager().getLaunchIntentForPackage("com.telmeren.appxuexintong");  
		            	// A receiver's context is not an activity, so NEW_TASK is required;
		            	// RESET_TASK_IF_NEEDED brings an existing app task to the front in its
		            	// reset state.
		            	mIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		            	Bundle bundle=new Bundle();
		            	bundle.putString("type", type);
		            	mIntent.putExtras(bundle);
		            }else{
		            	if ("1".equals(type)) {
							mIntent=new Intent(context, Tea_BanJiGuanLiXSSQ.class);
						} else if ("2".equals(type)) {
							mIntent=new Intent(context, P_BanJiTongZhi.class);
						} else if ("4".equals(type)) {
							mIntent=new Intent(context, Stu_TongZhiXiaoXi.class);
						}
						// NEW_TASK is needed here too, because startActivity is called from a
						// receiver's context.
						mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
		            }
		            context.startActivity(mIntent);
	}

}
