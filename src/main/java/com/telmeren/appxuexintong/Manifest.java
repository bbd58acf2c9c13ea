/*
 * Holds the app's custom permission names as string constants, reached through the nested class as
 * Manifest.permission.RECEIVE_MSG or INCOMING_CALL.
 */
package com.telmeren.appxuexintong;

/**
 * 翻译为中文==清单文件
 */
public final class Manifest {
  /**
   * Both values begin with the package name followed by ".permission.".
   */
  public static final class permission {
    /**
     * 接收信息的自定义权限
     */
    public static final String RECEIVE_MSG="com.telmeren.appxuexintong.permission.RECEIVE_MSG";


    /**
     * 新建一个INCOMING_CALL 权限
     */
    public static final String INCOMING_CALL="com.telmeren.appxuexintong.permission.INCOMING_CALL";
  }
}
