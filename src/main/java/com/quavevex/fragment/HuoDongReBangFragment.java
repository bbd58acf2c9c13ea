/*
 * Loads a paged list of activities for the `sid` passed in the fragment arguments, shows them in
 * an `XListView` with pull-to-refresh and load-more, and lets the user sign up for an activity or
 * cancel a sign-up from each row. `onCreateView` calls `initdata`, which posts the request on a
 * background thread and hands the reply to a main-thread `Handler`. That handler stops the list
 * indicators and calls `showResult`, which parses the JSON into `list` and passes it to
 * `ListViewAdapter`. The `page` field is shared state: `onRefresh` resets it to "1" and each
 * parsed reply advances it. The row buttons post to their own endpoints and refresh the list after
 * a successful reply.
 */
package com.quavevex.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.quavevex.activity.load.XListView;
import com.quavevex.adapter.TeaTongzhiAdapter;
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

/**
 * Acts as the adapter's callback, where `Click` redraws the rows, and as the `XListView` listener
 * that receives pull-to-refresh and load-more events.
 */
public class HuoDongReBangFragment extends Fragment implements TeaTongzhiAdapter.CallBack, XListView.IXListViewListener {
    //listView数据源相关变量
    private String urlStr = "app_SJhuodonglist.i";
    /**
     * Taken from the fragment arguments and sent with every request; when it is the empty string,
     * `showResult` builds no rows and only sets the empty view.
     */
    private String sid;

