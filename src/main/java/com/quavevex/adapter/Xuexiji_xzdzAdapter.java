package com.quavevex.adapter;

/**
 * 选择收货地址的列表适配器。Xuexiji_buy_ddtj 只声明了这个类型的字段，从未创建它，故没有成员。
 */
public class Xuexiji_xzdzAdapter {
}
