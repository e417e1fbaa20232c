/*
 * View contract that supplies a WxNo string through getWxNo.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface SetWxNoView:BaseView{
    fun getWxNo():String
}
