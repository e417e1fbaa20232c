/*
 * Holds four coupon strings; every field except couponCodeImageUrl defaults to an empty string.
 */
package com.cynenix.qz.bean

data class CouponInfo(
                      val couponCodeId: String = "",
                      val couponCode: String = "",
                      val validCode: String = "",
                      val couponCodeImageUrl: String
                      )
