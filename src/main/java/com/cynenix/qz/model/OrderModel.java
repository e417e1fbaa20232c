/*
 * Wraps the order endpoints for buyers and suppliers: order lists, details, creation, WeChat
 * payment parameters, coupon codes, refunds, statistics, batch saving of coupon images and
 * supplier quotes. Each method builds a fastjson body, or passes an id or bean, and sends it
 * through mApi. The reply is mapped with ServerResultFunction, and errors are routed to
 * ErrorFunction through onErrorResumeNext. The paged lists take the page index from the caller and
 * the size from Constant.PAGE_SIZE. No state is kept between calls, so the methods can be called
 * in any order.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.CouponInfo;
import com.cynenix.qz.bean.MyOrderStatisticsInfo;
import com.cynenix.qz.bean.MySupplierOrderStatisticsInfo;
import com.cynenix.qz.bean.OrderDetails;
import com.cynenix.qz.bean.OrderNoBean;
import com.cynenix.qz.bean.SuccessfulBean;
import com.cynenix.qz.bean.WXPayInfo;
import com.cynenix.qz.bean.request.CreateOrderOUT;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.constants.Constant;
import com.cynenix.qz.enums.OrderStatus;
import com.cynenix.qz.net.MyHttp;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class OrderModel extends BaseModel {

    /**
     * 获取用户的订单列表
     */
    public Observable<List<OrderDetails>> loadUserOrderList( int status, int page) {
        JSONObject body = new JSONObject();
        // OrderStatus.ALL means no filter: the status key is left out, so the body then holds only
        // pageIndex and pageSize. Any other value is sent as status.
        if (status != OrderStatus.ALL) {
            body.put("status", status);
        }
        body.put("pageIndex", page);
        body.put("pageSize", Constant.PAGE_SIZE);
        return mApi.loadUserOrderList(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取供应商收码列表
     */
    public Observable<List<OrderDetails>> getSupplierGrableOrders(int page) {
        // This list is paged like the order list, but no filter key is sent.
        JSONObject body = new JSONObject();
        body.put("pageIndex", page);
        body.put("pageSize", Constant.PAGE_SIZE);
        return mApi.getSupplierGrableOrders(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取供应商竞价列表 drawStatus 0
     */
    public Observable<List<OrderDetails>> getSupplierBiddingOrdersOf0(int page) {
        JSONObject body = new JSONObject();
        body.put("pageIndex", page);
        // This method and getSupplierBiddingOrdersOfDown5 hit the same endpoint and differ only in
        // the drawStatus number, 0 here and -5 there.
        body.put("drawStatus", 0);
        body.put("pageSize", Constant.PAGE_SIZE);
        return mApi.getSupplierBiddingOrders(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取供应商竞价列表 drawStatus -5
     */
    public Observable<List<OrderDetails>> getSupplierBiddingOrdersOfDown5(int page) {
        JSONObject body = new JSONObject();
        body.put("pageIndex", page);
        body.put("drawStatus", -5);
        body.put("pageSize", Constant.PAGE_SIZE);
        return mApi.getSupplierBiddingOrders(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取供应商自己的卡券
     */
    public Observable<List<OrderDetails>> getSupplierOrders(String drawStatus, int page) {
        JSONObject body = new JSONObject();
        body.put("pageIndex", page);
        // drawStatus is a String here, so it goes out as a JSON string, while the two bidding
        // calls send it as a number.
        body.put("drawStatus", drawStatus);
        body.put("pageSize", Constant.PAGE_SIZE);
        return mApi.getSupplierOrders(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取供应商订单详情
     */
    public Observable<OrderDetails> getSupplierOrderDetails(String orderId) {
        // The order id is passed straight to the Api call, and no JSON body is built.
        return mApi.getSupplierOrderDetails(orderId)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 创建订单
     */
    public Observable<OrderNoBean> createOrder(CreateOrderOUT body) {
        // The whole CreateOrderOUT bean is serialized by fastjson, so its properties set the JSON
        // keys.
        return mApi.createOrder(RequestBody.create(MyHttp.JSON, JSON.toJSONString(body)))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取订单详情
     */
    public Observable<OrderDetails> orderDetail(String orderId) {
        return mApi.loadOrderDetail(orderId)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取微信支付参数
     */
    public Observable<WXPayInfo> movieTicketWxPay(String orderId, String message, String token) {
        JSONObject body = new JSONObject();
        body.put("message", message);
        body.put("token", token);
        // The order id travels as a separate Api argument, not in the body. The body adds type
        // "APP" to the message and token.
        body.put("type", "APP");
        return mApi.movieTicketWxPay(orderId, RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取微信支付参数
     */
    public Observable<WXPayInfo> payWeChatApp(String orderId, String message, String token) {
        JSONObject body = new JSONObject();
        body.put("message", message);
        // Unlike movieTicketWxPay, orderId goes inside the body, and orderType is fixed at 5 in
        // place of a type field.
        body.put("orderType", 5);
        body.put("orderId", orderId);
        body.put("token", token);
        return mApi.payWeChatApp(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取订单核销券码列表
     */
    public Observable<List<CouponInfo>> drawListByOrderId(String orderId) {
        JSONObject body = new JSONObject();
        body.put("orderId", orderId);
        RequestBody requestBody = RequestBody.create(MyHttp.JSON, body.toJSONString());
        // The body carries only the order id whose coupon codes are wanted.
        return mApi.drawListByOrderId(requestBody)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 退款
     */
    public Observable<SuccessfulBean> cancelOrder(String orderId, String refundCause, String refundRemark, String token) {
        // The order id is sent twice, as the Api argument and as "orderId" in the body.
        JSONObject body = new JSONObject();
        body.put("orderId", orderId);
        body.put("refundCause", refundCause);
        body.put("refundRemark", refundRemark);
        // The caller's token is sent in the body next to the refund cause and remark.
        body.put("token", token);
        return mApi.cancelOrder(orderId, RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取我的订单统计信息
     */
    public Observable<MyOrderStatisticsInfo> selfOrderStatistics() {
        // No arguments and no body; the result comes only from the mapped reply.
        return mApi.selfOrderStatistics()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取供应商我的订单统计信息
     */
    public Observable<MySupplierOrderStatisticsInfo> mySupplierOrderStatisticsInfo() {
        return mApi.mySupplierOrderStatisticsInfo()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 批量保存券码图片
     */
    public Observable<List<Void>> postBatchSave(String orderId, List<String> couponCodeImageUrls, List<String> couponCodeIds) {
        // Pairs the two lists by index into coupons entries of couponCodeImageUrl and
        // couponCodeId. Example: urls [u1, u2] with ids [a, b] give [{u1, a}, {u2, b}], and empty
        // url lists give an empty coupons array.
        JSONObject body = new JSONObject();
        body.put("orderId", orderId);
        JSONArray array = new JSONArray();
        for (int inde = 0; inde < couponCodeImageUrls.size(); inde++) {
            String url = couponCodeImageUrls.get(inde);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("couponCodeImageUrl", url);
            // couponCodeIds needs at least as many entries as couponCodeImageUrls, else get throws
            // IndexOutOfBoundsException before any request is made. Extra ids are ignored.
            jsonObject.put("couponCodeId", couponCodeIds.get(inde));
            array.add(jsonObject);
        }
        body.put("coupons", array);
        return mApi.postBatchSave(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 供应商报价
     */
    public Observable<String> supplierQuoted(String id, String price) {
        JSONObject body = new JSONObject();
        body.put("orderId", id);
        // The price is sent as the caller's string, with no parsing or range check here.
        body.put("quotedPrice", price);
        return mApi.supplierQuoted(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 供应商报价修改
     */
    public Observable<String> updateQuoted(String id, String price) {
        JSONObject body = new JSONObject();
        // The body has the same shape as in supplierQuoted; only the endpoint differs.
        body.put("orderId", id);
        body.put("quotedPrice", price);
        return mApi.updateQuoted(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 供应商取消报价
     */
    public Observable<String> cancelQuoted(String id) {
        JSONObject body = new JSONObject();
        // Withdrawing a quote needs only the order id.
        body.put("orderId", id);
        return mApi.cancelQuoted(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
