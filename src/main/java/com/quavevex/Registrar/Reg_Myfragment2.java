/*
 * Builds an office page with a grid of seven fixed tiles and a list of reminders from the server.
 * Two parallel arrays produce the grid, and a switch on tile position opens an activity or the
 * card dialog. The reminder list uses the same worker-thread-then-Handler pattern as the home
 * page: a thread posts the stored user name, keeps the reply in result, and signals the Handler,
 * whose showResult builds the rows. Rows are routed by their "name" text in ListOnItemClick.
 */
package com.quavevex.Registrar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.quavevex.TeaActivity.Tea_BanGongKaoQin;
import com.quavevex.TeaActivity.Tea_BanGongQingJia;
import com.quavevex.TeaActivity.Tea_BanGongRiZhi;
import com.quavevex.TeaActivity.Tea_LogAdd;
import com.quavevex.TeaActivity.Tea_YKT_cyxf;
import com.quavevex.TeaActivity.Tea_YKT_fangke;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Reg_Myfragment2 extends Fragment {

	private GridView reg_gview;
	/**
	 * Backs the grid adapter. getData fills it, and onCreateView creates it anew before each fill.
	 */
	private List<Map<String, Object>> data_list;
	private SimpleAdapter sim_adapter;
	private String username;
	/**
	 * Must pair index for index with stu_iconName. getData loops over this array's length, so the
	 * names array must be at least as long. The grid's click switch also assumes this exact order.
	 */
	private int[] stu_icon = { R.drawable.design_point,R.drawable.design_point2,R.drawable.design_point3,R.drawable.design_point4,R.drawable.design_point5,
			                R.drawable.design_point8,R.drawable.design_point9};
	private String[] stu_iconName = { "通知", "考勤", "考勤管理", "个人日志", "员工日志","请假管理","一卡通"};
	private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
	private ListView mListView;
	private String result;
	/**
	 * Rows of the reminder list, each holding "name" and "text" strings. showResult builds this
	 * list fresh on each call.
	 */
	private List<Map<String, Object>> list;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.reg_bangongyingyong, container, false);

		mListView = (ListView) view.findViewById(R.id.hdrb);
		
		username=GinsengSharedPerferences.read(view.getContext(), "logininfo", "userName");
		
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Checking getActivity skips a reply that arrives after the fragment has detached.
				// Otherwise showResult would build its adapter with a null context.
				if (msg.what == 1 && getActivity() != null) {
					try {
						showResult();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread() {
			public void run() {
				Map<String, Object> paramMap = new HashMap<String, Object>();
				paramMap.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
				try {
					result = HttpUrlConnection.doPost("app_rizhiTixing.i",paramMap);
				} catch (IOException e) {
					e.printStackTrace();
					// On a network error no message is sent, and the reminder list is left without
					// an adapter.
					return;
				}

				Message m = new Message();
				m.what = 1;
				handler.sendMessage(m);
			}
		}.start();

		reg_gview = (GridView) view.findViewById(R.id.reg_gview);
		data_list = new ArrayList<Map<String, Object>>();
		getData();
		String[] from = { "image", "text" };
		// The "image" value is a drawable resource id, and SimpleAdapter sets an Integer into an
		// ImageView as a resource. The "text" value goes into the text view.
		sim_adapter = new SimpleAdapter(getActivity(), 
				                        data_list, 
				                        R.layout.reg_imgtext, 
				                        from, 
				                        new int[] { R.id.mall_image,R.id.mall_text });
		reg_gview.setAdapter(sim_adapter);
		reg_gview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				// The case numbers follow the array order: position 0 is the first tile and
				// position 6 the last, which opens the card dialog. Tiles 1, 3 and 5 also pass
				// "dbmenu" as "2".
				switch (position) {
					case 0:
						Intent intent = new Intent(getActivity(), Reg_TongZhi.class);
						startActivity(intent);
						break;
					case 1:
						Intent intent1 = new Intent(getActivity(), Tea_BanGongKaoQin.class);
						intent1.putExtra("dbmenu", "2");
						startActivity(intent1);
						break;
					case 2:
						Intent intent2 = new Intent(getActivity(), Reg_KaoQinManage.class);
						startActivity(intent2);
						break;	
					case 3:
						Intent intent3 = new Intent(getActivity(), Tea_BanGongRiZhi.class);
						intent3.putExtra("dbmenu", "2");
						startActivity(intent3);
						break;
					case 4:
						Intent intent4 = new Intent(getActivity(), Reg_YuanGongRiZhi.class);
						startActivity(intent4);
						break;	
					case 5:
						Intent intent5 = new Intent(getActivity(), Tea_BanGongQingJia.class);
						intent5.putExtra("dbmenu", "2");
						startActivity(intent5);
						break;	
					case 6:

						showDialog_ykt();
						break;
				}
			}
		});

		return view;
	}

	/**
	 * Appends one map per icon and returns the same list, so a second call on the same data_list
	 * would duplicate all seven tiles.
	 */
	public List<Map<String, Object>> getData() {
		// cion和iconName的长度是相同的，这里任选其一都可以
		for (int i = 0; i < stu_icon.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", stu_icon[i]);
			map.put("text", stu_iconName[i]);
			data_list.add(map);
		}
		return data_list;
	}

	/**
	 * Expects a top-level JSON array whose objects each have "name" and "text". For example,
	 * [{"name":"x","text":"y"}] gives one row. A missing key throws before the adapter is set, so
	 * the list keeps whatever it showed before.
	 */
	private void showResult() throws JSONException {
		JSONArray reArray=new JSONArray(result);
		list = new ArrayList<Map<String, Object>>();
		for(int i=0;i<reArray.length();i++){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name",reArray.getJSONObject(i).getString("name"));
			map.put("text",reArray.getJSONObject(i).getString("text"));
			list.add(map);
		}

	  	String[] form2 = {"name","text"};
		SimpleAdapter simpleAdapter2 = new SimpleAdapter(getActivity(), list, R.layout.reg_bangongyingyong_item, form2, new int[]{R.id.dbname,R.id.dbtext});
		mListView.setAdapter(simpleAdapter2);

		// The listener is attached only after rows exist, so clicks before the reply arrives do
		// nothing.
		ListOnItemClick listOnItemClick = new ListOnItemClick();
        mListView.setOnItemClickListener(listOnItemClick);
	}

	/**
	 * Copies each top-level key of a JSON object into a HashMap. Nested objects and arrays stay as
	 * the org.json values that get returns. Unparsable input returns null after printing the
	 * error.
	 */
	public static Map<String, Object> getMap(String jsonString) {

		try {
			JSONObject jsonObject = new JSONObject(jsonString);

			Iterator<String> keyIter = jsonObject.keys();
			String key;
			Object value;
			Map<String, Object> map = new HashMap<String, Object>();
			while (keyIter.hasNext()) {
				key = (String) keyIter.next();
				value = jsonObject.get(key);
				map.put(key, value);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * list监听器
	 */
	public class ListOnItemClick implements OnItemClickListener{
		/**
		 * Looks up the clicked row's map through the adapter and acts on its name. A name that
		 * matches none of the branches does nothing.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Adapter myAptaer = parent.getAdapter();
			// The unchecked cast holds because showResult stores only strings from getString.
			Map<String,String> myMap = (Map<String,String>) myAptaer.getItem(position);//取出所选择的Map
			String name=myMap.get("name");
			String s = myMap.get("text");
			// The five log reminder names all open Tea_LogAdd and differ only in "type", from "1"
			// for the plain reminder up to "5" for the yearly one.
			if(name.equals("日志提醒")){
				Intent intent = new Intent(getActivity(),Tea_LogAdd.class);
				intent.putExtra("type", "1");
				intent.putExtra("dbmenu", "2");
				startActivity(intent);
			}else if(name.equals("周日志提醒")){
				Intent intent = new Intent(getContext(),Tea_LogAdd.class);
				intent.putExtra("type", "2");
				intent.putExtra("dbmenu", "2");
				startActivity(intent);
			}else if(name.equals("月日志提醒")){
				Intent intent = new Intent(getActivity(),Tea_LogAdd.class);
				intent.putExtra("type", "3");
				intent.putExtra("dbmenu", "2");
				startActivity(intent);
			}else if(name.equals("季度日志提醒")){
				Intent intent = new Intent(getActivity(),Tea_LogAdd.class);
				intent.putExtra("type", "4");
				intent.putExtra("dbmenu", "2");
				startActivity(intent);
			}else if(name.equals("年日志提醒")){
				Intent intent = new Intent(getActivity(),Tea_LogAdd.class);
				intent.putExtra("type", "5");
				intent.putExtra("dbmenu", "2");
				startActivity(intent);
			}else if(name.equals("学校通知")){
				Intent intent = new Intent(getActivity(),Reg_TongZhi.class);
				startActivity(intent);
			}else if(name.equals("请假审核")){
				Intent intent = new Intent(getActivity(),Tea_BanGongQingJia.class);
				intent.putExtra("dbmenu","2");
				// Unlike the other extras, "sta" is put as an int, so the receiver must read it as
				// an int.
				intent.putExtra("sta",1);
				startActivity(intent);
			}else if(name.equals("教育局通知")){
				Intent intent = new Intent(getActivity(),Reg_EduTongZhi.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows a card dialog that keeps the cyxf and fangke buttons visible and hides czjl with its
	 * separator. Each visible button starts its activity and then cancels the dialog.
	 */
	private void showDialog_ykt(){
		final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.tea_dialog_ykt);

		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); //获取dialog 属性
		WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display d = windowManager.getDefaultDisplay(); //为获取屏幕宽、高
		// The cast truncates the width: a 1080-pixel screen gives 648, and 1081 gives 648.6, which
		// becomes 648.
		p.width = (int) (d.getWidth() * 0.6);   //宽度设置为屏幕的0.6（屏幕宽、高均可）
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applied after show() so these attributes are set on the window the dialog is already
		// using.
		dialog.getWindow().setAttributes(p);     //设置生效
		window.setWindowAnimations(R.style.Dialog);

		final Button cyxf =(Button)window.findViewById(R.id.cyxf);
		final Button czjl=(Button)window.findViewById(R.id.czjl);
		final Button fangke =(Button)window.findViewById(R.id.fangke);
		View line01=(View)window.findViewById(R.id.line01);
		View line02=(View)window.findViewById(R.id.line02);

		// Hiding czjl together with line01 keeps a stray separator from showing next to a missing
		// button.
		czjl.setVisibility(View.GONE);
		line01.setVisibility(View.GONE);

		line02.setVisibility(View.VISIBLE);
		fangke.setVisibility(View.VISIBLE);

		cyxf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), Tea_YKT_cyxf.class);
				startActivity(intent);
				dialog.cancel();
			}
		});

		fangke.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), Tea_YKT_fangke.class);
				intent.putExtra("dbmenu", "2");
				startActivity(intent);
				dialog.cancel();
			}
		});
	}

}
