/*
 * Inflates the par_xuexin layout and nothing more; the page keeps no state and sets no listeners,
 * so its behaviour comes from its host.
 */
package com.quavevex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmeren.appxuexintong.R;

/**
 * 家长主界面第 1 页（学信）：停在此页时 MainActivity 打开消息界面
 */
public class Myfragment2 extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.par_xuexin, container, false);
    }
}
