package com.cynenix.qz.event;

/**
 * 订单取消成功
 */

public class OrderCancelEvent extends BaseBusEvent {
}
