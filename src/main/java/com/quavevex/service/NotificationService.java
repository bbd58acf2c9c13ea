package com.quavevex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quavevex.activity.LoginActivity;
import com.quavevex.activity.WelcomeMain;
import com.quavevex.app.MyApplication;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationService extends Service {
	// 消息推送
	private MessageThread messageThread = null;
	private Intent messageIntent = null;
	private PendingIntent messagePendingIntent = null;
	// 通知栏消息
	private int messageNotificationID = 1000;
	private Notification messageNotification = null;
	private NotificationManager messageNotificatioManager = null;
	public static int count = 0;

	private String result;
	// 定时器相关参数
	private Timer timer = new Timer();
	private MessageThread task = new MessageThread();
	private final Handler handler = new Handler() {


		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	TimerTask task1 = new TimerTask() {
		@Override
		public void run() {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put(
					"username",
					GinsengSharedPerferences.read(WelcomeMain.context, "logininfo",
							"userName"));
			paramMap.put("id", count + "");
			String type=GinsengSharedPerferences.read(WelcomeMain.context, "logininfo",
					"type");
			try {
				if ("1".equals(type)) {
					result = HttpUrlConnection.doPost("app_xxnum.i",
							paramMap);
				} else if ("2".equals(type)) {
					result = HttpUrlConnection.doPost("app_pxxnum.i",
							paramMap);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			Message msg = handler.obtainMessage();
			msg.what = 1;
			handler.sendMessage(msg);
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	private void showResult() throws JSONException{
		count=1;
		// 请求失败时没有结果可解析
		if (result==null) {
			return;
		}
		JSONObject json=new JSONObject(result);
		int num=json.getInt("num");
	if (num>0) {
		showNotification(R.drawable.ic_launcher,
				"\u65b0\u6d88\u606f", "\u65b0\u6d88\u606f", num+"");
	}
	}
	// 通知栏消息
	public void showNotification(int icon, String tickertext, String title,
			String content) {
		String type = GinsengSharedPerferences.read(MyApplication.context, "logininfo", "type");
		messageIntent = new Intent(this, NotificationReceiver.class);
		messageIntent.putExtra("type", type);
		messageIntent.setAction("com.telmeren.appxuexintong.action.SENDMESSAGE");
		messagePendingIntent = PendingIntent.getBroadcast(this, 0,
				 messageIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		 android.app.Notification.Builder builder=new Notification.Builder(getApplicationContext())
         .setAutoCancel(true)
         .setContentTitle(title)
         .setContentText("\u60a8\u6709"+content+"\u6761\u65b0\u6d88\u606f\u3002")
         .setContentIntent(messagePendingIntent)
         .setSmallIcon(icon)
         .setTicker(tickertext)
         .setAutoCancel(true)
         .setWhen(System.currentTimeMillis())
         .setOngoing(true);
	messageNotification = builder.getNotification();
	messageNotification.flags |= Notification.FLAG_AUTO_CANCEL;

	// 设置他的默认音效
	if (count==0||(Integer.valueOf(content)<10)) {
		messageNotification.defaults =-1;
	}

	// 把该通知放到通知栏上
	messageNotificatioManager.notify(messageNotificationID,
			messageNotification);
}

	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 服务被开启时的调用方法
		messageNotificatioManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);
		messageIntent = new Intent(this, LoginActivity.class);
		messagePendingIntent = PendingIntent.getActivity(this, 0,
				messageIntent, 0);
		task.cancel();
		task = new MessageThread();
		task.isRunning=true;
		Bundle bundle=intent.getExtras();
		if (bundle!=null) {
			String type=bundle.getString("type");
			if (!"".equals(type)&&type!=null) {
				count=1;
			}
		}
		timer.schedule(task, 1000, 10000); // 1秒后开始，每10秒探测一次
		return super.onStartCommand(intent, flags, startId);

		
	}
	

	@Override
	public void onDestroy() {
		task.isRunning = false;
		task.cancel();
		messageNotificatioManager.cancelAll();
		super.onDestroy();
	}

	// 这里仅仅只是模拟了“从服务器获取消息”的过程。
	public String getServerMessage() {
		return "NEWS!";
	}

	class MessageThread extends TimerTask {
		public boolean isRunning=true;
		@Override
		public void run() {
			if (isRunning) {
			Map<String, Object> paramMap = new HashMap<String, Object>();
			paramMap.put(
					"username",
					GinsengSharedPerferences.read(MyApplication.context, "logininfo",
							"userName"));
			paramMap.put("id", count + "");
			String type=GinsengSharedPerferences.read(MyApplication.context, "logininfo",
					"type");
			if ("1".equals(type)||"2".equals(type)||"4".equals(type)) {
				try {
					if ("1".equals(type)) {
						result = HttpUrlConnection.doPost("app_xxnum.i",
								paramMap);
					} else if ("2".equals(type)) {
						result = HttpUrlConnection.doPost("app_pxxnum.i",
								paramMap);
					}else if ("4".equals(type)) {
						result = HttpUrlConnection.doPost("app_sxxnum.i",
								paramMap);
					}
					
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
				
			}
			
		}
	}
	}
}
