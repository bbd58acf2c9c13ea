/*
 * At each process start, deletes the pref_temp_images entry from the private "soict" preferences,
 * so temporary image paths recorded in an earlier run are not carried into this one.
 */
package com.quavevex.multiphoto;

import android.app.Application;
import android.content.SharedPreferences;

public class ImageMyApplication extends Application {
    /**
     * 程序初始 清除临时图片路径的记录
     */
    @Override
    public void onCreate() {
        removeTempFromPref();
    }
    /**
     * 移除偏好设置中记录的临时图片路径
     */
    private void removeTempFromPref() {
        SharedPreferences sp = getSharedPreferences("soict", MODE_PRIVATE);
        // commit() writes synchronously, so the entry is already gone when onCreate returns.
        sp.edit().remove("pref_temp_images").commit();
    }
}
