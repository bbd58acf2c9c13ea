/*
 * Shows daily attendance summaries per school in a paged, pull-to-refresh list. init posts the
 * stored login name on a worker thread, and showResult fills the school spinner with the response
 * on the UI thread. Picking a school, pressing the query button, choosing a date or refreshing
 * resets page to "1" and calls init1. init1 posts the school id, date text and page, and
 * showResult1 then either rebuilds or extends list1 and advances page. The fields sid, page, list1
 * and requestId are shared by all of these paths, and tapping a row opens Edu_DataAttendance for
 * that row's school and day.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*数据考勤*/
public class Edu_AttendanceData extends Activity implements View.OnTouchListener,XListView.IXListViewListener {
	/**
	 * Holds the chosen date text that init1 sends as "date". It is filled from the date dialog
	 * opened in onTouch rather than by typing.
	 */
	private EditText LookDate;
	private Spinner Edu_schoolchaxun;
	private TextView load;
	/**
	 * result is the raw school-list response written by the worker in init. result1 is the last
	 * list response that was accepted. sid is the selected school's id, which stays null until a
	 * spinner item is selected.
	 */
	private String result, result1, sid;
	private String urlStr = "app_queryschools.i";
	private String urlStr1 = "app_pqueryClockingIn.i";
	private AttendanceList madapter;
	private XListView Edu_AttendanceList;
	private List<Map<String, Object>> list;
	/**
	 * Rows gathered across pages. On page one it is replaced by a new list, which is handed to the
	 * adapter through upListViewAdapter.
	 */
	private List<Map<String, Object>> list1=new ArrayList<Map<String, Object>>();
	private LinearLayout lmlay;
	private ImageButton bt_chaxun;
	private Handler mHandler;
	/**
	 * Page number, as a string, for the next list request. "1" makes showResult1 discard the
	 * earlier rows, and any other value appends to them.
	 */
	private String page="1";
	/**
	 * Goes up by one on each init1 call. A response is shown only if its id still equals this
	 * value.
	 */
	private int requestId;
	private TimePicker.OnTimeChangedListener tpLis = new TimePicker.OnTimeChangedListener() {
		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			LookDate.setText("[" + hourOfDay + ":" + minute + "][" + view.getCurrentHour() + ":"
					+ view.getCurrentMinute() + "]");
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keeps the soft keyboard hidden when the screen opens, even though the date field is an
		// EditText.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.edu_attendancedata);
		ExitActivity.getInstance().addActivity(this);
		bt_chaxun=(ImageButton) findViewById(R.id.bt_chaxun);
		LookDate = (EditText) findViewById(R.id.LookDate);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Edu_schoolchaxun = (Spinner) findViewById(R.id.Edu_schoolchaxun);
		LookDate.setOnTouchListener(this);
		lmlay = (LinearLayout) findViewById(R.id.lmlay);
		Edu_AttendanceList = (XListView) findViewById(R.id.Edu_Attendance);
		// Load-more starts enabled. showResult1 turns it off when the last page arrives, and
		// onRefresh turns it back on.
		Edu_AttendanceList.setPullLoadEnable(true);
		Edu_AttendanceList.setXListViewListener(this);
		mHandler = new Handler();
		init();
		bt_chaxun.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Re-queries from page one with the current school and date.
				page="1";
				init1();
			}
		});
	}
   //学校
	private void init() {
		// This Handler is created on the UI thread, so showResult runs there and can touch the
		// spinner. what == 1 marks the school response.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		Thread t = new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				String result = GinsengSharedPerferences.read(
						Edu_AttendanceData.this, "logininfo", "userName");
				map.put("username", result);
				try {
					Edu_AttendanceData.this.result = HttpUrlConnection.doPost(
							urlStr, map);
				} catch (IOException e) {
					e.printStackTrace();
					// On a network failure no message is sent, so the spinner stays empty and no
					// list request follows.
					return;
				}

				// The message is sent only when doPost returns, so showResult parses the new
				// result.
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}

	// 学校
	public void showResult() throws JSONException {
		// Expects a JSON array of objects that have "id" and "name". A missing key throws
		// JSONException, which the handler only prints.
		JSONArray jsonArray = new JSONArray(result);
		list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("sid", jsonArray.getJSONObject(i).getString("id"));
			map.put("name", jsonArray.getJSONObject(i).getString("name"));
			list.add(map);
		}
		// The spinner shows only "name". Each row keeps its "sid" at the same index in list, so a
		// spinner position maps straight back to its id.
		SimpleAdapter adapter = new SimpleAdapter(Edu_AttendanceData.this,
				list, R.layout.edu_kaoqinallschool, new String[] { "name" },
				new int[] { R.id.allschoolname });
		Edu_schoolchaxun.setAdapter(adapter);
		Edu_schoolchaxun
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Storing sid here is what the list requests depend on, and each new
						// selection restarts paging at "1".
						sid = (String) list.get(position).get("sid");
						page="1";
						init1();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}
   //列表
	private void init1() {
		// Same split as init: the worker thread fetches the response, and showResult1 runs back on
		// the UI thread with it in result1. Only the latest request's response is shown.
		final int id = ++requestId;
		// Captures page as it is now, so the worker sends the page this call was made for.
		final String reqPage = page;
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Stale responses are dropped. If calls 3 and 4 are both pending, requestId is 4,
				// so the response tagged 3 is ignored whenever it arrives.
				if (msg.what == 2 && msg.arg1 == requestId) {
					try {
						result1 = (String) msg.obj;
						showResult1();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		Thread t = new Thread() {
			public void run() {
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("sid", sid);
				map1.put("date", LookDate.getText().toString());
				map1.put("page", reqPage);
				String res;
				try {
					res = HttpUrlConnection
							.doPost(urlStr1, map1);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 2;
				msg.arg1 = id;
				msg.obj = res;
				handler.sendMessage(msg);
			}
		};
		t.start();
	}
    //列表
	public void showResult1() throws JSONException {
		JSONObject jsonObject = new JSONObject(result1);
		// page still holds the value this request was sent with, so "1" means this is a fresh
		// first page.
		if(("1").equals(page)){
			list1 = new ArrayList<Map<String, Object>>();
		}
		// The server's currentPage plus one becomes the next page, so currentPage 3 leaves page
		// "4", which the next load-more requests and appends.
		page =String.valueOf(jsonObject.getInt("currentPage")+1);
		JSONArray jsonArray = jsonObject.getJSONArray("list");
		// An empty page skips the end-of-data check, so load-more stays enabled. On page one it
		// also leaves list1 empty.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("datee", jsonArray.getJSONObject(i).getString("datee"));
				map.put("sname", jsonArray.getJSONObject(i).getString("sname"));
				map.put("sid", jsonArray.getJSONObject(i).getString("sid"));
				map.put("tenum", jsonArray.getJSONObject(i).getString("tenum"));
				map.put("xzname", jsonArray.getJSONObject(i).getString("xzname"));
				map.put("qjtenum", jsonArray.getJSONObject(i).getString("qjtenum"));
				map.put("shidaonum",jsonArray.getJSONObject(i).getString("shidaonum"));
				map.put("weidaonum",jsonArray.getJSONObject(i).getString("weidaonum"));
				list1.add(map);
			}
			if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
				 // Reaching totalPage stops further load-more pulls until onRefresh enables them
				 // again.
				 Edu_AttendanceList.setPullLoadEnable(false);
				 lmlay.removeView(load);
				 // The toast is skipped when the first page is also the last.
				 if (jsonObject.getInt("currentPage") != 1) {
						Toast.makeText(this, "数据全部加载完毕!", Toast.LENGTH_LONG).show();
				} 
			}
		}
		// The adapter is built once. After that, each response passes list1 in again, because page
		// one swaps in a new list object that the adapter would not otherwise see.
		if (madapter == null) {
			madapter = new AttendanceList(getLayoutInflater(),Edu_AttendanceData.this,list1);
			Edu_AttendanceList.setAdapter(madapter);
		} else {
			madapter.upListViewAdapter(list1);
		}
		// The nullimg view is shown in place of the list whenever the adapter has no rows.
		Edu_AttendanceList.setEmptyView(findViewById(R.id.nullimg));
	}
	//加载
	private void onLoad() {
		// Stops both the header and footer spinners and sets the refresh label.
		Edu_AttendanceList.stopRefresh();
		Edu_AttendanceList.stopLoadMore();
		Edu_AttendanceList.setRefreshTime("刚刚");
	}
	
	@Override
	public void onRefresh() {
		// After a 2 second delay, reloads from page one. onLoad runs as soon as the request has
		// started, not when its response arrives.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";
				init1();
				onLoad();
				// Re-enables load-more in case an earlier last page turned it off.
				Edu_AttendanceList.setPullLoadEnable(true);
				
			}
		}, 2000L);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Requests whatever page the last showResult1 left, for example "2" after the
				// first page, and appends the result.
				init1();
				onLoad();
			}
		}, 2000L);
		
	}
	
   //时间dialog
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN opens the dialog. Returning true consumes every event, so the field
		// receives the touch only through the manual forwarding below.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View view = View.inflate(this, R.layout.date_dialog, null);
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.date_picker);
			builder.setView(view);

			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// The picker always opens on today's date, not on the date already in the field.
			datePicker.init(cal.get(Calendar.YEAR),
					cal.get(Calendar.MONTH),
					cal.get(Calendar.DAY_OF_MONTH), null);

			if (v.getId() == R.id.LookDate) {
				int inType = LookDate.getInputType();
				// Input type is briefly set to TYPE_NULL while the touch is forwarded, so the
				// field takes focus without raising the keyboard. The original type is then
				// restored and the cursor moved to the end.
				LookDate.setInputType(InputType.TYPE_NULL);
				LookDate.onTouchEvent(event);
				LookDate.setInputType(inType);
				LookDate.setSelection(LookDate.getText().length());
				builder.setPositiveButton("确  定",
						new DialogInterface.OnClickListener() {
							public void onClick(
									DialogInterface dialog,
									int which) {
								StringBuffer sb = new StringBuffer();
									// DatePicker months are zero-based, hence the +1. Month index
									// 2 and day 7 become "-03-07".
									sb.append(String
											.format("%d-%02d-%02d",
													datePicker.getYear(),
													datePicker.getMonth() + 1,
													datePicker.getDayOfMonth()));

								sb.append("  ");

								LookDate.setText(sb);
								 // A new date restarts paging, so the list shows only that day's
								 // results from page one.
								 page="1";
								init1();
								dialog.cancel();
							}
						});

				Dialog dialog = builder.create();
				dialog.show();
			}
		}
		return true;
	}
    //返回
	public void Back(View view) {
		Intent intent = new Intent(Edu_AttendanceData.this,
				EducationMaMainActivity.class);
		// If the main screen is already in the back stack, the activities above it are finished
		// and it is brought to the front.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
    //列表数据
	class ViewHodler {
		TextView  tv_showxuexiaoName, masterName, zaizhiNum, shidaoNum, weidaoNum,edukaoqin_ShowDate,qingjiaNum;
		LinearLayout AttendanceList;

	}
	/**
	 * Backs the list with the list1 reference it is given. Item ids are simply positions.
	 */
	public class AttendanceList extends BaseAdapter {
		private Context context;
		LayoutInflater inflater;
		private List<Map<String, Object>> list1;

		public AttendanceList(LayoutInflater inflater, Context context,List<Map<String, Object>> list) {
			this.inflater = inflater;
			this.context = context;
			this.list1=list;
		}
        /**
         * Swaps in the new list reference before notifying, since showResult1 may have replaced
         * list1 with a new object.
         */
        public void upListViewAdapter(List<Map<String,Object>> list){
        	list1=list;
        	notifyDataSetChanged();
        }
		public int getCount() {
			return list1.size();
		}

		public Object getItem(int position) {
			return list1.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHodler hodler;
			if (v == null) {
				hodler = new ViewHodler();
				v = LayoutInflater.from(context).inflate(R.layout.edu_attendancedataitem, null);
				hodler.AttendanceList = (LinearLayout) v.findViewById(R.id.AttendanceList);
				hodler.tv_showxuexiaoName = (TextView) v.findViewById(R.id.tv_showxuexiaoName);
				hodler.masterName = (TextView) v.findViewById(R.id.masterName);
				hodler.zaizhiNum = (TextView) v.findViewById(R.id.zaizhiNum);
				hodler.shidaoNum = (TextView) v.findViewById(R.id.shidaoNum);
				hodler.weidaoNum = (TextView) v.findViewById(R.id.weidaoNum);
				hodler.qingjiaNum = (TextView) v.findViewById(R.id.qingjiaNum);
				hodler.edukaoqin_ShowDate=(TextView) v.findViewById(R.id.edukaoqin_ShowDate);
				v.setTag(hodler);
			} else {
				hodler = (ViewHodler) v.getTag();
			}
			// Each view is null-checked, so a row layout that lacks one of them still binds the
			// others.
			if (list1 != null) {
				if (hodler.tv_showxuexiaoName != null) {
					hodler.tv_showxuexiaoName.setText((String) list1.get(position).get("sname"));
				}
				if (hodler.masterName != null) {
					hodler.masterName.setText((String) list1.get(position).get("xzname"));
				}
				if (hodler.zaizhiNum != null) {
					hodler.zaizhiNum.setText((String) list1.get(position).get("tenum"));
				}
				if (hodler.shidaoNum != null) {
					hodler.shidaoNum.setText((String) list1.get(position).get("shidaonum"));
				}
				if (hodler.weidaoNum != null) {
					hodler.weidaoNum.setText((String) list1.get(position).get("weidaonum"));
				}
				if (hodler.qingjiaNum != null) {
					hodler.qingjiaNum.setText((String) list1.get(position).get("qjtenum"));
				}
			    if (hodler.edukaoqin_ShowDate != null) {
				hodler.edukaoqin_ShowDate.setText((String) list1.get(position).get("datee"));
				}
			}
			final ViewHodler hodler2=hodler;
				// A new listener is attached on every bind and captures this position, so a
				// recycled row opens the entry it currently shows.
				View.OnClickListener mClik = new View.OnClickListener() {
					public void onClick(View v) {
						if (v == hodler2.AttendanceList) {
							Intent intent = new Intent(
									Edu_AttendanceData.this,
									Edu_DataAttendance.class);
							// The date is the row's own day.
							intent.putExtra("date", (String) list1.get(position).get("datee"));
							// Sends the row's own school id, which may differ from the spinner's
							// sid.
							intent.putExtra("sid", (String) list1.get(position).get("sid"));
							startActivity(intent);
						}
					}
				};hodler.AttendanceList.setOnClickListener(mClik);
			return v;
		}
	}
}
