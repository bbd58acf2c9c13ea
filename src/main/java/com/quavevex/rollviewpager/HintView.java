package com.quavevex.rollviewpager;

/**
 * 播放提示view
 *
 */
public interface HintView {
    /**
     * 根据当前位置改变提示
     * @param current
     *
     */
	void setCurrent(int current);

    /**
     * 初始化提示的view
     * @param length 长度
     * @param current 初始位置
     */
	void initView(int length, int current);
}
