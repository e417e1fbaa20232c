package com.cynenix.qz.bean

/**
 * 阿里云 OSS 上传凭证（STS）
 */
class OSSSignInfo {
    var endpoint: String = ""
    var bucketName: String? = null
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var securityToken: String? = null
    var dir: String? = null
}
