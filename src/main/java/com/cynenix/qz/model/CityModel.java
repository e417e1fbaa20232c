/*
 * City and region data: location lookup, history, hot cities, a letter-grouped city list and the
 * regions of one city. Network methods send JSON through the shared Api, unwrap the server result
 * and route failures through ErrorFunction. History comes from UserManager instead of the network.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.City;
import com.cynenix.qz.bean.CityBean;
import com.cynenix.qz.bean.LetterBean;
import com.cynenix.qz.bean.RegionBean;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.common.user.UserManager;
import com.cynenix.qz.net.MyHttp;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;
import com.cynenix.qz.weight.decoration.RecyclerItem;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;

public class CityModel extends BaseModel{

    /**
     * lon and lat go to the server as the strings given.
     */
    public Observable<City> location(String lon,String lat) {
        JSONObject object = new JSONObject();
        object.put("lon", lon);
        object.put("lat", lat);
        return mApi.location(RequestBody.create(MyHttp.JSON, object.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<List<City>> loadHistoryCityList() {
        // fromCallable defers the read until subscription, and no scheduler is applied here, so it
        // runs on the subscribing thread.
        return Observable.fromCallable(() -> {
            return UserManager.INSTANCE.getHistoryCityList();
        });
    }

    public Observable<List<City>> loadHotCityList() {
        return mApi.loadHotCityList()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
    public Observable<List<RecyclerItem>> loadCityList() {
        // The body is an empty JSON object.
        return mApi.loadCityList(RequestBody.create(MyHttp.JSON, "{}"))
                .map(new ServerResultFunction<List<CityBean>>())
                .map(cityBeans -> {
                    List<RecyclerItem> result = new ArrayList<>();
                    for(CityBean bean: cityBeans) {
                        LetterBean letterBean =new LetterBean();
                        letterBean.setLetter(bean.getLetter());
                        result.add(letterBean);
                        for(City city : bean.getCityList()){
                            city.setLetter(bean.getLetter());
                            result.add(city);
                        }
                    }
                    return result;
                })
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<List<RegionBean>> loadRegionList(String cityId) {
        JSONObject object = new JSONObject();
        object.put("id", cityId);
        return mApi.loadRegionList(RequestBody.create(MyHttp.JSON, object.toJSONString()))
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }

}
