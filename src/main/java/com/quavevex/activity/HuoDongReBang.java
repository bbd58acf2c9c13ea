/*
 * Shows the logged-in user's children in a grid and, for the selected child, one of four activity
 * fragments chosen by a radio group. onCreate fetches the child list on a background thread using
 * the stored login user name, then posts message 1 so that showResult parses it on the UI thread.
 * If there is at least one child, showResult takes the first child's sid and calls inti. inti
 * swaps in the fragment for the checked tab and installs the tab listener. Tapping a child updates
 * sid and the shared selectedPosition highlight, then calls inti again so the current tab reloads
 * for that child.
 */
package com.quavevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.adapter.ParDibu;
import com.quavevex.bean.ExitActivity;
import com.quavevex.fragment.FaQiHuoDongFragment;
import com.quavevex.fragment.HuoDongReBangFragment;
import com.quavevex.fragment.WoCanYuFragment;
import com.quavevex.fragment.WoFaQiFragment;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class HuoDongReBang extends FragmentActivity {
	private RadioGroup radioGroup;
	private FragmentTransaction transaction;
	Fragment homeFragment, sorttypeFragment, personFragment;
	private FragmentManager fragmentManager;
	private RadioButton radio0;
	public static RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private Button bdhz;
	public static final int num = 4;
	/**
	 * Each child row is a map with the keys sid, sName, photo and susername. The grid adapter
	 * holds this same list object, so rows added here appear once the adapter is notified or
	 * rebuilt.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Holds the raw response from the child query. The background thread writes it and showResult
	 * reads it after the handler message arrives. It stays null if the post throws IOException.
	 */
	protected String result;
	private GridView gview;
	private TextView title;
	private RelativeLayout tishi;
	/**
	 * The grid index to highlight. The inner adapter's clearSelection writes it and its getView
	 * reads it. It starts at 0, which matches sid being taken from the first child.
	 */
	private int selectedPosition;
	/**
	 * The child id passed as the "sid" argument to each content fragment. It is set to the empty
	 * string when the child list is empty.
	 */
	private String sid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉Activity的title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setTheme(android.R.style.Theme_NoTitleBar);
		// Makes the window pan instead of resizing when the soft keyboard appears.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.activity_huodongrebang);
		ExitActivity.getInstance().addActivity(this);
		new ParDibu(HuoDongReBang.this);
		bdhz=(Button)findViewById(R.id.bdhz);
		bdhz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HuoDongReBang.this, P_bdhzAct.class);
				startActivity(intent);
			}
		});
		gview=(GridView)findViewById(R.id.gview);
		title=(TextView)findViewById(R.id.title);
		tishi=(RelativeLayout)findViewById(R.id.tishi);
		fragmentManager = getSupportFragmentManager();
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
		radio0=(RadioButton)findViewById(R.id.radio0);
		radio1=(RadioButton)findViewById(R.id.radio1);
		radio2=(RadioButton)findViewById(R.id.radio2);
		radio3=(RadioButton)findViewById(R.id.radio3);
		// The handler is created on the UI thread, so handleMessage runs there and may touch
		// views. Message 1 means the network call has finished, whether or not it succeeded.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						showResult();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(HuoDongReBang.this, "加载失败，请稍后重试",
								Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
				}
			};
		};
		Thread thread = new Thread() {

			@Override
			public void run() {
				Map<String, Object> rawParams = new HashMap<String, Object>();
				// The user name is read from the "logininfo" preferences under the key "userName".
				rawParams.put("username",
						GinsengSharedPerferences.read(HuoDongReBang.this,
								"logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost(
							"app_queryMySon.i", rawParams);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This is sent after an IOException too, so the handler runs either way.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			};
		};
		thread.start();
	}

	/**
	 * Parses result as a JSON array of children, each needing sid, sName, photo and susername. A
	 * missing key throws JSONException, which the handler logs and reports with a toast. Items
	 * are appended to list, so each call adds to what an earlier call left there.
	 */
	public void showResult() throws JSONException {
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("sid", jsonArray.getJSONObject(i).getString("sid"));
			item.put("sName", jsonArray.getJSONObject(i).getString("sName"));
			item.put("photo", jsonArray.getJSONObject(i).getString("photo"));
			item.put("susername",
					jsonArray.getJSONObject(i).getString("susername"));
			list.add(item);
		}
		// A new adapter is built on each call, over the same list.
		final GridViewAdapter adapter = new GridViewAdapter(HuoDongReBang.this,
				list);
		gview.setAdapter(adapter);
		// With no children, the hint view is shown, sid is empty and inti is not called. As a
		// result, no fragment is placed and no tab listener is installed.
		if (jsonArray.length() == 0) {
			tishi.setVisibility(View.VISIBLE);
			sid = "";
			// Checking the first tab before inti installs its listener makes inti take the
			// first-tab branch, and on the first call this check swaps no fragment by itself.
			radio0.setChecked(true);
		}else{
			sid =jsonArray.getJSONObject(0).getString("sid");
			radio0.setChecked(true);
			inti();
		}
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stores the tapped index in the activity's selectedPosition, and
				// notifyDataSetChanged redraws the grid so only that child's name turns blue. For
				// example, tapping the third child sets selectedPosition to 2 and sid to that
				// row's sid.
				adapter.clearSelection(position);
				adapter.notifyDataSetChanged();
				sid = (String) list.get(position).get("sid");
				// Rebuilds the fragment for whichever tab is checked, so it reloads for the new
				// child.
				inti();
			}
		});

	}
	/**
	 * Replaces the content area with the fragment for the checked tab, passing the current sid,
	 * then registers the tab listener. These branches leave the title text unchanged; only the
	 * listener sets it. Setting the listener on each call replaces the previous one, so only one
	 * is active.
	 */
	public void inti() {
		if(radioGroup.getCheckedRadioButtonId()==radio0.getId()){
			Fragment fragment = new HuoDongReBangFragment();
			Bundle bundle= new Bundle();
			bundle.putString("sid", sid);
			fragment.setArguments(bundle);
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
		}else if (radioGroup.getCheckedRadioButtonId()==radio1.getId()) {
			Fragment fragment = new WoFaQiFragment();
			Bundle bundle= new Bundle();
			bundle.putString("sid", sid);
			fragment.setArguments(bundle);
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
		}else if (radioGroup.getCheckedRadioButtonId()==radio2.getId()) {
			Fragment fragment = new WoCanYuFragment();
			Bundle bundle= new Bundle();
			bundle.putString("sid", sid);
			fragment.setArguments(bundle);
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
		}else if (radioGroup.getCheckedRadioButtonId()==radio3.getId()) {
			Fragment fragment = new FaQiHuoDongFragment();
			Bundle bundle= new Bundle();
			bundle.putString("sid", sid);
			fragment.setArguments(bundle);
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
		}
	// Each tab change builds a fresh fragment with the sid current at that moment and sets the
	// matching title. The radio group only reacts to changes once inti has run.
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				radio0.setChecked(true);
				Fragment fragment = new HuoDongReBangFragment();
				Bundle bundle= new Bundle();
				bundle.putString("sid", sid);
				fragment.setArguments(bundle);
				transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content, fragment);
				transaction.commit();
				title.setText("最新活动");
				break;
			case R.id.radio1:
				radio1.setChecked(true);
				Fragment Fragment1 = new WoFaQiFragment();
				Bundle bundle1= new Bundle();
				bundle1.putString("sid", sid);
				Fragment1.setArguments(bundle1);
				transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content, Fragment1);
				transaction.commit();
				title.setText("我发起的");
				break;
			case R.id.radio2:
				radio2.setChecked(true);
				Fragment Fragment2 = new WoCanYuFragment();
				Bundle bundle2= new Bundle();
				bundle2.putString("sid", sid);
				Fragment2.setArguments(bundle2);
				transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content, Fragment2);
				transaction.commit();
				title.setText("我参与的");
				break;
			case R.id.radio3:
				radio3.setChecked(true);
				Fragment Fragment3 = new FaQiHuoDongFragment();
				Bundle bundle3= new Bundle();
				bundle3.putString("sid", sid);
				Fragment3.setArguments(bundle3);
				transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content, Fragment3);
				transaction.commit();
				title.setText("发起活动");
				break;
			default:
				break;
			}
		}
	});
	
	}
