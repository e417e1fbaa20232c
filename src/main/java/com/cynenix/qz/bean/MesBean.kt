package com.cynenix.qz.bean

/**
 * 消息；objId 为会话对象（订单）id
 */
class MesBean {
    var objId: String? = null
    var fromUserId: Int? = null
    var fromUserName: String? = null
    var fromUserWxHeadImgUrl: String? = null
    var content: String? = null
}
