/*
 * Holds three required integer counts: canceled, waitDraw and drawed orders.
 */
package com.cynenix.qz.bean

data class MyOrderStatisticsInfo(
                                 val canceled: Int,
                                 val waitDraw: Int,
                                 val drawed: Int
                                 )
