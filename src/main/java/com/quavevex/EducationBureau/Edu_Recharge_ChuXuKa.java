/*
 * Shows the edu_recharge_chuxuka card-recharge form with no title bar, with the soft keyboard kept
 * hidden when the window first appears. Back only finishes it, returning to whichever screen
 * started it.
 */
package com.quavevex.EducationBureau;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telmeren.appxuexintong.R;

/**
 * 功能：输入储蓄卡充值
 */
public class Edu_Recharge_ChuXuKa extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        this.setContentView(R.layout.edu_recharge_chuxuka);
    }
    public void Back(View view){
        this.finish();
    }
}
