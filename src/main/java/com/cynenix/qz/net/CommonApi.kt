package com.cynenix.qz.net

import com.alibaba.fastjson.JSONObject
import com.cynenix.qz.bean.*
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 公共接口：城市、区域、品牌、提交令牌、刷新令牌、广告、OSS 签名
 */
interface CommonApi {

    @POST("api/location")
    fun location(@Body body: JSONObject): Observable<JsonDataResponse<City>>

    @POST("api/loadRegionList")
    fun loadRegionList(@Body body: JSONObject): Observable<JsonDataResponse<List<RegionBean>>>

    @POST("api/loadCinemaBrandList")
    fun loadCinemaBrandList(): Observable<JsonDataResponse<List<CinemaBrand>>>

    @POST("api/getToken")
    fun getToken(): Observable<JsonDataResponse<GenerateToken>>

    @POST("api/refreshToken")
    fun refreshToken(@Body body: JSONObject): Observable<JsonDataResponse<UserToken>>

    @POST("api/getAdvertisement/{position}")
    fun getAdvertisement(@Path("position") position: Int): Observable<JsonDataResponse<List<AdvertisementBean>>>

    @POST("api/getAliOssSignInfo")
    fun getAliOssSignInfo(): Observable<JsonDataResponse<OSSSignInfo>>
}
