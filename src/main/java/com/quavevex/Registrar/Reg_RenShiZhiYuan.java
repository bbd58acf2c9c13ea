/*
 * Lists staff rows: onCreate builds a list of maps and gives it to the inner ListViewAdapter. The
 * adapter inflates reg_zhiyuan_item rows whose two buttons open Reg_RenShiZhiYuanChaKan to view
 * and Reg_RenShiZhiYuanXiuGai to edit. The row count equals the list size, so the data built in
 * onCreate decides how many rows appear.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职员列表，可查看或修改职员资料
 */
public class Reg_RenShiZhiYuan extends Activity {

    private ListView listview;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_zhiyuan);
        ExitActivity.getInstance().addActivity(this);
        new RegDibu(this);

        listview =(ListView)findViewById(R.id.listview);
        List<Map<String,Object>> mList = new ArrayList<Map<String,Object>>();
        // Adds five maps, each holding one entry with a null key and a null value, which HashMap
        // permits; the adapter therefore reports five rows.
        for(int i=0;i<5;i++ ){
            Map<String,Object> map = new HashMap<>();
            map.put(null,null);
            mList.add(map);
        }
        ListViewAdapter listViewAdapter = new ListViewAdapter(mList,this);
        listview.setAdapter(listViewAdapter);
        // The nullimg view appears only while the adapter's count is 0, so with five entries it
        // stays hidden here.
        listview.setEmptyView(findViewById(R.id.nullimg));
    }

    public void back(View view){
        this.finish();
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<Map<String,Object>> mList;
        private Context mContext;
        public ListViewAdapter(List<Map<String,Object>> list,Context context){
            this.mList= list;
            this.mContext = context;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows, which is the case that lets the empty view show.
            return mList == null?0:mList.size();

        }
        @Override
        public Object getItem(int position) {
            return mList == null?null:mList.get(position);
        }
        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so an id follows the slot rather than the entry if the
            // list changes.
            return position;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Uses the holder pattern: a new row is inflated and its children looked up once, then
            // the holder is stored as the row's tag. A recycled convertView reuses that tagged
            // holder and skips inflation and findViewById.
            if(convertView == null){
                holder = new ViewHolder();
                // Inflating with a null parent returns the row unattached for ListView to add, and
                // the root layout params of the item file are not applied.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.reg_zhiyuan_item,null,false);
                holder.zyname = (TextView) convertView.findViewById(R.id.zyname);
                holder.ruzhishijian = (TextView)convertView.findViewById(R.id.ruzhishijian);
                holder.phone = (TextView)convertView.findViewById(R.id.phone);
                holder.bumen = (TextView)convertView.findViewById(R.id.bumen);
                holder.zhiwu = (TextView)convertView.findViewById(R.id.zhiwu);
                holder.idcard= (TextView)convertView.findViewById(R.id.idcard);
                holder.chakan= (Button)convertView.findViewById(R.id.chakan);
                holder.xiugai= (Button)convertView.findViewById(R.id.xiugai);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            if(null!=mList){
                // Listeners are set again on every call, replacing those left from the row's
                // earlier use. Every row's buttons start the same screen with no extras, so the
                // position is not passed on.
                if(holder.chakan!=null){
                    holder.chakan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Reg_RenShiZhiYuan.this,Reg_RenShiZhiYuanChaKan.class);
                            Reg_RenShiZhiYuan.this.startActivity(intent);
                        }
                    });
                }
                if(holder.xiugai!=null){
                    holder.xiugai.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Reg_RenShiZhiYuan.this,Reg_RenShiZhiYuanXiuGai.class);
                            Reg_RenShiZhiYuan.this.startActivity(intent);
                        }
                    });
                }
            }
            return convertView;
        }
        private class ViewHolder {
            public TextView zyname,ruzhishijian,phone,bumen,zhiwu,idcard;
            public Button chakan,xiugai;
        }
    }
}
