/*
 * Builds the teacher home screen: it shows the name and avatar saved in the "logininfo"
 * preferences, fills a grid of shortcuts that each open another screen, runs a rolling banner, and
 * offers a logout/exit dialog from the top-right button. While the view is created, a background
 * thread posts the username to the server. A Handler created on the UI thread reads the stored
 * reply and, when it is "1", opens a dialog asking for a class code and subject. Confirming that
 * dialog runs a second post the same way, through result1 and message 2. Worker threads pass
 * replies only through the fields result and result1, and the handlers read them after the message
 * arrives.
 */
package com.quavevex.TeaActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavevex.activity.LoginActivity;
import com.quavevex.bean.ExitActivity;
import com.quavevex.im.ui.SDKCoreHelper;
import com.quavevex.rollviewpager.RollPagerView;
import com.quavevex.rollviewpager.TestLoopAdapter;
import com.quavevex.utils.GinsengSharedPerferences;
import com.quavevex.utils.HttpUrlConnection;
import com.quavevex.yuantouxiang.RoundImageView;
import com.telmeren.appxuexintong.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the views found in onCreateView and the dialogs it creates in fields, so that later
 * callbacks such as jrbj and the dialog buttons can reach them.
 */
public class Tea_Myfragment1 extends Fragment {
    /**
     * Equal to Context.MODE_PRIVATE (0), so removeTempFromPref opens its preferences file as
     * private to this app.
     */
    public static final int MODE_PRIVATE = 0X0000;
    private RoundImageView stu_ziliao;
    private GridView stu_gview;
    /**
     * Backing list for sim_adapter; each entry is a map with keys "image" (drawable id) and "text"
     * (label), appended by getData.
     */
    private List<Map<String, Object>> data_list;
    /**
     * Binds each map's "image" and "text" to mall_image and mall_text. Index i of stu_icon and
     * stu_iconName forms one cell, so both arrays must keep the same length and order, and the
     * switch in onItemClick depends on that order.
     */
    private SimpleAdapter sim_adapter;
    //图片封住数组
    private int[] stu_icon = {R.drawable.t_tongzhi, R.drawable.t_zuoye, R.drawable.t_riji, R.drawable.t_kongjian
            , R.drawable.t_huodong, R.drawable.p_chongzhi, R.drawable.t_jiazhanghui, R.drawable.t_banji, R.drawable.t_bangong,
    };
    //文字数组
    private String[] stu_iconName = {"班级通知", "发布作业", "日记批语"
            , "班级空间", "发起活动", "充值提现", "家长会", "班级管理","办公管理"
    };
    private Button btn;
    /**
     * Reply of the first server request, written by the worker thread before message 1 is sent; it
     * stays null if doPost threw IOException.
     */
    public String result;
    /**
     * Reply of the join-class request; the worker sets it to "" on IOException so the handler
     * reaches its failure branch.
     */
    public String result1;
    private TextView teachername;
    private EditText classes;
    private Spinner kemus;
    /**
     * The join-class dialog, kept so its cancel button and a successful "1" reply can close it.
     */
    private Dialog tishi;
    private RollPagerView mViewPaper;
    /**
     * Number of grid cells getData builds: either all icons or one fewer.
     */
    private int length;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view to the container
        // itself.
        final View view = inflater.inflate(R.layout.tea_zhuye, container, false);
        //activity管理类
        ExitActivity.getInstance().addActivity(getActivity());
        //设置ScrollView默认在顶部
        ((ScrollView) view.findViewById(R.id.scrollview)).smoothScrollTo(0, 0);

