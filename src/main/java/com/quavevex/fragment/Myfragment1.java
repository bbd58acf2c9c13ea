/*
 * Builds the parent home page: the saved name, a round avatar that opens P_myzl_Act, a grid of
 * feature entries and an auto-playing image carousel. The grid uses three parallel arrays, icons,
 * labels and target screens, that share one index. Row i of data_list takes par_icon[i] and
 * par_iconName[i], and tapping grid position i starts par_act[i]. The avatar URL is
 * HttpUrlConnection.getMyurl() followed by the photo path saved under "logininfo".
 */
package com.quavevex.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.activity.BanJiKongJian;
import com.quavevex.activity.ChengZhangJiLu;
import com.quavevex.activity.ChongZhiTiXian;
import com.quavevex.activity.HuoDongReBang;
import com.quavevex.activity.JinRiZuoYe;
import com.quavevex.activity.LiShiRiJi;
import com.quavevex.activity.P_BanJiTongZhi;
import com.quavevex.activity.P_myzl_Act;
import com.quavevex.activity.Par_YKT_chongzhi;
import com.quavevex.activity.Par_YKT_cyxf;
import com.quavevex.bean.ExitActivity;
import com.quavevex.rollviewpager.RollPagerView;
import com.quavevex.rollviewpager.TestLoopAdapter;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家长主页（MainActivity 第 0 页）：姓名、头像、轮播图和各功能入口
 */
public class Myfragment1 extends Fragment {
    private RoundImageView par_ziliao;
    private GridView par_gview;
    /**
     * One map per grid cell, with key "image" holding a drawable id and key "text" holding a
     * label; the SimpleAdapter below reads both.
     */
    private List<Map<String, Object>> data_list;
    private RollPagerView mViewPaper;
    //图片封装数组
    private int[] par_icon = {R.drawable.t_tongzhi, R.drawable.t_zuoye, R.drawable.t_kongjian, R.drawable.p_jilu,
            R.drawable.t_huodong, R.drawable.t_riji, R.drawable.p_ykt, R.drawable.p_yktcz, R.drawable.p_chongzhi};
    //文字数组
    private String[] par_iconName = {"班级通知", "今日作业", "班级空间", "成长记录",
            "活动热榜", "历史日记", "一卡通", "一卡通充值", "充值提现"};
    //与图标同序的界面
    private Class<?>[] par_act = {P_BanJiTongZhi.class, JinRiZuoYe.class, BanJiKongJian.class, ChengZhangJiLu.class,
            HuoDongReBang.class, LiShiRiJi.class, Par_YKT_cyxf.class, Par_YKT_chongzhi.class, ChongZhiTiXian.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.par_zhuye, container, false);
        // Runs each time this view is created, so the host activity is passed to addActivity again
        // whenever the view is rebuilt.
        ExitActivity.getInstance().addActivity(getActivity());
        //左上角家长姓名
        TextView parname = (TextView) view.findViewById(R.id.parmain_name);
        // Shows the name saved under "logininfo" at login as it is.
        parname.setText(GinsengSharedPerferences.read(getActivity(), "logininfo", "name"));
        //头像，点击进入我的资料
        String photo = GinsengSharedPerferences.read(getActivity(), "logininfo", "photo");
        // Empty URIs and load failures both fall back to image_load_error. Images are cached in
        // memory and on disk and decoded as RGB_565, which takes 2 bytes per pixel instead of 4.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_error)
                .showImageOnFail(R.drawable.image_load_error).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        par_ziliao = (RoundImageView) view.findViewById(R.id.par_ziliao);
        // The saved photo value is appended to the base URL as a relative path.
        ImageLoader.getInstance().displayImage(HttpUrlConnection.getMyurl() + photo, par_ziliao, options);
        par_ziliao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), P_myzl_Act.class);
                startActivity(intent);
            }
        });

        //功能网格
        par_gview = (GridView) view.findViewById(R.id.par_gview);
        data_list = new ArrayList<Map<String, Object>>();
        // The loop is bounded by par_icon.length, so par_iconName and par_act need at least as
        // many entries; all three hold nine, in the same order.
        for (int i = 0; i < par_icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", par_icon[i]);
            map.put("text", par_iconName[i]);
            data_list.add(map);
        }
        String[] from = {"image", "text"};
        int[] to = {R.id.mall_image, R.id.mall_text};
        // from[k] binds to to[k]: the integer under "image" is set as the resource of mall_image,
        // and "text" goes into mall_text.
        par_gview.setAdapter(new SimpleAdapter(getActivity(), data_list, R.layout.par_imgtext, from, to));
        par_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the grid index into par_act, so the arrays must keep one order;
                // position 4, the fifth cell, opens HuoDongReBang.
                Intent intent = new Intent(getActivity(), par_act[position]);
                startActivity(intent);
            }
        });

        //图片轮播（家长）
        mViewPaper = (RollPagerView) view.findViewById(R.id.vp);
        // Advances every 4000 ms, and each page turn animates for 2000 ms through the scroller
        // that setAnimationDurtion installs.
        mViewPaper.setPlayDelay(4000);
        mViewPaper.setAnimationDurtion(2000);
        // setAdapter jumps to the middle of the looped page range and starts playback once the
        // view is attached.
        mViewPaper.setAdapter(new TestLoopAdapter(mViewPaper, getActivity(), 2));
        return view;
    }
}
