/*
 * Fetches a UserSummaryBean and a UserFans result from the shared Api, unwrapping each server
 * result and routing failures through ErrorFunction. Neither method applies AsycnTransformer.
 */
package com.cynenix.qz.model;

import com.cynenix.qz.bean.UserFans;
import com.cynenix.qz.bean.UserSummaryBean;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

public class MineModel extends BaseModel {
    public Observable<UserSummaryBean> getSummary() {
        return mApi.getSummary()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<UserFans> getUserFansNum() {
        return mApi.getUserFansNum()
                .map(new ServerResultFunction<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
