/*
 * Shows the staff card screen with the shared bottom navigation. chakan opens
 * Reg_RenShiCardChaKan, and back closes the screen.
 */
package com.quavevex.Registrar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.quavevex.adapter.RegDibu;
import com.quavevex.bean.ExitActivity;
import com.telmeren.appxuexintong.R;

/**
 * 职员证件
 */
public class Reg_RenShiCard extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.reg_zhiyuancard);
        ExitActivity.getInstance().addActivity(this);
        // The RegDibu instance is not kept; it is created only for what it does to this activity.
        new RegDibu(this);
    }
    //查看职员证件
    public void chakan(View view){
        startActivity(new Intent(this, Reg_RenShiCardChaKan.class));
    }
    public void back(View view){
        this.finish();
    }
}
