/*
 * Loads the city picker by zipping four CityModel sources (located current city, history, hot
 * cities and the full list) into one mixed list. On success the list goes to CityView, and on
 * error ApiThrowableUtil handles it. attachView only stores the view, so it must run before
 * initData, whose callbacks use mView.
 */
package com.cynenix.qz.presenters;

import com.cynenix.qz.bean.CityHeadBean;
import com.cynenix.qz.bean.LetterEmptyBean;
import com.cynenix.qz.common.mvp.BasePresent;
import com.cynenix.qz.model.CityModel;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.utils.ApiThrowableUtil;
import com.cynenix.qz.views.CityView;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public class CityPresenter extends BasePresent<CityView> {
    private CityModel cityModel = new CityModel();

    @Override
    public void attachView(CityView mView) {
        this.mView = mView;
    }

    @Override
    public void initData() {
        // zip combines one item from each source, so the list appears only after all four produce
        // a value, and an error from any of them fails the whole load.
        Observable.zip(cityModel.location("121.4737", "31.2303"),
                cityModel.loadHistoryCityList(), cityModel.loadHotCityList(), cityModel.loadCityList(), (currentCity, historyCitys, hotCitys, cityList) -> {
                    List resultList = new ArrayList<>();
                    CityHeadBean cityHeadBean = new CityHeadBean();
                    cityHeadBean.setCurrentCity(currentCity);
                    cityHeadBean.setHistoryCitys(historyCitys);
                    cityHeadBean.setHotCitys(hotCitys);
                    // The order matters to the view's list: a LetterEmptyBean placeholder first,
                    // then the header with the current, history and hot cities, then every city
                    // from loadCityList.
                    resultList.add(new LetterEmptyBean());
                    resultList.add(cityHeadBean);
                    resultList.addAll(cityList);
                    return resultList;
                }).compose(new AsycnTransformer<>()).subscribe(cityList -> {
                    mView.loadComplete();
                    mView.resultCitys(cityList);
                }, e -> {
                    ApiThrowableUtil.throwable(mView, e);
                });
    }
}
