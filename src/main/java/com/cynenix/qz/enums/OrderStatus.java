/*
 * Plain int order status codes grouped in one class, with ALL set well apart from every real
 * status and Status as a source-only annotation.
 */
package com.cynenix.qz.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 状态码定义
 */
public class OrderStatus {
    /**  未支付*/
    public static final int TOBE_PAI = 0;
    /**  待领票*/
    public static final int TOBE_DARW = 5;

    /**  已领票*/
    public static final int DRAWED = 10;

    /**  交易成功*/
    public static final int TRAN_SUCCESS = 15;

    /**  已取消*/
    public static final int CANCELED = -5;

    public static final int ALL = -1000;


    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
    }
}
