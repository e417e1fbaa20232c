package com.cynenix.qz.net.trasformer

/**
 * 自定义 api 异常类
 */
open class APIException(val code:Int,msg:String):Exception(msg)
