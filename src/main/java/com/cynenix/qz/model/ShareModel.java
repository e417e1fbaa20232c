/*
 * Fetches share content for the app main page or a movie, and share-poster data, from mApi,
 * mapping replies with ServerResultFunction and sending errors through ErrorFunction.
 */
package com.cynenix.qz.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.ShareBean;
import com.cynenix.qz.bean.ShareContent;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.net.MyHttp;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import okhttp3.RequestBody;

/**
 * 分享的model
 */
public class ShareModel extends BaseModel {

    /**
     * 获取主页的分享内容
     */
    public Observable<ShareContent> getAppMainShareContent() {
        // The main-page share is type 2 with no movie, so the body carries only type.
        return getAppShareContent(2, "");
    }

    /**
     * 获取APP的分享内容
     */
    public Observable<ShareContent> getAppShareContent(int type, String movieId) {
        JSONObject body = new JSONObject();
        body.put("type", type);
        // A null or empty movieId leaves the key out instead of sending an empty value.
        if (!TextUtils.isEmpty(movieId)) {
            body.put("movieId", movieId);
        }
        return mApi.getAppShareContent(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取分享海报内容
     */
    public Observable<ShareBean> loadSharePic(String... movieIds) {
        JSONObject body = new JSONObject();
        // Only the first id is used and any others are ignored. With no arguments the body is an
        // empty object.
        if (movieIds.length > 0) {
            String movieId = movieIds[0];
            body.put("movieId", movieId);
        }
        return mApi.loadSharePic(RequestBody.create(MyHttp.JSON, body.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
