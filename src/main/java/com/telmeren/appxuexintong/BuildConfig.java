package com.telmeren.appxuexintong;

/**
 * 翻译为中文==编译配置
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
