/*
 * Binds one chat message into a row that shows either the other side's avatar or the user's own
 * avatar, chosen by comparing the logged-in user's id with the sender id. Each bind sets both
 * avatar visibilities, the bubble colour and the avatar image, so a recycled row keeps nothing
 * from the message it showed before.
 */
package com.cynenix.qz.ui.viewholder

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cynenix.qz.R
import com.cynenix.qz.bean.MesBean
import com.cynenix.qz.common.BaseViewHolder
import com.cynenix.qz.common.user.UserManager

class MesItemViewHolder(context: Context, parent: ViewGroup) : BaseViewHolder<MesBean>(
    LayoutInflater.from(context)
        .inflate(R.layout.item_message, parent, false)
) {

    /**
     * Read once when the holder is built, so a login or logout after that is not seen by this
     * holder.
     */
    private val uId: Int? = UserManager.userInfo?.userId//自己的id

    override fun bindViewData(data: MesBean) {
        containerView.findViewById<TextView>(R.id.tv_content).text = data.content
        // A null sender id counts as 0. Example: own id 7 and sender 7 takes the own-message
        // branch, while no logged-in user always takes this branch.
        if (uId == null || (uId != (data.fromUserId?:0))) {//不是自己的id是robot
            containerView.findViewById<ImageView>(R.id.iv_robot_avatar).visibility = View.VISIBLE
            containerView.findViewById<ImageView>(R.id.iv_my_avatar).visibility = View.INVISIBLE
            containerView.findViewById<TextView>(R.id.tv_content).setBackgroundColor(Color.parseColor("#e3c119"))
            data.fromUserWxHeadImgUrl?.let {
                Glide.with(context).load(it).into(containerView.findViewById<ImageView>(R.id.iv_robot_avatar))
            } ?: run {
                // Clearing cancels any pending load into this recycled view, so an older URL
                // finishing late cannot replace the default avatar.
                Glide.with(context).clear(containerView.findViewById<ImageView>(R.id.iv_robot_avatar))
                containerView.findViewById<ImageView>(R.id.iv_robot_avatar).setImageResource(R.mipmap.ic_default_avatar)
            }
        }else{
            containerView.findViewById<ImageView>(R.id.iv_robot_avatar).visibility = View.INVISIBLE
            containerView.findViewById<ImageView>(R.id.iv_my_avatar).visibility = View.VISIBLE
            containerView.findViewById<TextView>(R.id.tv_content).setBackgroundColor(Color.parseColor("#ffebebed"))
            data.fromUserWxHeadImgUrl?.let {
                Glide.with(context).load(it).into(containerView.findViewById<ImageView>(R.id.iv_my_avatar))
            } ?: run {
                Glide.with(context).clear(containerView.findViewById<ImageView>(R.id.iv_my_avatar))
                containerView.findViewById<ImageView>(R.id.iv_my_avatar).setImageResource(R.mipmap.ic_default_avatar)
            }
        }

    }
}
