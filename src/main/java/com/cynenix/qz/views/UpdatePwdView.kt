/*
 * View contract that supplies a password string through its single getter.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface UpdatePwdView:BaseView{
    fun getPassword():String
}
