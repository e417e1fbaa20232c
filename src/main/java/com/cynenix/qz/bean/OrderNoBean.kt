/*
 * Pairs an integer id with an order number string.
 */
package com.cynenix.qz.bean

data class OrderNoBean(
                  val id: Int,
                  val orderNo: String
                  )
