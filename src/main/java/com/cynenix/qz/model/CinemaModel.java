/*
 * Cinema data requests over the shared Api. Each method sends a request, unwraps the server result
 * with ServerResultFunction and routes failures through ErrorFunction. Only the brand list applies
 * AsycnTransformer, and it does so before unwrapping. The cinema list serializes the whole body
 * object to JSON with fastjson, while the movie list sends only an id.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.CinemaBean;
import com.cynenix.qz.bean.CinemaBrand;
import com.cynenix.qz.bean.CinemaMovie;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.jsonbody.CinemaListBody;
import com.cynenix.qz.net.MyHttp;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class CinemaModel extends BaseModel{

    public Observable<List<CinemaBrand>> loadCinemaBrandList() {
        return mApi.loadCinemaBrandList()
                .compose(new AsycnTransformer<>())
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<List<CinemaBean>> loadCinemaList(CinemaListBody body) {
        return mApi.loadCinemaList(RequestBody.create(MyHttp.JSON, JSON.toJSONString(body)))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * The cinema id is sent as a single "id" field in a JSON body.
     */
    public Observable<CinemaMovie> loadCinemaMovieList(String cinemaId) {
        JSONObject object = new JSONObject();
        object.put("id", cinemaId);
        return mApi.loadCinemaMovieList(RequestBody.create(MyHttp.JSON, object.toJSONString()))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }


}
