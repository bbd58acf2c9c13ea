/*
 * Shows a paged list of entries fetched from the server for the sid passed in the arguments, with
 * pull-to-refresh and load-more. initdata posts the username, sid and page on a background thread,
 * stores the raw reply in result and then signals a handler on the main thread. That handler calls
 * showResult, which parses the JSON, adds rows to list and moves page forward. onRefresh and
 * onActivityResult set page back to "1" so the next result starts a new list, while onLoadMore
 * keeps the current page. The inner adapter draws each row with an expandable sign-up section and
 * a grid of names, and it starts Activity_zhuanyihuodong for a tapped row.
 */
package com.quavevex.fragment;

import android.content.Context;
import android.content.Intent;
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

import com.quavevex.activity.Activity_zhuanyihuodong;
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

public class WoFaQiFragment extends Fragment implements TeaTongzhiAdapter.CallBack, XListView.IXListViewListener {
    private View view;
    /**
     * Endpoint path passed unchanged to HttpUrlConnection.doPost on every request.
     */
    private String urlStr = "app_SJfaqi.i";
    /**
     * page is kept as text because it goes straight into the POST map, and it always holds the
     * next page to request. sid starts from the fragment arguments and can be replaced by
     * onActivityResult.
     */
    private String page = "1", sid;
    private XListView mListView;
    private ListViewAdapter mListViewAdapter; // 配置器
    private Handler mHandler;
    private ArrayList<ArrayList<HashMap<String, Object>>> mArrayList;
    /**
     * Rows gathered across pages; showResult creates a new list only when the page being shown is
     * "1", otherwise it appends.
     */
    private List<Map<String, Object>> list;
    /**
     * Written by the background thread and read by showResult on the main thread once the message
     * arrives.
     */
    private String result;
    private int selectposition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle must carry "sid" before initdata runs, because the first request
        // sends it.
        view = inflater.inflate(R.layout.activity_hdrb, container, false);
        sid = getArguments().getString("sid");
        mListView = (XListView) view.findViewById(R.id.hdrb);
        // Load-more starts enabled; showResult turns it off when the server reports its last page.
        mListView.setPullLoadEnable(true);
        initdata();
        mListView.setXListViewListener(this);
        // Used only by the refresh and load-more callbacks, which the list view raises later
        // through the listener set above.
        mHandler = new Handler();
        return view;
    }

    private void initdata() {
        // 请求服务 获取数据
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    try {
                        showResult();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The POST runs off the UI thread. A message with what == 1 is sent afterwards only when
        // the request succeeds.
        new Thread() {
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                // Username comes from the "logininfo" preferences under the key "userName".
                map.put("username", GinsengSharedPerferences.read(getActivity(),"logininfo","userName"));
                map.put("sid", sid);
                map.put("page", page);
                try {
                    result = HttpUrlConnection.doPost(urlStr, map);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                Message m = new Message();
                m.what = 1;
                handler.sendMessage(m);
            }

        }.start();

    }

    /**
     * The whole reply is parsed first, so a reply that is not JSON throws here even when sid is
     * empty.
     */
    public void showResult() throws JSONException {
        JSONObject jsonObject = new JSONObject(result);
        // With an empty sid no rows are read; only the empty view is set.
        if (sid.equals("")) {
            mListView.setEmptyView(view.findViewById(R.id.nullimg));
        } else {
            // Page "1" means a fresh load, so earlier rows are dropped. Later pages append to the
            // same list object the adapter holds.
            if ("1".equals(page))
                list = new ArrayList<Map<String, Object>>();
            // The next page comes from the server's currentPage, not from a local counter. For
            // example, a reply with currentPage 2 sets page to "3" for the next load-more.
            page = (jsonObject.getInt("currentPage") + 1) + "";
            // When allRow is 0 nothing is added, but an existing adapter is still handed list.
            // After a reset that list is the new empty one, so old rows disappear.
            if (jsonObject.getInt("allRow") != 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Each field is read with getString, so a missing key throws and stops the
                    // loop. Rows added before that point stay in list.
                    map.put("name", jsonArray.getJSONObject(i).getString("name"));
                    map.put("neirong", jsonArray.getJSONObject(i).getString("neirong"));
                    map.put("jzdate", jsonArray.getJSONObject(i).getString("jzdate"));
                    map.put("hdid", jsonArray.getJSONObject(i).getString("hdid"));
                    map.put("fqrname", jsonArray.getJSONObject(i).getString("fqrname"));
                    map.put("banji", jsonArray.getJSONObject(i).getString("banji"));
                    map.put("fbdate", jsonArray.getJSONObject(i).getString("fbdate"));
                    map.put("bmnum", jsonArray.getJSONObject(i).getString("bmnum"));
                    map.put("touxiang", jsonArray.getJSONObject(i).getString("touxiang"));
                    map.put("baoming", jsonArray.getJSONObject(i).getString("baoming"));
                    list.add(map);
                }
                // On the last page load-more is switched off. The toast appears only when there
                // was more than one page: totalPage 1 at page 1 gives no toast, while totalPage 3
                // at page 3 does.
                if (jsonObject.getInt("currentPage") == jsonObject.getInt("totalPage")) {
                    mListView.setPullLoadEnable(false);
                    if (jsonObject.getInt("currentPage") != 1)
                        Toast.makeText(getActivity(), "数据全部加载完!", Toast.LENGTH_LONG).show();
                }
                // The adapter is built on the first reply that has rows. Later replies go through
                // upthdAdapter, which also collapses any expanded row.
                if (mListViewAdapter == null) {
                    mListViewAdapter = new ListViewAdapter(list, getActivity(), this);
                    mListView.setAdapter(mListViewAdapter);
                } else {
                    mListViewAdapter.upthdAdapter(list);
                }
            } else if (mListViewAdapter != null) {
                mListViewAdapter.upthdAdapter(list);
            }
        }
        // Set in every branch; the list view shows this image whenever the adapter has no rows.
        mListView.setEmptyView(view.findViewById(R.id.nullimg));
    }

    @Override
    public void Click() {
        mListViewAdapter.notifyDataSetChanged();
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
        // After a 2000 ms delay the page resets and a request starts. onLoad runs right after the
        // thread starts, so the indicators stop before the reply arrives.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = "1";
                initdata();
                onLoad();
                // Turned back on because an earlier last page may have disabled it.
                mListView.setPullLoadEnable(true);
            }
        }, 2000);

    }

    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No reset here: page still holds the value showResult last set, so the following
                // page is fetched.
                initdata();
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Result code 20 takes the sid the transfer screen returns and reloads from the first page.
        if (resultCode == 20) {
            sid = intent.getStringExtra("sid");
            page = "1";
            mListView.setPullLoadEnable(true);
            initdata();
        }
    }

    /**
     * Shares the fragment's list object. expandPosition is the index of the single expanded row,
     * and -1 means no row is expanded.
     */
    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String, Object>> list;
        private Context mContext;
        private int expandPosition = -1;
        private TeaTongzhiAdapter.CallBack callBack;

        public void upthdAdapter(List<Map<String, Object>> list) {
            // Expansion is cleared because after new data a position may point to a different row.
            expandPosition = -1;
            this.list = list;
            this.notifyDataSetChanged();
        }

        public ListViewAdapter(List<Map<String, Object>> list, Context mContext,
                               TeaTongzhiAdapter.CallBack callBack) {
            super();
            this.list = list;
            this.mContext = mContext;
            this.callBack = callBack;
        }

        @Override
        public int getCount() {
            // A null list counts as empty rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list == null ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they are not stable across data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Views are only looked up when a row view is new. Recycled views reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_wofaqi_listv, null, false);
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
                holder.button2 = (TextView) convertView.findViewById(R.id.zyhd);
                holder.gridView = (GridView) convertView.findViewById(R.id.listview_item_gridview);
                holder.gridView2 = (GridView) convertView.findViewById(R.id.wlistview_item_gridview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (list != null) {
                if (holder.TextView1 != null) {
                    // The casts hold because showResult stores every field with getString.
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
                    // bmnum is compared as a string, so only the exact text "0" hides the grid.
                    if (!list.get(position).get("bmnum").equals("0")) {
                        holder.gridView.setVisibility(View.VISIBLE);
                    } else {
                        holder.gridView.setVisibility(View.GONE);
                    }
                }
                // Hidden on every row. This call has no null check, so the row layout must contain
                // wbaomingnum.
                holder.TextView8.setVisibility(View.GONE);
                if (holder.neirong != null) {
                    // Only the row whose position matches expandPosition shows its details; every
                    // other row, including recycled ones, is collapsed.
                    if (expandPosition == position)
                        holder.neirong.setVisibility(View.VISIBLE);
                    else
                        holder.neirong.setVisibility(View.GONE);
                }
                if (holder.button1 != null) {
                    holder.button1.setText("报名详情");
                    holder.button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the expanded row collapses it, and tapping another row moves
                            // the expansion there. For example, with row 2 expanded, tapping row 5
                            // leaves only row 5 open once the redraw runs.
                            if (expandPosition == position)
                                expandPosition = -1;
                            else
                                expandPosition = position;
                            notifyDataSetChanged();
                        }
                    });
                }
                if (holder.button2 != null) {
                    holder.button2.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Sends the row's hdid and the current sid. The reply is handled in
                            // onActivityResult, which checks the result code only, not request
                            // code 1.
                            Intent intent = new Intent(getActivity(), Activity_zhuanyihuodong.class);
                            intent.putExtra("hdid", list.get(position).get("hdid").toString());
                            intent.putExtra("sid", sid);
                            startActivityForResult(intent, 1);
                            // Records the tapped row's index; it is set after the launch call.
                            selectposition = position;
                        }
                    });
                }
                if (holder.gridView != null) {
                    if (holder.gridView != null) {
                        // The baoming text is split on commas, and each piece becomes one grid
                        // cell, so "A,B,C" gives three cells. An empty string still gives one
                        // empty cell.
                        String[] bmr = list.get(position).get("baoming").toString().split(",");
                        List<Map<String, Object>> bmItem = new ArrayList<Map<String, Object>>();
                        for (int i = 0; i < bmr.length; i++) {
                            HashMap<String, Object> map = new HashMap<String, Object>();
                            map.put("baoming", bmr[i]);
                            bmItem.add(map);
                        }
                        // SimpleAdapter copies each map's "baoming" value into the R.id.name view
                        // of hdrb_item.
                        holder.gridView.setAdapter(new SimpleAdapter(getActivity(), bmItem, R.layout.hdrb_item,
                                new String[]{"baoming"}, new int[]{R.id.name}));
                    }
                }
            }
            return convertView;
        }

        /**
         * Caches the looked-up child views of one row view so recycled rows skip findViewById.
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
            public Button button1;
            public TextView button2;
            GridView gridView;
            public GridView gridView2;
            public LinearLayout neirong;
        }

    }
}
