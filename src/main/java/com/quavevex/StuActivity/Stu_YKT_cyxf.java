/*
 * Shows a paged list of a student's card spending records, queried either by a chosen month or by
 * a semester, with a header showing an amount and a score. Each query goes through initdata, which
 * posts form fields from a background thread and passes the reply to a Handler; showResult then
 * parses the JSON, resets or extends the shared list and refreshes the adapter. The page field is
 * the shared cursor. Every new query (month pick, semester pick, mode switch, pull-to-refresh)
 * resets it to "1" and re-enables load-more, while showResult advances it to currentPage+1 so that
 * load-more fetches the next page.
 */
package com.quavevex.StuActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Stu_YKT_cyxf_detailadapter;
import com.quavevex.bean.ExitActivity;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"SimpleDateFormat", "HandlerLeak","ShowToast","InflateParams","InlinedApi"})
public class Stu_YKT_cyxf extends Activity implements View.OnClickListener,AdapterView.OnItemSelectedListener,XListView.IXListViewListener{
	private XListView listview01;
	private Handler mHandler;
	private List<Map<String,Object>> list;
	// result holds the raw reply written by the worker thread and read by showResult, and is null
	// when the request threw IOException. page is the server page number for the next request,
	// kept as a string.
	private String result,page="1";
	private TextView month,xiaofei,chengji;
	private Button bt_back,btn_xueqi,btn_month;
	private Spinner xueqi;
	private Stu_YKT_cyxf_detailadapter madapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		smoothSwitchScreen();
		setContentView(R.layout.stu_ykt_cyxf);
		//透明状态栏
		translucentBar(R.color.stu_bg);
		ExitActivity.getInstance().addActivity(this);
		//返回按钮
		bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(this);
		//按月份查询
		month=(TextView) findViewById(R.id.month);
		month.setOnClickListener(this);
		xueqi=(Spinner) findViewById(R.id.xueqi);
		btn_xueqi=(Button) findViewById(R.id.btn_xueqi);
		btn_xueqi.setOnClickListener(this);
		//切换回按月份查询
		btn_month=(Button) findViewById(R.id.btn_month);
		btn_month.setOnClickListener(this);
		// The default month text is the current month in yyyy-MM form, which initdata sends as the
		// date field.
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM");
		month.setText(sdf.format(new Date()));
		//设置头部数据
		xiaofei=(TextView) findViewById(R.id.xiaofei);
		chengji=(TextView) findViewById(R.id.chengji);
		//列表显示
		listview01=(XListView) findViewById(R.id.listview);
		// Load-more starts enabled, and showResult turns it off once the last page arrives.
		listview01.setPullLoadEnable(true);
		listview01.setXListViewListener(this);
		mHandler = new Handler();
		//初始化数据
		initdata();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.btn_xueqi:
			// Switching to semester mode only swaps visibility and fills the spinner. The query
			// itself fires from onItemSelected, and initdata tells the two modes apart by which
			// control is visible.
			btn_xueqi.setVisibility(View.GONE);
			btn_month.setVisibility(View.VISIBLE);
			month.setVisibility(View.GONE);
			xueqi.setVisibility(View.VISIBLE);
			initxueqi();
			break;
		case R.id.btn_month:
			btn_month.setVisibility(View.GONE);
			btn_xueqi.setVisibility(View.VISIBLE);
			month.setVisibility(View.VISIBLE);
			xueqi.setVisibility(View.GONE);
			// Returning to month mode restarts at page 1, so showResult builds a fresh list
			// instead of appending.
			page="1";
			listview01.setPullLoadEnable(true);
			initdata();
			break;
		case R.id.month:
			setDateTime();
			break;
		default:
			break;
		}
	}
	private void initxueqi() {
		//加载下拉列表
		String [] xq = {"上学期","下学期"};
		ArrayAdapter<String> xueqiname=new ArrayAdapter<String>(this, R.layout.spinner_layout,xq);
		xueqi.setAdapter(xueqiname);
		// sxueqi is 1-based while spinner positions are 0-based, so a previous choice is restored
		// at sxueqi-1. The value -1 means no semester has been chosen yet.
		if(sxueqi!=-1)
			xueqi.setSelection(sxueqi-1,true);
		xueqi.setOnItemSelectedListener(this);
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Stores the semester as 1-based, so spinner position 1 becomes 2, which initdata sends as
		// the xueqi field.
		sxueqi=xueqi.getSelectedItemPosition()+1;
		page="1";
		listview01.setPullLoadEnable(true);
		initdata();
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	protected int sxueqi=-1;
	public void initdata() {
		//初始化handler
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(msg.what == 1){
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				//请求并返回结果
				Map<String,Object> map = new HashMap<String, Object>();
				map.put("username",GinsengSharedPerferences.read(Stu_YKT_cyxf.this, "logininfo", "userName"));
				map.put("page",page);
				// At most one filter is sent: date when the month view is visible, otherwise xueqi
				// when the spinner is visible. If neither is visible, only username and page go
				// out.
				if(month.getVisibility()==View.VISIBLE){
					map.put("date", month.getText().toString());
				}else if(xueqi.getVisibility()==View.VISIBLE){
					map.put("xueqi", String.valueOf(sxueqi));
				}
				try {
					result=HttpUrlConnection.doPost("ykt_queryStbillByst.i", map);
				} catch (IOException e) {
					result=null;
					e.printStackTrace();
				}
				//通知主线程显示结果
				Message msg = handler.obtainMessage();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	public void showResult() throws JSONException{
		//请求失败时没有结果可显示
		if(result==null)
			return;
		JSONObject jsonObject=new JSONObject(result);
		String sfs=jsonObject.getString("sfs"),smo=jsonObject.getString("smo");
		xiaofei.setText("￥"+smo);
		chengji.setText("成绩："+sfs);
		// Page "1" marks a new query, so the earlier rows are dropped; any other page appends to
		// the existing list.
		if ("1".equals(page))
			list = new ArrayList<Map<String,Object>>();
		// The next page comes from the reply, so currentPage 3 makes the next load-more request
		// page 4.
		page=String.valueOf(jsonObject.getInt("currentPage")+1);
		JSONArray jsonArray=jsonObject.getJSONArray("list");
		if(jsonArray.length()>0){
			for(int i=0;i<jsonArray.length();i++){
				Map<String,Object> map= new HashMap<String, Object>();
				map.put("date", jsonArray.getJSONObject(i).getString("date"));
				map.put("money", jsonArray.getJSONObject(i).getString("money"));
				list.add(map);
			}
			// This check runs only when the page had rows. On the last page load-more is disabled,
			// and the toast is skipped when all rows fit on page 1.
			if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
				listview01.setPullLoadEnable(false);
				if(jsonObject.getInt("currentPage")!=1)
					Toast.makeText(this, "数据全部加载完毕!", Toast.LENGTH_LONG).show();
			}
		}
		// The adapter is built once and is then handed the list again, so the same adapter and
		// list view stay in use across pages.
		if(madapter==null){
			madapter = new Stu_YKT_cyxf_detailadapter(this,list);
			listview01.setAdapter(madapter);
		}else {
			madapter.uptPar_YKT_cyxf_detailadapter(list);
		}
		listview01.setEmptyView(findViewById(R.id.nullimg));
	}
	// Ends both the pull-to-refresh and load-more animations and sets the refresh label.
	private void onLoad() {
		listview01.stopRefresh();
		listview01.stopLoadMore();
		listview01.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// After 2000 ms the query restarts from page 1. onLoad runs as soon as the request thread
		// has been started.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page="1";
				listview01.setPullLoadEnable(true);
				initdata();
				onLoad();
			}
		}, 2000);
	}
	@Override
	public void onLoadMore() {
		// Load-more reuses the current page value, which showResult has already advanced to the
		// next page.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
				onLoad();
			}
		}, 2000);
	}
	private void setDateTime(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.date_dialog, null);
		final DatePicker datePicker=(DatePicker) v.findViewById(R.id.date_picker);
		//去除日期显示
		ViewGroup rootView = (ViewGroup) datePicker.getChildAt(0);
		ViewGroup childView = (ViewGroup) rootView.getChildAt(0);
		childView.getChildAt(2).setVisibility(View.GONE);
		//设置初始化日期
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The picker starts at today. No change listener is given because the values are read when
		// the positive button is pressed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar
				.get(Calendar.MONTH), calendar.get(Calendar.DATE), null);
		//日历控件
		builder.setTitle("请选择月份");
		builder.setView(v);
		builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				StringBuffer buffer = new StringBuffer();
				// DatePicker months are 0-based, so one is added and the result is zero-padded: a
				// month index of 2 gives "-03", matching the yyyy-MM text set in onCreate.
				buffer.append(String.format("%d-%02d", datePicker.getYear(), datePicker.getMonth() + 1));
				month.setText(buffer);
				page="1";
				listview01.setPullLoadEnable(true);
				//执行查找的方法
				initdata();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	//返回按钮
	public void Back(View view) {
		finish();
	}
	//沉浸状态栏
	private void smoothSwitchScreen() {
        // Below API 21, the content root is padded by the status bar height, read from the
        // platform dimen resource, and the window may draw under the bar.
        if (Build.VERSION.SDK_INT < 21) {
            ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarheight = getResources().getDimensionPixelSize(statusBarHeightId);
            rootView.setPadding(0, statusBarheight, 0, 0);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
	}
	public void translucentBar(int resource){
        // From API 19, the status bar is made translucent and a view of the status bar's height,
        // colored from the given resource, is added to the decor view to fill the area behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusBarHeightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int statusBarheight = getResources().getDimensionPixelSize(statusBarHeightId);

            View view = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarheight);
            view.setLayoutParams(params);
            view.setBackgroundColor(getResources().getColor(resource));

            ViewGroup parentView = (ViewGroup)getWindow().getDecorView();
            parentView.addView(view);

            // The layout's root view is set to fit system windows, so its content is padded below
            // the status bar instead of under the added colored view.
            ViewGroup primaryView = (ViewGroup)((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
            primaryView.setFitsSystemWindows(true);
            primaryView.setClipToPadding(true);
        }
	}
}
