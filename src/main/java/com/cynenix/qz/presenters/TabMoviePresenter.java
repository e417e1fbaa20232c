/*
 * Loads pages of movies through MovieModel for the user's current city and a status filter, and
 * passes them to TabMovieView. status starts at 1 and is sent with every loadData, so setStatus
 * must come before the load it should affect.
 */
package com.cynenix.qz.presenters;

import android.content.Context;

import com.cynenix.qz.common.mvp.BasePresent;
import com.cynenix.qz.common.user.UserManager;
import com.cynenix.qz.model.MovieModel;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.views.TabMovieView;

public class TabMoviePresenter extends BasePresent<TabMovieView> {

    private MovieModel movieModel = new MovieModel();


    private int status = 1;

    public TabMoviePresenter(Context context) {
        super(context);
    }


    @Override
    public void attachView(TabMovieView mView) {
        this.mView = mView;
    }


    /**
     * Does nothing; loading starts only when loadData is called.
     */
    @Override
    public void initData() {

    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void loadData(int page, int pageSize) {
        // The city is read on every call, so a change of current city applies from the next page.
        // getCurrentCity must not return null here.
        String cityId = UserManager.INSTANCE.getCurrentCity().getId();
        movieModel.loadMovieList(cityId, status, page, pageSize).compose(new AsycnTransformer<>()).subscribe(movieList -> {
            mView.loadComplete();
            mView.resultMovieList(movieList);
        }, e -> {
            throwableShowMes(mView, e);
        });

    }


}
