/*
 * Binds a list of string-keyed maps to rows inflated from edu_logitemitem, one map per row, and
 * copies eight values (name, time, zongjie, jihua, xinqing, weizhi, pishi, anpai) into TextViews.
 * A ViewHolderps cached in each row's tag lets recycled rows skip the findViewById lookups. The
 * owner replaces the data through updateView, which triggers a redraw.
 */
package com.quavevex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telmeren.appxuexintong.R;

import java.util.List;
import java.util.Map;

/**
 * 日志item自定义适配器
 *
 */
public class Edu_LogItemAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up on the next
     * redraw.
     */
    private List<Map<String, Object>> mList;
    private Context mContext;
    private CallBack mCallback;


    private int touchedPosition;// 被控的项
    private String result;
    private String type;

    public Edu_LogItemAdapter(Context context, List<Map<String, Object>> list,
                              String type, CallBack mCallback) {
        mList = list;
        mContext = context;
        this.mCallback = mCallback;
        this.type = type;
    }

    /**
     * 获取新值，当activity传过来新值时，用这个方法更新listview
     *
     * @param list
     */
    public void updateView(List<Map<String, Object>> list) {
        // Swaps in the new list reference and calls notifyDataSetChanged, so the list view asks
        // getCount and getView again.
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The row count is the list size, so mList must not be null.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data (null and 0 for every position), so row data has to
        // come from the list itself.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolderps viewHolderps = new ViewHolderps();

        // Only a fresh row pays for inflation and the eight lookups; the holder goes into the tag
        // so the else branch can reuse it.
        if (convertView == null) {
            viewHolderps = new ViewHolderps();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.edu_logitemitem, null, false);
            viewHolderps.name = (TextView) convertView
                    .findViewById(R.id.name);
            viewHolderps.time = (TextView) convertView
                    .findViewById(R.id.time);
            viewHolderps.zongjie = (TextView) convertView
                    .findViewById(R.id.zongjie);
            viewHolderps.xinqing = (TextView) convertView
                    .findViewById(R.id.xinqing);
            viewHolderps.jihua = (TextView) convertView
                    .findViewById(R.id.jihua);

            viewHolderps.weizhi = (TextView) convertView
                    .findViewById(R.id.weizhi);
            viewHolderps.pishi = (TextView) convertView
                    .findViewById(R.id.pishi);
            viewHolderps.anpai = (TextView) convertView
                    .findViewById(R.id.anpai);

            convertView.setTag(viewHolderps);
        } else {
            viewHolderps = (ViewHolderps) convertView.getTag();
        }

        // Each of the eight keys must map to a non-null value: a missing key makes get return
        // null, and toString then throws NullPointerException. Non-string values are shown through
        // their toString.
        Map<String, Object> map = mList.get(position);
        viewHolderps.name.setText(map.get("name").toString());
        viewHolderps.time.setText(map.get("time").toString());
        viewHolderps.zongjie.setText(map.get("zongjie").toString());

        viewHolderps.jihua.setText(map.get("jihua").toString());

        viewHolderps.xinqing.setText(map.get("xinqing").toString());

        viewHolderps.weizhi.setText(map.get("weizhi").toString());
        viewHolderps.pishi.setText(map.get("pishi").toString());

        viewHolderps.anpai.setText(map.get("anpai").toString());

        return convertView;
    }

    // 这个私有类用来保存item上的组件
    private class ViewHolderps {
        public LinearLayout psap;
        public RelativeLayout title;
        public TextView name;
        public TextView time;
        public TextView jihua;

        public TextView xinqing;
        public TextView zongjie;
        public TextView weizhi;
        public TextView pishi;
        public TextView anpai;

    }

    /**
     * A single click hook, which the constructor stores in mCallback.
     */
    public interface CallBack {
        public void click(View v);
    }
}
