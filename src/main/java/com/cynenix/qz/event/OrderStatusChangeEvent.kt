package com.cynenix.qz.event

/**
 * 描述: 订单状态出发变化时候通知
 */
class OrderStatusChangeEvent : BaseBusEvent() {
}
