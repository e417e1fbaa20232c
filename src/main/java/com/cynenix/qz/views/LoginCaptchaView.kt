/*
 * View contract that supplies mobile and captcha strings and is told when verify-code sending
 * starts.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface LoginCaptchaView:BaseView{
    fun getMobile():String
    fun getCaptcha():String
    fun sendVerifyCodeStart()
}
