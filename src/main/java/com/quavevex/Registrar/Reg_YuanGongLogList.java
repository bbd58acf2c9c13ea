/*
 * Shows a paged list of employee logs of one period type, which arrives as the "type" extra.
 * initdata runs a background thread that posts the saved user name, the type and the page to
 * "app_queryYgLogP.i", stores the reply in result, and signals a main-thread handler. That handler
 * runs showResult, which parses the page into mylist and passes it to the adapter. The page field
 * links these steps: "1" makes showResult start a fresh list, and each parsed page moves it to the
 * next page. Pull-to-refresh resets page to "1", and pull-up loading requests whatever page
 * showResult stored last.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.RegLogYgListAdapter;
import com.quavevex.bean.ExitActivity;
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
import org.json.JSONObject;

public class Reg_YuanGongLogList  extends Activity implements RegLogYgListAdapter.CallBack,XListView.IXListViewListener{

    private RegLogYgListAdapter adapter;
    private List<Map<String, Object>> list;
    private String type;
    private String result;
    /**
     * Next page to request, kept as a string because it goes straight into the post parameters;
     * "1" also tells showResult to start the row list from scratch.
     */
    private String page = "1";
    private XListView LogList;
    private View loadmore;
    private TextView load;
    private LinearLayout  lmlay;
    private int visibleLastIndex = 0;   //最后的可视项索引
    private int visibleItemCount;       // 当前窗口可见项总数
    /**
     * Rows shown by the adapter, one map per log entry, keyed by the names set in showResult.
     */
    private ArrayList<Map<String, Object>> mylist = new ArrayList<Map<String, Object>>();
    private Integer allrow;
    private ImageView nullimg;
    private Handler mHandler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_yuangongloglist);
        ExitActivity.getInstance().addActivity(this);
        nullimg = (ImageView) findViewById(R.id.nullimg);
        loadmore = LayoutInflater.from(this).inflate(R.layout.footer, null);
        load = (TextView) loadmore.findViewById(R.id.id);
        lmlay = (LinearLayout) findViewById(R.id.lmlay);
        LogList = (XListView) this.findViewById(R.id.listview);

        Bundle bundle = this.getIntent().getExtras();

        // The launching intent must carry a "type" extra, or equals below throws.
        // Reg_YuanGongRiZhi sends "1" to "5". Values "2" to "5" pick the week, month, quarter or
        // year title, and any other value keeps the layout's own title.
        type = bundle.getString("type");
        TextView top_title = (TextView)findViewById(R.id.top_title);
        if(type.equals("2")){
            top_title.setText("员工周日志");
        }else if(type.equals("3")){
            top_title.setText("员工月日志");
        }else if(type.equals("4")){
            top_title.setText("员工季日志");
        }else if(type.equals("5")){
            top_title.setText("员工年日志");
        }

        LogList = (XListView)findViewById(R.id.listview);//实例化XlistView
        LogList.setPullLoadEnable(true);//设置支持上拉加载更多
        // The first load starts here, with page still at "1".
        initdata();

        LogList.setXListViewListener(this);
        mHandler = new Handler();
    }
    public void initdata(){
        // This handler is created on the thread that calls initdata, which is the main thread both
        // from onCreate and from the delayed runnables. So handleMessage and showResult can touch
        // the views.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==1){
                    try {
                        showResult();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        //数据加载
        Thread td = new Thread(){
            @Override
            public void run() {
                try {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", GinsengSharedPerferences.read(Reg_YuanGongLogList.this,"logininfo","userName"));
                    map.put("type", type);
                    map.put("page", page);
                    // On IOException, no message is sent, so showResult does not run for
                    // this load.
                    result = HttpUrlConnection.doPost("app_queryYgLogP.i", map);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                // result is written on the worker thread before this message is sent, which is
                // what lets showResult read it on the main thread.
                Message m = new Message();
                m.what=1;

                handler.sendMessage(m);
            }
        };
        td.start();
    }

    //点击事件
    @Override
    public void click(View v) {}
    // backbutton
    public void back(View v) {
        finish();
    }

    public void showResult()throws JSONException {
        JSONObject pageinfo = new JSONObject(result);
        if("1".equals(page)){//如果是加载第一页，重新初始化list
            mylist = new ArrayList<Map<String, Object>>();
        }
        // For example, a reply with currentPage 2 sets page to "3", which the next load-more
        // requests.
        page=String.valueOf(pageinfo.getInt("currentPage")+1);
        allrow = pageinfo.getInt("allRow");
        JSONArray reArray = pageinfo.getJSONArray("list");

        if (reArray.length() > 0) {
            for (int i = 0; i < reArray.length(); i++) {
                // Each log entry's JSON fields are copied under the keys the adapter reads.
                // getString throws JSONException if a field is missing, and the handler then only
                // prints the stack trace.
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("name",reArray.getJSONObject(i).getString("ygname"));
                map.put("time", reArray.getJSONObject(i).getString("ygdate"));
                map.put("zongjie", reArray.getJSONObject(i).getString("ygzj"));
                map.put("jihua", reArray.getJSONObject(i).getString("ygjh"));
                map.put("xinqing", reArray.getJSONObject(i).getString("ygxq"));
                map.put("weizhi", reArray.getJSONObject(i).getString("ygwz"));
                map.put("pishi", reArray.getJSONObject(i).getString("ygldps"));
                map.put("anpai", reArray.getJSONObject(i).getString("ygldapgz"));
                map.put("id", reArray.getJSONObject(i).getString("id"));
                mylist.add(map);
            }
        }
        // The adapter and the empty view are set up on the first result only. Later pages and
        // refreshes hand the whole list over again through updateView.
        if(adapter == null){
            adapter = new RegLogYgListAdapter(Reg_YuanGongLogList.this,mylist,type,Reg_YuanGongLogList.this);
            LogList.setAdapter(adapter);
            LogList.setEmptyView(findViewById(R.id.nullimg));
        }else{
            adapter.updateView(mylist);
        }

        //如果当前的页等于总页数，则取消滑动事件
        if(pageinfo.getInt("currentPage")==pageinfo.getInt("totalPage")){
            // On the last page pull-up loading is turned off; onRefresh turns it back on.
            LogList.setPullLoadEnable(false);
            lmlay.removeView(load);
            Toast.makeText(Reg_YuanGongLogList.this, "数据全部加载完!", Toast.LENGTH_LONG).show();
        }
        // allRow 0 means the query matched no logs, so the placeholder image is shown.
        if(pageinfo.getInt("allRow") == 0){
            nullimg.setVisibility(View.VISIBLE);//没有数据，则添加一张无数提示条
        }

    }

    /**
     * Stops both list indicators and stamps the refresh time with the text meaning "just now".
     */
    private void onLoad() {
        LogList.stopRefresh();
        LogList.stopLoadMore();
        LogList.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        // The refresh runs 2000 ms later on the main thread. initdata only starts the worker, so
        // onLoad resets the indicators before the reply arrives, and the new rows appear when
        // showResult runs.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = "1";
                mylist = new ArrayList<Map<String, Object>>();
                initdata();
                onLoad();
                LogList.setPullLoadEnable(true);
            }
        }, 2000);
    }
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // page already holds the next page number set by the last showResult.
                initdata();
                onLoad();
            }
        }, 2000);
    }
}
