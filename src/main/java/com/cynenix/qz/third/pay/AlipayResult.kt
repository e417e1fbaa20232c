package com.cynenix.qz.third.pay

/**
 * 支付宝支付结果（PayTask.payV2 返回的键值）
 */
class AlipayResult(result: Map<String, String>?)