        //左上角老师姓名
        teachername = (TextView) view.findViewById(R.id.teamain_name);
        teachername.setText(GinsengSharedPerferences.read(getActivity(), "logininfo", "name"));
        //右上角
        btn = (Button) view.findViewById(R.id.btn01);
        btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });


        // 完善资料头像
        String photo = GinsengSharedPerferences.read(getActivity(), "logininfo", "photo");
        // An empty URI or a failed load shows image_load_error, and loaded images are cached in
        // memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.image_load_error)
                .showImageOnFail(R.drawable.image_load_error).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // The full avatar URL is the server base from getMyurl followed by the stored photo path.
        String str = HttpUrlConnection.getMyurl() + photo;
        stu_ziliao = (RoundImageView) view.findViewById(R.id.stu_ziliao);
        ImageLoader.getInstance().displayImage(str, stu_ziliao, options);
        stu_ziliao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), Tea_ZiLiao.class);
                startActivity(intent);
            }
        });

        //个人功能网格布局
        stu_gview = (GridView) view.findViewById(R.id.stu_gview);
        //新建List
        data_list = new ArrayList<Map<String, Object>>();
        //获取数据
        getData();
        //新建适配器
        String[] from = {"image", "text"};
        int[] to = {R.id.mall_image, R.id.mall_text};
        sim_adapter = new SimpleAdapter(getActivity(), data_list, R.layout.tea_imgtext, from, to);
        //配置适配器
        stu_gview.setAdapter(sim_adapter);
        //网格的点击监听
        stu_gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the order of stu_icon and stu_iconName, so reordering those
                // arrays means reordering these cases.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(getActivity(), Tea_BanJiTongZhi.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // Before the homework screen opens, this clears the "pref_temp_images" key
                        // and the static zDataList held by Tea_FaBuZuoYe. The null check covers
                        // the case where that static list was never created.
                        removeTempFromPref();
                        if (Tea_FaBuZuoYe.zDataList != null) {
                            Tea_FaBuZuoYe.zDataList.clear();
                        }
                        Intent intent1 = new Intent(getActivity(), Tea_FaBuZuoYe.class);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(getActivity(), Tea_RiJiPiYu.class);
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(getActivity(), Tea_BanJiKongJian.class);
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(getActivity(), Tea_FaQiHuoDong.class);
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(getActivity(), Tea_ChongZhiTiXian.class);
                        startActivity(intent5);
                        break;
                    case 6:
                        Intent intent6 = new Intent(getActivity(), Tea_JiaZhangHui.class);
                        startActivity(intent6);
                        break;
                    case 7:
                        Intent intent7 = new Intent(getActivity(), Tea_BanJiGuanLi.class);
                        startActivity(intent7);
                        break;
                    case 8:
                        Intent intent8 = new Intent(getActivity(), Tea_BanGongYingYong.class);
                        startActivity(intent8);
                        break;
                    case 9:
                        isAviliblePackage();
                        break;
                }
            }
        });

        //图片轮播
        mViewPaper = (RollPagerView) view.findViewById(R.id.vp);
        //设置播放时间间隔
        mViewPaper.setPlayDelay(4000);
        //轮播中的动画时间
        mViewPaper.setAnimationDurtion(2000);
        //设置适配器
        mViewPaper.setAdapter(new TestLoopAdapter(mViewPaper, getActivity(), 1));

        //获取弹框数据 当前活动班级是否有活跃班级
        Handler handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        try {
                            // If the request failed, result is null and equals throws; the catch
                            // swallows that. Only the exact reply "1" opens the join dialog, and
                            // any other reply does nothing.
                            if (result.equals("1")) {
                                nullDialog(view);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        };
        // The post runs off the main thread, and message 1 is sent even after an IOException, so
        // the handler always runs once.
        new Thread() {
            public void run() {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("username", GinsengSharedPerferences.read(getContext(), "logininfo", "userName"));
                String urlStr = "app_tIsjr.i";
                try {
                    result = HttpUrlConnection.doPost(urlStr, map);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                android.os.Message msg = new android.os.Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }.start();
        return view;
    }
    @Override
    public void onStop() {
        super.onStop();

    }
    /**
     * When the stored "schid" is an empty string, the last icon and label ("办公管理") are left out.
     * For example, 9 icons give length 8 and positions 0–7; otherwise all 9 cells are built. It
     * appends to data_list without clearing it, so a second call would duplicate cells. The
     * returned list is the same data_list object.
     */
    public List<Map<String, Object>> getData() {
        if(GinsengSharedPerferences.read(getActivity(),"logininfo", "schid").equals("")){
            length=stu_icon.length-1;
        }
        else {
            length=stu_icon.length;
        }
        for (int i = 0; i < length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", stu_icon[i]);
            map.put("text", stu_iconName[i]);
            data_list.add(map);
        }
        return data_list;
    }
    //弹框
    private void showDialog() {
        // The dialog is shown before setContentView. AlertDialog installs its own content when it
        // is first shown, so the custom layout must be set afterwards to replace it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置窗口的内容页面,tuichu_k.xml文件中定义view内容
        window.setContentView(R.layout.tuichu_k);
        // Width matches the screen and height wraps tuichu_k's content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);// Dialog宽度与屏幕宽度一致
        window.setWindowAnimations(R.style.Dialog);
        Button zhanghao = (Button) window.findViewById(R.id.tc_zhanghao);
        zhanghao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // For account switching it writes state "0" and an empty userId into "logininfo",
                // then opens LoginActivity. After that it logs out the IM SDK, stops the service
                // bound to the "ymw.MY_SERVICE" action, and finishes the host activity.
                String state = "0";
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("state", state);
                map.put("userId", "");
                GinsengSharedPerferences.write(getActivity(), "logininfo", map);
                startActivity(intent);
                // logout SDK
                SDKCoreHelper.logout(false);
                Intent intent1 = new Intent();
                intent1.setAction("ymw.MY_SERVICE");
                // Android 5.0 and later reject implicit service intents, so the intent is limited
                // to this app's package before stopService.
                intent1.setPackage(getActivity().getPackageName());
                getActivity().stopService(intent1);
                getActivity().finish();
            }
        });
        Button chengxu = (Button) window.findViewById(R.id.tc_chengxu);
        chengxu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout SDK
                SDKCoreHelper.logout(false);
                Intent intent = new Intent();
                intent.setAction("ymw.MY_SERVICE");
                intent.setPackage(getActivity().getPackageName());
                getActivity().stopService(intent);
                // Besides the SDK logout and service stop, it calls exit on the ExitActivity
                // registry instead of finishing only the host. The host was added to that registry
                // in onCreateView.
                ExitActivity.getInstance().exit();
            }
        });
        Button cancel = (Button) window.findViewById(R.id.tc_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses the dialog; login data and services are untouched.
                dialog.cancel();
            }
        });
    }


    /**
     * Removes the saved temporary image list from the "soict" preferences. commit writes
     * synchronously, so the key is gone before the homework screen starts.
     */
    private void removeTempFromPref() {
        //将暂存图片地址列表移除
        SharedPreferences sp = getActivity().getSharedPreferences("soict", MODE_PRIVATE);
        sp.edit().remove("pref_temp_images").commit();
    }

    /**
     * Gathers the names of all installed packages and checks whether packageName is among them. It
     * returns false if the package list is null. Flag 0 asks for no extra package details.
     */
    private boolean isAvilible(Context context, String packageName) {
        // 获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        // 获取所有已安装程序的包信息
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        // 用于存储所有已安装程序的包名
        List<String> pName = new ArrayList<String>();
        // 从pinfo中将包名字逐一取出，压入pName list中
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        // 判断pName中是否有目标程序的包名，有TRUE，没有FALSE
        return pName.contains(packageName);
    }

    /**
     * If the given package is installed, starts its MainActivity by explicit class name. Otherwise
     * it shows a prompt whose "安装" button opens a download address with ACTION_VIEW, and whose
     * "取消" button just dismisses the prompt.
     */
    public void isAviliblePackage() {
        if (isAvilible(getActivity(), "com.example.ketanghudong")) {
            Intent intent = new Intent();
            intent.setClassName("com.example.ketanghudong", "com.example.ketanghudong.MainActivity");
            startActivity(intent);
        } else {
            new AlertDialog.Builder(getActivity())
                    .setTitle("信息提示")
                    .setMessage("请先下载安装课堂互动app")
                    .setPositiveButton("安装",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Uri uri = Uri.parse("http://download.example/download/app.apk");
                                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(it);
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }


    /**
     * Shows the join-class dialog. NOT_FOCUSABLE and ALT_FOCUSABLE_IM are cleared because
     * AlertDialog sets them when it finds no focusable views; without clearing them, the
     * class-code field could not bring up the keyboard. SOFT_INPUT_STATE_VISIBLE then asks for the
     * keyboard to open.
     */
    private void nullDialog(View view) {
        tishi = new AlertDialog.Builder(getContext()).create();
        tishi.show();
        Window window = tishi.getWindow();
        window.setWindowAnimations(R.style.Dialog);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        WindowManager.LayoutParams params = tishi.getWindow().getAttributes();
        //获取窗口管理器
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        //得到屏幕对象
        Display d = wm.getDefaultDisplay();
        // Dialog width is 60% of the screen width, truncated to int; for example, a 1080 px wide
        // screen gives 648 px.
        params.width = (int) (d.getWidth() * 0.6);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        tishi.getWindow().setAttributes(params);
        // 设置窗口的内容页面,tea_dialog_jrbj_main.xml文件中定义view内容
        window.setContentView(R.layout.tea_dialog_jrbj_main);
        window.setWindowAnimations(R.style.Dialog);
        // Stored in fields because jrbj reads the code and subject later, from the confirm button.
        classes = (EditText) window.findViewById(R.id.classCode);
        kemus = (Spinner) window.findViewById(R.id.kemu);
        Button queding = (Button) window.findViewById(R.id.queding);
        queding.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jrbj();
            }
        });
        Button quxiao = (Button) window.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                tishi.cancel();
            }
        });
    }

    /**
     * A code that is empty after trimming only shows a toast, and no request is sent. Otherwise it
     * posts the username, the trimmed class code and the selected subject on a worker thread, and
     * handles the reply on the UI thread through message 2.
     */
    public void jrbj() {
        if ("".equals(classes.getText().toString().trim())) {
            Toast.makeText(getContext(), "班级编号不能为空！", Toast.LENGTH_LONG).show();
        } else {
            Handler handler = new Handler() {
                @SuppressWarnings("deprecation")
                public void handleMessage(android.os.Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 2:
                            try {
                                // Reply codes: "1" closes the join dialog and shows the
                                // confirmation dialog; "2" means already a teacher of this class
                                // and subject; "4" means a wrong class code. Any other reply,
                                // including "" after a network error, shows the failure toast.
                                if (result1.equals("1")) {
                                    tishi.cancel();
                                    mymsgdialog();
                                } else if (result1.equals("2")) {
                                    Toast.makeText(getContext(), "您已是该班级该科目老师，无需重复加入!", Toast.LENGTH_LONG).show();
                                } else if (result1.equals("4")) {
                                    Toast.makeText(getContext(), "该班级编号有误！", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(getContext(), "发送失败！", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            };
            new Thread() {
                public void run() {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", GinsengSharedPerferences.read(getContext(), "logininfo", "userName"));
                    // The code and subject are read when the thread runs, so they reflect the
                    // dialog's contents at that moment.
                    map.put("classCode", classes.getText().toString().trim());
                    map.put("kemu", kemus.getSelectedItem().toString());
                    String urlStr = "app_addbanjiyanzheng.i";
                    try {
                        result1 = HttpUrlConnection.doPost(urlStr, map);
                    } catch (IOException e) {
                        // An empty string keeps the later equals calls off null and routes the
                        // reply to the failure toast.
                        result1 = "";
                        e.printStackTrace();
                    }
                    android.os.Message msg = new android.os.Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    //自定义弹框
    public void mymsgdialog() {
        // Confirmation dialog with a fixed size of 500 × 255 pixels, set after show and
        // independent of screen size or density; bt_ok only closes it.
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.show();
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.width = 500;
        params.height = 255;
        alertDialog.getWindow().setAttributes(params);
        Window window = alertDialog.getWindow();
        // The stu_msgdialog layout replaces AlertDialog's default content because it is set after
        // show.
        window.setContentView(R.layout.stu_msgdialog);
        Button bt_ok = (Button) window.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });
    }
}
