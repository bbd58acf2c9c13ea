/*
 * Shows the logged-in user's children in a grid and, below it, today's or past homework for the
 * selected child, chosen by a two-button radio group. onCreate posts the stored user name to the
 * child query on a background thread, then signals the UI-thread handler, which calls showResult
 * only if a response arrived. showResult fills the grid, takes the first child's susername and
 * calls inti. inti places the fragment for the checked tab and installs the tab listener. Tapping
 * a child changes susername and the highlight, then calls inti again so the open tab reloads for
 * that child.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.adapter.ParDibu;
import com.quavevex.bean.ExitActivity;
import com.quavevex.fragment.Par_jrzy;
import com.quavevex.fragment.Par_lszy;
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

public class JinRiZuoYe extends FragmentActivity {
	private RadioGroup radioGroup;
	private GridView gview;
	private ImageView bt_fanhui;
	private Button bdhz;
	/**
	 * Response text written by the background thread. The handler skips parsing while it is null,
	 * which is the case when the post threw IOException.
	 */
	private String result;
	private RadioButton radio0;
	private RadioButton radio1;
	private FragmentTransaction transaction;
	public FragmentManager fmanager;
	private FragmentManager fragmentManager;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * The child user name handed to both homework fragments as the "susername" argument.
	 */
	private String susername;
	private TextView title;
	private RelativeLayout tishi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置标题属性，在setContentView之前调用
		setContentView(R.layout.activity_jinrizuoye);
		ExitActivity.getInstance().addActivity(this);
		new ParDibu(JinRiZuoYe.this);
		bt_fanhui=(ImageView)findViewById(R.id.bt_back);
		bt_fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The back image finishes this activity, returning to whatever started it.
				finish();
				
			}
		});
		bdhz=(Button)findViewById(R.id.bdhz);
		bdhz.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JinRiZuoYe.this, P_bdhzAct.class);
				startActivity(intent);
			}
		});
		gview=(GridView)findViewById(R.id.gview);
		tishi=(RelativeLayout)findViewById(R.id.tishi);
		title=(TextView)findViewById(R.id.title);
		fragmentManager = getSupportFragmentManager();
		radioGroup=(RadioGroup)findViewById(R.id.radioGroup1);
		radio0=(RadioButton)findViewById(R.id.radio0);
		radio1=(RadioButton)findViewById(R.id.radio1);

		// The handler is created in onCreate, so it runs on the UI thread. Only JSONException is
		// caught here; other exceptions from showResult are not handled.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					try {
						if (result != null) {
							showResult();
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
						GinsengSharedPerferences.read(JinRiZuoYe.this,
								"logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost(
							"app_queryMySon.i", rawParams);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This is posted even when the request failed. The handler then sees a null result
				// and does nothing.
				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			};
		};
		thread.start();
	}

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
		final GridViewAdapter adapter = new GridViewAdapter(JinRiZuoYe.this,
				list);
		// The adapter shares list, so rows added later appear once it is notified.
		gview.setAdapter(adapter);
		// Defaults the selection to the first child. This matches the adapter's initial
		// selectedPosition of 0, which highlights that child's name.
		susername=jsonArray.getJSONObject(0).getString("susername");	
		inti();
		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// For example, tapping the second child sets selectedPosition to 1, recolors the
				// names, and reloads the checked tab with that child's susername.
				adapter.clearSelection(position);
				adapter.notifyDataSetChanged();
				susername = (String) list.get(position).get("susername");
				inti();
			}
		});
		// The hint view is hidden once at least one child is listed.
		if(jsonArray.length()!=0){
			tishi.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Places the fragment and title for the checked tab, then registers the listener that does the
	 * same on later tab changes. Calling it again replaces the listener rather than adding a
	 * second one.
	 */
	private void inti() {
		if(radioGroup.getCheckedRadioButtonId()==radio0.getId()){
			Fragment fragment = new Par_jrzy();
			Bundle bundle= new Bundle();
			bundle.putString("susername", susername);
			fragment.setArguments(bundle);
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
			title.setText("今日作业");
		}else if (radioGroup.getCheckedRadioButtonId()==radio1.getId()) {
			Fragment fragment = new Par_lszy();
			Bundle bundle2= new Bundle();
			bundle2.putString("susername", susername);
			fragment.setArguments(bundle2);
			transaction = fragmentManager.beginTransaction();
			transaction.replace(R.id.content, fragment);
			transaction.commit();
			title.setText("历史作业");
		}

	// Each switch builds a new fragment carrying the susername current at that moment, and sets
	// the matching title.
	radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.radio0:
				radio0.setChecked(true);
				Fragment fragment = new Par_jrzy();
				Bundle bundle= new Bundle();
				bundle.putString("susername", susername);
				fragment.setArguments(bundle);
				transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content, fragment);
				transaction.commit();
				title.setText("今日作业");
				break;
			case R.id.radio1:
				radio1.setChecked(true);
				Fragment Fragment1 = new Par_lszy();
				Bundle bundle2= new Bundle();
				bundle2.putString("susername", susername);
				Fragment1.setArguments(bundle2);
				transaction = fragmentManager.beginTransaction();
				transaction.replace(R.id.content, Fragment1);
				transaction.commit();
				title.setText("历史作业");
				break;
			default:
				break;
			}
		}
	});
	}



	public class GridViewAdapter extends BaseAdapter {

		private List<Map<String, Object>> list;
		private Context mContext;
		private String photo;
		/**
		 * This adapter's own highlight index. It starts at 0, so the first child is highlighted
		 * before any tap.
		 */
		private int selectedPosition;

		public GridViewAdapter(Context ctx, List<Map<String, Object>> list) {
			this.mContext = ctx;
			this.list = list;
		}

		@Override
		public int getCount() {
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
			// A row is inflated only when no recycled view is offered. The holder kept as the tag
			// avoids repeated findViewById calls on reuse.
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
				// Both branches set a color because a recycled view may still carry the previous
				// row's highlight.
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
