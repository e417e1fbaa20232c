/*
 * Message requests over the shared Api: a paged message list, the messages for one object id, and
 * sending a text. Each one unwraps the server result, applies AsycnTransformer after that, and
 * maps failures with ErrorFunction.
 */
package com.cynenix.qz.model;

import com.alibaba.fastjson.JSONObject;
import com.cynenix.qz.bean.MesBean;
import com.cynenix.qz.common.mvp.BaseModel;
import com.cynenix.qz.net.trasformer.AsycnTransformer;
import com.cynenix.qz.net.trasformer.ErrorFunction;
import com.cynenix.qz.net.trasformer.ServerResultFunction;

import io.reactivex.Observable;

import java.util.List;

public class MessageModel extends BaseModel {

    public  Observable<List<MesBean>> loadMessageList(int pageIndex, int pageSize) {
        JSONObject object = new JSONObject();
        object.put("pageIndex", pageIndex);
        object.put("pageSize", pageSize);
        return mApi.loadMessageList(object)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }


    public Observable<List<MesBean>> loadMessageDetail(String objId) {
        // The id is passed straight to the API call rather than inside a JSON body.
        return mApi.loadMessageDetail(objId)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }

    public Observable<String> sendMessgae(String objId, String content) {
        JSONObject object = new JSONObject();
        object.put("objId", objId);
        object.put("content", content);
        // contentType and type are always sent as the string "0"; the emitted String is whatever
        // the server result holds.
        object.put("contentType","0");
        object.put("type","0");
        return mApi.sendMessage(object)
                .map(new ServerResultFunction<>())
                .compose(new AsycnTransformer<>())
                .onErrorResumeNext(new ErrorFunction());
    }
}
