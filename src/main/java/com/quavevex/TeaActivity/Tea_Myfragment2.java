/*
 * Inflates the message tab page. Its one clickable entry opens LauncherActivity with launcher_from
 * set to 1.
 */
package com.quavevex.TeaActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevex.im.ui.LauncherActivity;
import com.telmeren.appxuexintong.R;

/**
 * 消息页：Tea_MainActivity的第二页，点击进入消息界面
 */
public class Tea_Myfragment2 extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.tea_myfragment2, container, false);
		view.findViewById(R.id.tea_xiaoxi).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), LauncherActivity.class);
				intent.putExtra("launcher_from", 1);
				startActivity(intent);
			}
		});
		return view;
	}
}
