/*
 * Shows per-student grade and card-spending figures for one class, filtered by month or by
 * semester and sorted by spending or by grade, in a paged pull-to-refresh list. onCreate starts
 * data_class, whose reply reaches the handler field as message 1 and fills the class spinner.
 * Picking a class sets classCode and builds the sort spinner, whose selection calls initdata.
 * initdata posts the current filters and page on a background thread, and its reply comes back as
 * message 2, which showResult merges into list. Every request reads page, type, classCode and
 * sxueqi, and checks which of month and xueqi_spinner is visible, so these must be set before
 * initdata runs.
 */
package com.quavevex.TeaActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.Tea_YKT_cyxfadapter;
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

/**
 * 一卡通 - 成绩消费分析
 */
@SuppressLint({ "ShowToast", "InflateParams", "SimpleDateFormat", "HandlerLeak" })
public class Tea_YKT_cyxf extends Activity implements View.OnClickListener,XListView.IXListViewListener{

	// 消费记录列表
	private XListView listview01;
	private TextView pfs2, pmo2, month;//平均成绩，平均消费，日期
	// Rows shown in the list; recreated when a reply for page 1 arrives and appended to for later
	// pages.
	private List<Map<String, Object>> list;
	// Kept in the same order as mStrings and the class JSON array, so one spinner position indexes
	// all three.
	private List<Map<String, Object>> list_class;
	private Tea_YKT_cyxfadapter madapter;
	private Spinner banji,paixu,xueqi_spinner;// 班级，排序，学期
	// Only used to post the delayed refresh and load-more runnables; server replies go through the
	// separate handler field.
	private Handler mHandler;
	
	private Button btn_month,btn_xueqi;
	//接口的url
	private static final String url = "app_queryClasses.i";//查询班级的url
	// Set from the class spinner selection and sent with every data request; null until a class is
	// chosen.
	private String classCode;
	//数据接收
	private String type = "",result_class, result,page = "1";
			
