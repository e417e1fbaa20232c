package com.cynenix.qz.net

/**
 * data 为列表的应答信封
 */
class JsonDataListResponse<T> : JsonDataResponse<List<T>>()
