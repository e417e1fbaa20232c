/*
 * Immutable bundle of seven string fields, compared and copied by value as a data class.
 */
package com.cynenix.qz.bean

data class WXPayInfo(
        val timeStamp: String,
        val nonceStr: String,
        val sign: String,
        val prepayId: String,
        val partnerId: String,
        val appId: String,
        val packageValue: String
)
