/*
 * Keeps one shared list of activities that screens add themselves to, and finishes them all and
 * empties it on exit.
 */
package com.quavevex.bean;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开的界面，退出程序时全部关闭
 */
public class ExitActivity {
	private static ExitActivity instance;
	/**
	 * Entries stay until exit(). Adding the same activity twice keeps both copies.
	 */
	private final List<Activity> activityList = new LinkedList<Activity>();

	/**
	 * synchronized so that two threads cannot each create an instance.
	 */
	public static synchronized ExitActivity getInstance() {
		if (instance == null)
			instance = new ExitActivity();
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有已记录的界面 */
	public void exit() {
		for (Activity activity : activityList)
			activity.finish();
		activityList.clear();
	}
}
