/*
 * View contract that supplies an invitation code string and receives a success callback.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface InvitationCodeView:BaseView{
    fun getInvitationCode():String
    fun setSuccessful()
}
