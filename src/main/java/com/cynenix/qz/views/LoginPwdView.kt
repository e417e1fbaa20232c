/*
 * View contract that supplies the mobile and password strings for login.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface LoginPwdView:BaseView {
    fun getMobile():String
    fun getPassword():String
}