	private String[] mStrings ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tea_ykt_cyxf);
		ExitActivity.getInstance().addActivity(this);
		//关联组件
	    pfs2 = (TextView) findViewById(R.id.pfs);
		pmo2 = (TextView) findViewById(R.id.pmo);
		banji = (Spinner) findViewById(R.id.banji);
		paixu = (Spinner) findViewById(R.id.paixu);
		//日期默认显示当前日期
		month = (TextView) findViewById(R.id.month);
		// The month filter defaults to the current month in yyyy-MM form, the same shape that
		// setDateTime writes.
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM"); 
		String date = sdf.format(new Date());
		month.setText(date);
		month.setOnClickListener(this);
		xueqi_spinner = (Spinner) findViewById(R.id.xueqi);
		
		btn_xueqi=(Button) findViewById(R.id.btn_xueqi);
		btn_xueqi.setOnClickListener(this);
		btn_month=(Button) findViewById(R.id.btn_month);
		btn_month.setOnClickListener(this);
		
		listview01 = (XListView) findViewById(R.id.listview);
		
		// Only the class list is requested here; no records load until a class and a sort are
		// selected.
		data_class();
		
        //设置上拉加载可用
        listview01.setPullLoadEnable(true);
        //设置监听器，都是下拉刷新和上拉加载
        listview01.setXListViewListener(this);
        //Handler对象
        mHandler = new Handler();	
		
	}
	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Switches to semester filtering: hiding month makes initdata send xueqi instead of date,
		// and resetting page makes the next reply start a fresh list.
		case R.id.btn_xueqi:
			btn_xueqi.setVisibility(View.GONE);
			btn_month.setVisibility(View.VISIBLE);
			
			month.setVisibility(View.GONE);
			xueqi_spinner.setVisibility(View.VISIBLE);
			page = "1";
			initxueqi();
			break;
			
		case R.id.btn_month:
			btn_month.setVisibility(View.GONE);
			btn_xueqi.setVisibility(View.VISIBLE);
			
			month.setVisibility(View.VISIBLE);
			xueqi_spinner.setVisibility(View.GONE);
			page = "1";
			initdata();
			break;
			
		case R.id.month:
			setDateTime();
			break;
			
		default:
			break;
		}
	}
	
	//数据请求
	public void data_class() {
		new Thread() {
			public void run() {
				// 通过HashMap（map）来传递键值对（key-value）
				Map<String, Object> map = new HashMap<String, Object>();
				//将当前登录的用户名赋值给username字段
				map.put("username", GinsengSharedPerferences.read(Tea_YKT_cyxf.this, "logininfo", "userName"));
				// data数据交给doPost方法上传服务器
				try {
					result_class = HttpUrlConnection.doPost(url, map);
				} catch (IOException e) {
					e.printStackTrace();
					// On failure no message is sent, so the class spinner stays empty.
					return;
				}
				//发送消息
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}
	//处理数据
	@SuppressWarnings("deprecation")
	public void showResult_class() throws JSONException {
		final JSONArray jsonArray = new JSONArray(result_class);
		// An empty array leaves the spinner without an adapter, so no class can be chosen and no
		// records are requested.
		if(jsonArray.length()!=(0)){
		list_class = new ArrayList<Map<String, Object>>();
		mStrings = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", jsonArray.getJSONObject(i).getString("name"));
			map.put("classCode", jsonArray.getJSONObject(i).getString("classCode"));
			list_class.add(map);
			mStrings[i] = jsonArray.getJSONObject(i).getString("name");
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String> 
		(this, R.layout.spinner_layout, mStrings);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        banji.setAdapter(adapter);
        banji.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				try {
					// The code is read from the captured array by position, which works because
					// the array, list_class and mStrings share one order. Choosing a class
					// rebuilds the sort spinner, and that spinner's selection triggers the data
					// request.
					classCode = jsonArray.getJSONObject(position).getString("classCode");
					page = "1";
					initpaixu();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
        }
	}

	
	/**
	 * 加载下拉列表，设置值
	 */
	protected int sxueqi = -1;
	// Rebuilds the semester spinner from the xueqi array resource. sxueqi keeps a 1-based choice,
	// with -1 meaning none yet: selecting position 1 stores 2 and sends xueqi=2, and the next
	// rebuild reselects position 1.
	private void initxueqi() {
		String[] mStrings_xueqi = this.getResources().getStringArray(R.array.xueqi);
		ArrayAdapter<String> xueqiname = new ArrayAdapter<String>(
				this, R.layout.spinner_layout, mStrings_xueqi);
		xueqiname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		xueqi_spinner.setAdapter(xueqiname);
		// 设置默认值，显示当前值
		if (sxueqi != -1) {
			xueqi_spinner.setSelection(sxueqi-1, true);
		}
		xueqi_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sxueqi = xueqi_spinner.getSelectedItemPosition()+1;
				page = "1";
				initdata();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
			
	/**
	 * 加载下拉列表，设置值
	 */
	protected void initpaixu() {
		String[] mStrings_paixu = this.getResources().getStringArray(R.array.paixu);
		ArrayAdapter<String> paixuname = new ArrayAdapter<String>(
				this, R.layout.spinner_layout, mStrings_paixu);
		paixuname.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		paixu.setAdapter(paixuname);
		// 设置默认值，显示当前值
		if ("1".equals(type)) {
			paixu.setSelection(0, true);
		} else if ("0".equals(type)) {
			paixu.setSelection(1, true);
		}
		paixu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				String str = parent.getItemAtPosition(position).toString();
                // Entries of the paixu array must equal these literals exactly; any other entry is
                // ignored and sends no request.
                if ("消费排序".equals(str)) {
                	//获取当前的内容，并判断当前是那一种
    				page = "1";type = "1";
    				initdata();
				}else if ("成绩排序".equals(str)) {
					//获取当前的内容，并判断当前是那一种
    				page = "1";type = "0";
    				initdata();
				}
				}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

		
	}
	
	/**
	 * 加载数据
	 */
	public void initdata() {
		new Thread() {
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", GinsengSharedPerferences.read(Tea_YKT_cyxf.this, "logininfo", "userName"));
				map.put("page", page);
				map.put("classCode", classCode);
				map.put("type", type);
				// date is sent when month is visible; otherwise xueqi is sent if the semester
				// spinner is visible, and neither is sent if both are hidden.
				if (month.getVisibility() == View.VISIBLE) {
					map.put("date", month.getText().toString());
				} else {
					if (xueqi_spinner.getVisibility() == View.VISIBLE) {
							map.put("xueqi", String.valueOf(sxueqi));
					}
				}
				try {
					result = HttpUrlConnection.doPost("ykt_queryCjxf.i",
							map);
				} catch (IOException e) {
					e.printStackTrace();
					// As in data_class, a failed request sends no message, so the list keeps its
					// last state.
					return;
				}
				Message msg = handler.obtainMessage();
				msg.what = 2;
				handler.sendMessage(msg);
			}
		}.start();
	}

    /**
     * 设置显示在界面上的内容
     * @throws JSONException 
     */
	public void showResult() throws JSONException {
		JSONObject jsonObject = new JSONObject(result);
		// page is still "1" here only for a fresh query, because the next statement always
		// advances it from the reply.
		if ("1".equals(page)) {
			list = new ArrayList<Map<String,Object>>();
			listview01.setPullLoadEnable(true);
		}
		// The next page is derived from the server: currentPage 2 makes page "3", which onLoadMore
		// then requests.
		page = (jsonObject.getInt("currentPage") + 1) + "";
		String pfs = jsonObject.getString("pfs");
		pfs2.setText("平均成绩："+pfs);
		String pmo = jsonObject.getString("pmo");
		pmo2.setText("平均消费：" + pmo);
				
		// Rows are read unless both averages are "--"; pfs "--" with pmo "12.5" still parses the
		// list.
		if (!"--".equals(pfs) || !"--".equals(pmo)) {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("student", jsonArray.getJSONObject(i).getString(
						"sname"));
				map.put("zhanghao", jsonArray.getJSONObject(i).getString(
						"susername"));
				map.put("photo", jsonArray.getJSONObject(i).getString(
						"sphoto"));
				map.put("chengji", jsonArray.getJSONObject(i).getString("fs"));
				map.put("xiaofei", jsonArray.getJSONObject(i).getString("mo"));
				
				list.add(map);
			}
		}

		// The last page turns off pull-to-load. A reply for page 1 turns it back on.
		if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
	        //设置上拉加载不可用
	        listview01.setPullLoadEnable(false);
			// currentPage 3 with totalPage 3 ends paging, while currentPage 2 of 3 leaves it on.
			Toast.makeText(this, "数据全部加载完!", Toast.LENGTH_LONG).show();
		}
		
		// The adapter is created once, with the empty view attached; later replies hand it the new
		// list through uptTea_YKT_cyxfadapter.
		if (madapter == null) {
			madapter = new Tea_YKT_cyxfadapter(this,list);
			listview01.setAdapter(madapter);
			listview01.setEmptyView(findViewById(R.id.nullimg));
		} else{
			madapter.uptTea_YKT_cyxfadapter(list);
		} 

	}

	private void setDateTime() {
		DatePicker datePicker;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.date_dialog, null);
		// The next statement walks the picker's internal child views and hides the one at index 2
		// of its inner row, so it depends on that layout shape; it leaves fewer fields for the
		// month-only choice.
		datePicker = (DatePicker) v.findViewById(R.id.date_picker);
		((ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0))
				.getChildAt(2).setVisibility(View.GONE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// Starts the picker on today; the change listener is null because only the positive button
		// reads the values.
		datePicker.init(calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("请选择月份");
		builder.setView(v);
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
			
		});
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer buffer = new StringBuffer();
				// getMonth() is zero-based, so index 0 becomes "-01" and index 11 becomes "-12",
				// matching the yyyy-MM default.
				buffer.append(String.format("%d-%02d", datePicker.getYear(),(datePicker.getMonth() + 1)));
				month.setText(buffer);
				page = "1";
				initdata();
			}
		});
		builder.create().show();
	}

  /***
   * 下拉刷新,上拉加载
   */
	private void onLoad() {
	    // Stops both indicators and sets the refresh label; callers run it right after initdata
	    // starts, before any reply arrives.
	    listview01.stopRefresh();
	    listview01.stopLoadMore();
	    listview01. setRefreshTime("刚刚");	
	}
	
	@Override
	public void onRefresh() {
        // Waits 2000 ms on the main thread, then restarts from page 1 and re-enables the pull-load
        // that the last page may have turned off.
        mHandler.postDelayed(new Runnable() {
        	 
            @Override
            public void run() {         	
                page="1";
                initdata();
      		    onLoad();
                listview01.setPullLoadEnable(true);
            }
        }, 2000);	
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// No page reset here: it requests whatever page showResult last stored, which is
            	// the one after the latest reply.
            	initdata();
            	onLoad();
            }
        }, 2000);	
	}

    //返回
	public void Back(View view) {	
		finish();
	}

	//接收数据
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				try {
					showResult_class();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (msg.what == 2) {
				try {
					showResult();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};



}
