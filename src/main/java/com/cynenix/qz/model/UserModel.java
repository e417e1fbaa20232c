/*
 * Wraps the account endpoints: phone login or registration by code, captcha, password and WeChat
 * login, binding a phone or WeChat account, token refresh, sending verification codes, invitation
 * codes, the user profile and password change. Each method builds a small fastjson body and sends
 * it through mApi. It maps the reply with ServerResultFunction and passes errors to ErrorFunction.
 * Some calls wrap the body in a JSON RequestBody, and others hand the JSONObject itself to the
 * Api. The VERIFY_CODE constants supply the scene values that sendVerifyCode sends.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.UserInfoBean;
import com.cynenix.qz.bean.UserToken;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.net.MyHttp;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import okhttp3.RequestBody;

public class UserModel extends BaseModel {

    /**
     * These values are passed as sendVerifyCode's type and sent as the scene field: 1, 2 and 10.
     */
    public static final int VERIFY_CODE_REGISTER = 1;//注册
    public static final int VERIFY_CODE_LOGIN = 2;//登录
    public static final int VERIFY_CODE_BING_MOBILE = 10;//绑定手机号

    /**
     * Marks the int type parameter of sendVerifyCode. With SOURCE retention it is dropped at
     * compile time, and no code here checks the value against the constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VerifyCodeType {
    }

    /**
     * 手机号登录/注册
     */
    public Observable<UserToken> phoneLoginOrRegister(String mobile, String verifyCode) {
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        body.put("verifyCode", verifyCode);
        // platform is sent as a string literal, not a number.
        body.put("platform", "11");
        return mApi.register(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .doOnNext(userToken -> {
                })
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 绑定手机号
     */
    public Observable<String> bindMobile(String mobile, String verifyCode) {
        JSONObject body = new JSONObject();
        // This endpoint takes the phone number under mobileNo, while the login calls use mobile.
        body.put("mobileNo", mobile);
        body.put("verifyCode", verifyCode);
        return mApi.bindMobile(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 验证码登录
     */
    public Observable<UserToken> loginByCaptcha(String mobile, String verifyCode) {
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        body.put("verifyCode", verifyCode);
        // appId is sent as the same string literal that wxlogin and wxBind use.
        body.put("appId", "10010");
        return mApi.loginByCaptcha(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 密码登录
     */
    public Observable<UserToken> loginByPwd(String mobile, String password) {
        JSONObject body = new JSONObject();
        body.put("mobile", mobile);
        body.put("password", password);
        // The password is sent as given, next to the mobile number.
        return mApi.loginByPwd(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 微信登录
     */
    public Observable<UserToken> wxlogin(String token, String openId) {
        JSONObject body = new JSONObject();
        // The WeChat access token and openId are sent as accessToken and openId.
        body.put("accessToken", token);
        body.put("openId", openId);
        body.put("appId", "10010");
        return mApi.wxLogin(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 绑定微信
     */
    public Observable<UserToken> wxBind(String token, String openId) {
        // The body is the same as in wxlogin; only the endpoint differs, and it also returns a
        // UserToken.
        JSONObject body = new JSONObject();
        body.put("accessToken", token);
        body.put("openId", openId);
        body.put("appId", "10010");
        return mApi.wxBind(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 刷新 token
     */
    public Observable<UserToken> refreshToken(String refreshToken) {
        JSONObject body = new JSONObject();
        // Only the refresh token is sent; the new UserToken comes back through the stream.
        body.put("refreshToken", refreshToken);
        return mApi.refreshToken(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 发送验证码
     */
    public Observable<Boolean> sendVerifyCode(String mobile, @VerifyCodeType int type) {
        JSONObject body = new JSONObject();
        body.put("mobileNo", mobile);
        // type should be one of the VERIFY_CODE constants. It goes out as scene, and the phone
        // number goes out as mobileNo.
        body.put("scene", type);
        return mApi.sendVerifyCode(body)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 设置邀请码
     */
    public Observable<String> setBefIdByInvitationCode(String code) {
        JSONObject body = new JSONObject();
        body.put("invitationCode", code);
        // The JSONObject is passed as it is, as in sendVerifyCode, updatePassword and bindWeixin.
        return mApi.setBefIdByInvitationCode(body)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取个人用户信息
     */
    public Observable<UserInfoBean> getUserInfo() {
        return mApi.getUserInfo()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 修改密码
     */
    public Observable<String> updatePassword(String password) {
        JSONObject body = new JSONObject();
        // The new password is sent as given, with no checks here.
        body.put("password", password);
        return mApi.updatePassword(body)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 绑定微信账号
     */
    public Observable<String> bindWeixin(String wxNo) {
        JSONObject body = new JSONObject();
        // The WeChat account string is sent as wxNo as given.
        body.put("wxNo", wxNo);
        return mApi.bindWeixin(body)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
