/*
 * Requests movie lists, a movie's show dates, movie details, show listings, a show's seat map and
 * the cinema list from the shared mApi, and returns each reply as an RxJava Observable. Every
 * method maps the raw response with ServerResultFunction to its declared result type. It then
 * passes any error to ErrorFunction through onErrorResumeNext. Bodies are built when the method is
 * called, before subscription, so an exception while building one reaches the caller directly
 * rather than the stream.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.CinemaBean;
import com.cynenix.qz.bean.DateBean;
import com.cynenix.qz.bean.MovieBean;
import com.cynenix.qz.bean.MovieDetails;
import com.cynenix.qz.bean.MovieShowsBean;
import com.cynenix.qz.bean.ShowSeatBean;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.common.user.UserManager;
import com.cynenix.qz.jsonbody.CinemaListBody;
import com.cynenix.qz.net.MyHttp;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

public class MovieModel extends BaseModel {

    /**
     * 电影列表
     */
    public Observable<List<MovieBean>> loadMovieList(String cityId, int status, int page, int pageSize) {
        // Example: cityId "c1", status 1, page 0 and pageSize 20 give a JSON body with status 1,
        // pageIndex 0, pageSize 20 and cityId "c1"; the page number goes out under the key
        // pageIndex.
        JSONObject body = new JSONObject();
        body.put("status", status);
        body.put("pageIndex", page);
        body.put("pageSize", pageSize);
        body.put("cityId", cityId);
        RequestBody requestBody = RequestBody.create(MyHttp.JSON, body.toJSONString());
        return mApi.loadMovieList(requestBody)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取电影详情某天的时间
     */
    public Observable<List<DateBean>> loadMovieDate(String movieId, String cinemaId) {
        // Unlike most calls here, this JSONObject is handed to the Api as it is rather than
        // wrapped in a RequestBody.
        JSONObject body = new JSONObject();
        body.put("movieId", movieId);
        body.put("cinemaId", cinemaId);
        // getCurrentCity() must return a city when this runs; a null here throws at once and never
        // reaches ErrorFunction.
        body.put("cityId", UserManager.INSTANCE.getCurrentCity().getId());
        return mApi.getDate(body)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取影片详情
     */
    public Observable<MovieDetails> loadMovieDetails(String movieId) {
        JSONObject body = new JSONObject();
        body.put("id", movieId);
        RequestBody requestBody = RequestBody.create(MyHttp.JSON, body.toJSONString());
        // Only this chain composes AsycnTransformer, placed after map and before
        // onErrorResumeNext, so errors raised inside it still go to ErrorFunction.
        return mApi.loadMovieDetails(requestBody)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取影片放映场次列表
     */
    public Observable<List<MovieShowsBean>> loadMovieShows(String cinemaId, String movieId, int showDate) {
        JSONObject body = new JSONObject();
        body.put("cinemaId", cinemaId);
        body.put("movieId", movieId);
        body.put("date", showDate);
        // Paging is fixed at page 0 with size 30, so callers cannot ask for further pages of
        // shows.
        body.put("pageIndex", 0);
        body.put("pageSize", 30);
        RequestBody requestBody = RequestBody.create(MyHttp.JSON, body.toJSONString());
        return mApi.loadMovieShows(requestBody)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取某个场次的座位列表
     */
    public Observable<ShowSeatBean> loadShowSeatList(String showId) {
        JSONObject body = new JSONObject();
        body.put("showId", showId);
        RequestBody requestBody = RequestBody.create(MyHttp.JSON, body.toJSONString());
        return mApi.loadShowSeatList(requestBody)
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    /**
     * 获取影院列表
     */
    public Observable<List<CinemaBean>> loadCinemaList(CinemaListBody body) {
        // The whole CinemaListBody bean is serialized by fastjson, so its properties decide the
        // JSON keys.
        return mApi.loadCinemaList(RequestBody.create(MyHttp.JSON, JSON.toJSONString(body)))
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