//返回主界面
public void huodong_back(View v){
	Intent intent = new Intent(HuoDongReBang.this, MainActivity.class);
	// With CLEAR_TOP, if MainActivity is already in the task, the activities above it, including
	// this one, are cleared.
	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	startActivity(intent);
}	



/**
 * A grid adapter that shows each child's photo and name. It reads and writes the enclosing
 * activity's selectedPosition to decide which name is highlighted.
 */
public class GridViewAdapter extends BaseAdapter {

	private List<Map<String, Object>> list;
	private Context mContext;
	private String photo;

	public GridViewAdapter(Context ctx, List<Map<String, Object>> list) {
		this.mContext = ctx;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list shows as an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * 记录当前被选中item的位置，再利用notifyDataSetChanged()刷新各item的高亮状态
	 * 
	 * @param position
	 */
	public void clearSelection(int position) {
		selectedPosition = position;
	}

	/**
	 * 利用position和selectedPosition值进行比较，如果相等，则高亮显示名字
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered. The holder stored as the tag
		// saves repeated findViewById calls when a view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_banjikongjianitem2, null, false);

			holder.textView=(TextView) convertView.findViewById(R.id.childname);
			holder.ImageView=(ImageView) convertView.findViewById(R.id.childimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (list != null) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.image_load_error).showImageOnFail(R.drawable.image_load_error)
			.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			// The photo URL is the base address from HttpUrlConnection.getMyurl(), plus
			// "touxiang/", plus the row's photo value. An empty or failing URL shows
			// image_load_error.
			photo=HttpUrlConnection.getMyurl()+"touxiang/"+(String)list.get(position).get("photo");
			ImageLoader.getInstance().displayImage(photo,  holder.ImageView,options);
			holder.textView.setText((String)list.get(position).get("sName"));
			// The selected row gets #3399FD and every other row gets #999999. Both branches set a
			// color because a recycled view may still carry the previous row's color.
			if (selectedPosition == position) {
				holder.textView.setTextColor(Color.parseColor("#3399FD"));
			} else {
				holder.textView.setTextColor(Color.parseColor("#999999"));
			}
			
		}
		return convertView;
	}

	class ViewHolder {
		TextView textView;
		ImageView ImageView;
	}

	public Object getcheckedImageIDPostion(int position2) {
		return null;
	}
}
}
