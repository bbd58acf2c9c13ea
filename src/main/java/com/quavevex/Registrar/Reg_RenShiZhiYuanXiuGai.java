/*
 * Shows the reg_zhiyuanxiugai layout without loading or saving anything itself; it only registers
 * with ExitActivity and closes on back.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 修改职员资料
 */
public class Reg_RenShiZhiYuanXiuGai extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_zhiyuanxiugai);
        ExitActivity.getInstance().addActivity(this);
    }
    public void back(View view){
        this.finish();
    }
}
