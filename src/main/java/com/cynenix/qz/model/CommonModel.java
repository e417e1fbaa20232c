/*
 * Requests to CommonApi for shared data: location, regions, cinema brands, tokens, advertisements
 * and object storage signing info. Each call unwraps the server result with ServerResultFunction
 * and routes failures through ErrorFunction. The first three also apply AsycnTransformer after
 * unwrapping; the rest leave that step out.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.AdvertisementBean;
import com.cynenix.qz.bean.CinemaBrand;
import com.cynenix.qz.bean.City;
import com.cynenix.qz.bean.GenerateToken;
import com.cynenix.qz.bean.OSSSignInfo;
import com.cynenix.qz.bean.RegionBean;
import com.cynenix.qz.bean.UserToken;
import com.cynenix.qz.common.mvp.Module;
import com.cynenix.qz.net.CommonApi;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.util.List;

/**
 * Uses CommonApi instead of Api, and JSON bodies are passed as a JSONObject directly.
 */
public class CommonModel extends Module<CommonApi> {

    public CommonModel() {
        super(CommonApi.class);
    }


    public Observable<City> location(String lon, String lat) {
        JSONObject object = new JSONObject();
        object.put("lon", lon);
        object.put("lat", lat);
        // The body carries lon and lat; unlike CityModel.location, this version applies
        // AsycnTransformer.
        return mApi.location(object)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }


    public Observable<List<RegionBean>> loadRegionList(String cityId) {
        JSONObject object = new JSONObject();
        object.put("id", cityId);
        return mApi.loadRegionList(object)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**影院品牌列表
     * @return
     */
    public Observable<List<CinemaBrand>> loadCinemaBrandList() {
        return mApi.loadCinemaBrandList()
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }


    /**
     * From here on, no method adds an AsycnTransformer step.
     */
    public Observable<GenerateToken> getToken() {
        return mApi.getToken()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }


    /**
     * Sends the token as a "refreshToken" field and emits the unwrapped UserToken.
     */
    public Observable<UserToken> refreshToken(String refreshToken) {
        JSONObject params = new JSONObject();
        params.put("refreshToken", refreshToken);
        return mApi.refreshToken(params)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<List<AdvertisementBean>> getAdvertisement(int position) {
        // position is passed to the API call as an int, not inside a JSON body.
        return mApi.getAdvertisement(position)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<OSSSignInfo> getAliOssSignInfo() {
        // Emits the unwrapped OSSSignInfo; a server or network failure reaches the subscriber
        // through ErrorFunction, as with the other methods.
        return mApi.getAliOssSignInfo()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
