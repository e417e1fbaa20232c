package com.cynenix.qz.net

import com.alibaba.fastjson.JSONObject
import com.cynenix.qz.bean.*
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * 业务接口：每个方法对应 POST api/<方法名>，字符串参数作为路径段
 */
interface Api {

    @POST("api/loadMovieList")
    fun loadMovieList(@Body body: RequestBody): Observable<JsonDataResponse<List<MovieBean>>>

    @POST("api/loadMovieDetails")
    fun loadMovieDetails(@Body body: RequestBody): Observable<JsonDataResponse<MovieDetails>>

    @POST("api/getDate")
    fun getDate(@Body body: JSONObject): Observable<JsonDataResponse<List<DateBean>>>

    @POST("api/loadMovieShows")
    fun loadMovieShows(@Body body: RequestBody): Observable<JsonDataResponse<List<MovieShowsBean>>>

    @POST("api/loadShowSeatList")
    fun loadShowSeatList(@Body body: RequestBody): Observable<JsonDataResponse<ShowSeatBean>>

    @POST("api/loadCinemaList")
    fun loadCinemaList(@Body body: RequestBody): Observable<JsonDataResponse<List<CinemaBean>>>

    @POST("api/loadCinemaMovieList")
    fun loadCinemaMovieList(@Body body: RequestBody): Observable<JsonDataResponse<CinemaMovie>>

    @POST("api/loadCinemaBrandList")
    fun loadCinemaBrandList(): Observable<JsonDataResponse<List<CinemaBrand>>>

    @POST("api/loadRegionList")
    fun loadRegionList(@Body body: RequestBody): Observable<JsonDataResponse<List<RegionBean>>>

    @POST("api/location")
    fun location(@Body body: RequestBody): Observable<JsonDataResponse<City>>

    @POST("api/loadHotCityList")
    fun loadHotCityList(): Observable<JsonDataResponse<List<City>>>

    @POST("api/loadCityList")
    fun loadCityList(@Body body: RequestBody): Observable<JsonDataResponse<List<CityBean>>>

    @POST("api/register")
    fun register(@Body body: RequestBody): Observable<JsonDataResponse<UserToken>>

    @POST("api/loginByCaptcha")
    fun loginByCaptcha(@Body body: RequestBody): Observable<JsonDataResponse<UserToken>>

    @POST("api/loginByPwd")
    fun loginByPwd(@Body body: RequestBody): Observable<JsonDataResponse<UserToken>>

    @POST("api/wxLogin")
    fun wxLogin(@Body body: RequestBody): Observable<JsonDataResponse<UserToken>>

    @POST("api/wxBind")
    fun wxBind(@Body body: RequestBody): Observable<JsonDataResponse<UserToken>>

    @POST("api/refreshToken")
    fun refreshToken(@Body body: RequestBody): Observable<JsonDataResponse<UserToken>>

    @POST("api/sendVerifyCode")
    fun sendVerifyCode(@Body body: JSONObject): Observable<JsonDataResponse<Boolean>>

    @POST("api/bindMobile")
    fun bindMobile(@Body body: RequestBody): Observable<JsonDataResponse<String>>

    @POST("api/setBefIdByInvitationCode")
    fun setBefIdByInvitationCode(@Body body: JSONObject): Observable<JsonDataResponse<String>>

    @POST("api/getUserInfo")
    fun getUserInfo(): Observable<JsonDataResponse<UserInfoBean>>

    @POST("api/updatePassword")
    fun updatePassword(@Body body: JSONObject): Observable<JsonDataResponse<String>>

    @POST("api/bindWeixin")
    fun bindWeixin(@Body body: JSONObject): Observable<JsonDataResponse<String>>

    @POST("api/getSummary")
    fun getSummary(): Observable<JsonDataResponse<UserSummaryBean>>

    @POST("api/getUserFansNum")
    fun getUserFansNum(): Observable<JsonDataResponse<UserFans>>

    @POST("api/loadUserFans")
    fun loadUserFans(@Body body: JSONObject): Observable<JsonDataResponse<List<FansBean>>>

    @POST("api/selfOrderStatistics")
    fun selfOrderStatistics(): Observable<JsonDataResponse<MyOrderStatisticsInfo>>

    @POST("api/mySupplierOrderStatisticsInfo")
    fun mySupplierOrderStatisticsInfo(): Observable<JsonDataResponse<MySupplierOrderStatisticsInfo>>

    @POST("api/loadMessageList")
    fun loadMessageList(@Body body: JSONObject): Observable<JsonDataResponse<List<MesBean>>>

    @POST("api/loadMessageDetail/{objId}")
    fun loadMessageDetail(@Path("objId") objId: String): Observable<JsonDataResponse<List<MesBean>>>

    @POST("api/sendMessage")
    fun sendMessage(@Body body: JSONObject): Observable<JsonDataResponse<String>>

    @POST("api/getAppShareContent")
    fun getAppShareContent(@Body body: RequestBody): Observable<JsonDataResponse<ShareContent>>

    @POST("api/loadSharePic")
    fun loadSharePic(@Body body: RequestBody): Observable<JsonDataResponse<ShareBean>>

    @POST("api/createOrder")
    fun createOrder(@Body body: RequestBody): Observable<JsonDataResponse<OrderNoBean>>

    @POST("api/loadOrderDetail/{orderId}")
    fun loadOrderDetail(@Path("orderId") orderId: String): Observable<JsonDataResponse<OrderDetails>>

    @POST("api/payWeChatApp")
    fun payWeChatApp(@Body body: RequestBody): Observable<JsonDataResponse<WXPayInfo>>

    @POST("api/movieTicketWxPay/{orderId}")
    fun movieTicketWxPay(@Path("orderId") orderId: String, @Body body: RequestBody): Observable<JsonDataResponse<WXPayInfo>>

    @POST("api/cancelOrder/{orderId}")
    fun cancelOrder(@Path("orderId") orderId: String, @Body body: RequestBody): Observable<JsonDataResponse<SuccessfulBean>>

    @POST("api/drawListByOrderId")
    fun drawListByOrderId(@Body body: RequestBody): Observable<JsonDataResponse<List<CouponInfo>>>

    @POST("api/loadUserOrderList")
    fun loadUserOrderList(@Body body: RequestBody): Observable<JsonDataResponse<List<OrderDetails>>>

    @POST("api/getSupplierGrableOrders")
    fun getSupplierGrableOrders(@Body body: RequestBody): Observable<JsonDataResponse<List<OrderDetails>>>

    @POST("api/getSupplierBiddingOrders")
    fun getSupplierBiddingOrders(@Body body: RequestBody): Observable<JsonDataResponse<List<OrderDetails>>>

    @POST("api/getSupplierOrders")
    fun getSupplierOrders(@Body body: RequestBody): Observable<JsonDataResponse<List<OrderDetails>>>

    @POST("api/getSupplierOrderDetails/{orderId}")
    fun getSupplierOrderDetails(@Path("orderId") orderId: String): Observable<JsonDataResponse<OrderDetails>>

    @POST("api/supplierQuoted")
    fun supplierQuoted(@Body body: RequestBody): Observable<JsonDataResponse<String>>

    @POST("api/updateQuoted")
    fun updateQuoted(@Body body: RequestBody): Observable<JsonDataResponse<String>>

    @POST("api/cancelQuoted")
    fun cancelQuoted(@Body body: RequestBody): Observable<JsonDataResponse<String>>

    @POST("api/postBatchSave")
    fun postBatchSave(@Body body: RequestBody): Observable<JsonDataResponse<List<Void>>>
}
