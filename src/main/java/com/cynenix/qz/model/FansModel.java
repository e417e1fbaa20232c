/*
 * Requests one page of FansBean for a given type. It sends type, pageIndex and pageSize as a JSON
 * object, unwraps the server result, applies AsycnTransformer and routes failures through
 * ErrorFunction.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.FansBean;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.util.List;

public class FansModel extends BaseModel{
    public Observable<List<FansBean>> loadUserFans(int type, int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        object.put("type", type);
        object.put("pageIndex", pageIndex);
        object.put("pageSize", pageSize);
        return mApi.loadUserFans(object)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
