/*
 * Shows the staff-card view from reg_zhiyuancardchakan with no title bar, hands itself to the
 * ExitActivity singleton, and finishes on back without reading any intent data.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 查看职员卡
 */
public class Reg_RenShiCardChaKan extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_zhiyuancardchakan);
        ExitActivity.getInstance().addActivity(this);
    }
    public void back(View view){
        this.finish();
    }
}