    private XListView mListView;
    /**
     * Main-thread handler used only to delay `onRefresh` and `onLoadMore` work by 2000 ms.
     */
    private Handler mHandler;
    private ListViewAdapter mListViewAdapter;
    private View view;
    /**
     * Rows collected across pages, each a map keyed by the JSON field names plus `isBm`; the
     * adapter holds this same list object.
     */
    private List<Map<String, Object>> list;
    /**
     * Raw reply text, written on the request thread and read by `showResult` on the main thread.
     */
    private String result;
    /**
     * Next page to request, as a string; after a reply with `currentPage` 2 it becomes "3".
     */
    private String page = "1";
    /**
     * Reply text from the sign-up request: "0" means failure, "1" means success, and null means
     * the request threw.
     */
    private String bmresult;
    /**
     * Reply text from the cancel request, using the same values as `bmresult`.
     */
    private String wbmresult;
    /**
     * Set by `onLoadMore` and cleared when the list reply arrives, so only one load-more runs at a
     * time.
     */
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_hdrb, container, false);
        sid = getArguments().getString("sid");
        mListView = (XListView)view.findViewById(R.id.hdrb);
        // Load-more starts enabled; `showResult` turns it off on the last page.
        mListView.setPullLoadEnable(true);
        // The first page is requested before the listener is attached.
        initdata();
        mListView.setXListViewListener(this);
        mHandler = new Handler();
        return view;
    }
    /**
     * Posts user name, `sid` and `page` from a new thread. The handler is bound to the calling
     * thread, which is the main thread both from `onCreateView` and from the `mHandler` runnables,
     * so `showResult` runs on the UI thread.
     */
    private void initdata() {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                loadingMore = false;
                onLoad();
                if (msg.what == 1) {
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
                Map<String, Object> map = new HashMap<String, Object>();
                // The user name is read from the "logininfo" preferences through the hosting
                // activity.
                map.put("username", GinsengSharedPerferences.read(getActivity(), "logininfo", "userName"));
                map.put("sid", sid);
                map.put("page", page);
                // An obtained message starts with `what` 0, so the value stays 0 unless `doPost`
                // returns.
                Message m = handler.obtainMessage();
                try {
                    result = HttpUrlConnection.doPost(urlStr, map);
                    m.what = 1;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // This message is sent even when doPost threw, but then with what 0, so only the
                // indicators stop and showResult is skipped.
                handler.sendMessage(m);
            }
        }.start();
    }

    /**
     * Parses `result`. If a required key is missing, the `JSONException` propagates to the
     * handler, where it is printed and the displayed rows stay as they were.
     */
    public void showResult() throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        if(sid.equals(""))
        {
            mListView.setEmptyView(view.findViewById(R.id.nullimg));
        }else{
            // A new list is made only for page "1", so later pages append. After a refresh, a
            // reply with `currentPage` 1 starts a fresh list and sets `page` to "2"; the next
            // load-more sends "2" and adds to the same list.
            if ("1".equals(page)) {
                list = new ArrayList<Map<String, Object>>();
            }


            // The next page is taken from the server's `currentPage`, not from the value that was
            // sent.
            page = String.valueOf(jsonObject.getInt("currentPage") + 1);
            // With allRow 0 nothing is added, but page has already been advanced.
            if (jsonObject.getInt("allRow") != 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", jsonArray.getJSONObject(i).getString("name")); //活动名称
                    map.put("neirong", jsonArray.getJSONObject(i).getString("neirong")); //活动内容
                    map.put("jzdate", jsonArray.getJSONObject(i).getString("jzdate")); //截止日期
                    map.put("hdid", jsonArray.getJSONObject(i).getString("hdid"));  //活动ID
                    map.put("fqrname", jsonArray.getJSONObject(i).getString("fqrname"));
                    map.put("banji", jsonArray.getJSONObject(i).getString("banji"));  //班级
                    map.put("fbdate", jsonArray.getJSONObject(i).getString("fbdate"));  //发布时间
                    map.put("bmnum", jsonArray.getJSONObject(i).getString("bmnum"));  //已报名人数
                    map.put("touxiang", jsonArray.getJSONObject(i).getString("touxiang")); //头像
                    map.put("baoming", jsonArray.getJSONObject(i).getString("baoming")); //报名人名字

                    // The JSON key "bao" is stored as `isBm`; the adapter reads "1" as not yet
                    // signed up and "2" as signed up.
                    map.put("isBm", jsonArray.getJSONObject(i).getString("bao"));
                    list.add(map);
                }
                // On the last page load-more is switched off; `onRefresh` switches it back on.
                if(jsonObject.getInt("currentPage")==jsonObject.getInt("totalPage")){
                    mListView.setPullLoadEnable(false);
                    // The toast is skipped when the server reports currentPage 1.
                    if(jsonObject.getInt("currentPage") != 1) {
                        Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // The first successful reply creates the adapter; later replies hand over the list and
            // collapse any open detail panel.
            if (mListViewAdapter == null) {
                mListViewAdapter = new ListViewAdapter(list,this.getActivity(),this);
                mListView.setAdapter(mListViewAdapter);
            } else {
                mListViewAdapter.upthdAdapter(list);
            }
        }
        // Set in both branches; the list shows this view whenever the adapter reports zero rows.
        mListView.setEmptyView(view.findViewById(R.id.nullimg));
    }


    @Override
    public void Click() {
        // Redraws all rows from the current list without fetching anything.
        mListViewAdapter.notifyDataSetChanged();

    }
    /**
     * Each row shows the publisher, class, dates, title, content and sign-up count, a names grid,
     * a detail panel toggled by `button1`, and `button2`, whose label and action depend on `isBm`.
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Context mContext;
        private TeaTongzhiAdapter.CallBack callBack;
        /**
         * Position of the one row whose detail panel is open, or -1 when none is open; opening
         * another row closes the previous one.
         */
        private int expandPosition = -1;

        public void upthdAdapter(List<Map<String, Object>> list) {
            // Reset because a position in the new list may refer to a different activity.
            expandPosition = -1;
            this.list=list;
            this.notifyDataSetChanged();
        }

        public ListViewAdapter(List<Map<String, Object>> list, Context mContext,TeaTongzhiAdapter.CallBack callBack) {
            this.list = list;
            this.mContext = mContext;
            this.callBack = callBack;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows, which lets the empty view appear.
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are looked up only when a row is inflated; recycled rows take their holder
            // back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_wocanyu_item, null, false);
                holder.TextView1 = (TextView) convertView.findViewById(R.id.stuname);
                holder.TextView2 = (TextView) convertView.findViewById(R.id.stubanji);
                holder.TextView3 = (TextView) convertView.findViewById(R.id.time);
                holder.TextView4 = (TextView) convertView.findViewById(R.id.biaoti);
                holder.TextView5 = (TextView) convertView.findViewById(R.id.zhengwen);
                holder.TextView6 = (TextView) convertView.findViewById(R.id.jizhitime);
                holder.TextView7 = (TextView) convertView.findViewById(R.id.baomingnum);
                holder.TextView8 = (TextView) convertView.findViewById(R.id.wbaomingnum);
                holder.neirong = (LinearLayout) convertView.findViewById(R.id.bmxqk);
                holder.button1 = (Button) convertView.findViewById(R.id.bmxq);
                holder.button2 = (Button) convertView.findViewById(R.id.qxbm);
                holder.gridView =(GridView) convertView.findViewById(R.id.listview_item_gridview);
                holder.gridView2=(GridView) convertView.findViewById(R.id.wlistview_item_gridview);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
                if(list!=null){
                if (holder.TextView1 != null) {
                    holder.TextView1.setText((String) list.get(position).get("fqrname"));
                }
                if (holder.TextView2 != null) {
                    holder.TextView2.setText("（" + (String) list.get(position).get("banji") + "）");
                }
                if (holder.TextView3 != null) {
                    holder.TextView3.setText((String) list.get(position).get("fbdate"));
                }
                if (holder.TextView4 != null) {
                    holder.TextView4.setText((String) list.get(position).get("name"));
                }
                if (holder.TextView5 != null) {
                    holder.TextView5.setText((String) list.get(position).get("neirong"));
                }
                if (holder.TextView6 != null) {
                    holder.TextView6.setText("截止时间：" + (String) list.get(position).get("jzdate"));
                }
                if (holder.TextView7 != null) {
                    holder.TextView7.setText("已报名(" + (String) list.get(position).get("bmnum") + ")");
                    // The names grid is shown only when the count string is not "0", and hidden
                    // otherwise.
                    if(!list.get(position).get("bmnum").equals("0")){
                          holder.gridView.setVisibility(View.VISIBLE);
                    } else {
                          holder.gridView.setVisibility(View.GONE);
                    }
                    }
                // This view is hidden without a null check, so the row layout must contain
                // `wbaomingnum`.
                holder.TextView8.setVisibility(View.GONE);
                if (holder.neirong != null) {
                    // Both branches are set because a recycled row may still carry the visibility
                    // of another position.
                    if (expandPosition == position) {
                        holder.neirong.setVisibility(View.VISIBLE);
                    } else {
                        holder.neirong.setVisibility(View.GONE);
                    }

                }

                if (holder.button1 != null) {
                    holder.button1.setText("报名详情");
                    // The listener is replaced on every bind, so it acts on the row's current
                    // position.
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (expandPosition == position) {
                                expandPosition = -1;
                            } else {
                                expandPosition = position;

                            }
                            // Redraws every row so the previously opened panel closes.
                            notifyDataSetChanged();
                        }
                    });
                }
                if (holder.button2 != null) {
                    // "1" shows sign-up and "2" shows cancel; any other value sets neither the
                    // label nor the listener.
                    if(list.get(position).get("isBm").equals("1"))
                    {
                        holder.button2.setText("报名");
                        holder.button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Created inside the click on the main thread, so the toasts and
                                // `startRefresh` run on the UI thread.
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if(msg.what==1){
                                            try {
                                                // If the request threw, bmresult is null. A null
                                                // value makes equals throw, which lands in the catch
                                                // and shows the connection-failure toast.
                                                if (bmresult.equals("0")) {
                                                    Toast.makeText(mContext, "报名失败！", Toast.LENGTH_LONG).show();
                                                }else if(bmresult.equals("1")){
                                                    Toast.makeText(mContext, "报名成功！", Toast.LENGTH_LONG).show();
                                                    // The list is refreshed only on success, so the
                                                    // row's `isBm` and count are reloaded from the
                                                    // server.
                                                    mListView.startRefresh();
                                                }
                                            }catch (Exception e) {
                                                Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                };
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        map.put("username", GinsengSharedPerferences.read(mContext,"logininfo", "userName"));
                                        map.put("sid", sid);
                                        // `hdid` comes from the row at the clicked position in the
                                        // adapter's list.
                                        map.put("hdid",list.get(position).get("hdid").toString());
                                        try {
                                            bmresult = HttpUrlConnection.doPost("app_baomingHuodong.i", map);
                                        } catch (IOException e) {
                                            // Null leads the handler into its catch branch, which
                                            // shows the connection-failure toast.
                                            bmresult = null;
                                            e.printStackTrace();

                                        }
                                        // `what` is always 1 here, unlike in `initdata`, so the
                                        // handler checks the reply every time.
                                        Message m = new Message();
                                        m.what = 1;
                                        handler.sendMessage(m);
                                    }
                                }.start();


                            }
                        });}else if(list.get(position).get("isBm").equals("2"))
                    {
                        holder.button2.setText("取消报名");
                        holder.button2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final Handler handler = new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        if(msg.what==1){
                                            try {
                                                // As with sign-up, a null reply goes to the catch
                                                // branch and a successful cancel triggers a refresh.
                                                if (wbmresult.equals("0")) {
                                                    Toast.makeText(mContext, "取消失败！", Toast.LENGTH_LONG).show();
                                                }else if(wbmresult.equals("1")){
                                                    Toast.makeText(mContext, "取消成功！", Toast.LENGTH_LONG).show();
                                                    mListView.startRefresh();
                                                }
                                            }catch (Exception e) {
                                                Toast.makeText(mContext, "连接服务器失败！", Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                };
                                new Thread() {
                                    @Override
                                    public void run() {
                                        Map<String, Object> map = new HashMap<String, Object>();
                                        // The cancel request sends only `sid` and `hdid`, with no
                                        // user name.
                                        map.put("sid", sid);
                                        map.put("hdid",list.get(position).get("hdid").toString());
                                        try {
                                            wbmresult = HttpUrlConnection.doPost("app_quxiaobaoming.i", map);
                                        } catch (IOException e) {
                                            wbmresult = null;
                                            e.printStackTrace();

                                        }
                                        Message m = new Message();
                                        m.what = 1;
                                        handler.sendMessage(m);
                                    }
                                }.start();
                            }
                        });
                    }
                }if(holder.gridView!=null){
                    // Names are split on commas: "A,B" gives two cells, and an empty string gives
                    // one empty cell because `split` returns a single empty element.
                    String[] bmr =list.get(position).get("baoming").toString().split(",");
                    List<Map<String,Object>> bmItem = new ArrayList<Map<String,Object>>();
                    for (int i = 0; i < bmr.length; i++) {
                        HashMap<String,Object> map = new HashMap<String,Object>();
                        map.put("baoming",bmr[i]);
                        bmItem.add(map);
                    }
                    // A new grid adapter is built on every bind, mapping key "baoming" to
                    // `R.id.name` in `hdrb_item`.
                    holder.gridView.setAdapter(new SimpleAdapter(getContext(), bmItem, R.layout.hdrb_item, new String[] { "baoming" }, new int[] { R.id.name }));

                }


            }

            return convertView;
        }

        /**
         * Holds the views of one inflated row so `getView` does not look them up again.
         */
        private class ViewHolder {
            public TextView TextView1;
            public TextView TextView2;
            public TextView TextView3;
            public TextView TextView4;
            public TextView TextView5;
            public TextView TextView6;
            public TextView TextView7;
            public TextView TextView8;
            public LinearLayout neirong;
            public Button button1;
            public Button button2;
            GridView gridView;
            public GridView gridView2;

        }
    }

    /**
     * Stops both the header and footer indicators and sets the refresh-time label.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // After 2000 ms, resets to page "1" and re-enables load-more; the indicators stop at once,
        // and the list is replaced when the reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = "1";
                initdata();
                onLoad();
                mListView.setPullLoadEnable(true);

            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // Ignores load-more requests while one is still in flight.
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No page reset here: the request uses the page value that the last showResult
                // advanced. The footer stops when the response arrives.
                initdata();
            }
        }, 2000);
    }
}
