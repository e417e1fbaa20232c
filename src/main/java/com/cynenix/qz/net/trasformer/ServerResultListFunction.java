/*
 * Checks a list response's code. Any code other than 10000 becomes a ServerException with the
 * server's message, and a success passes the whole response through unchanged rather than only its
 * data.
 */
package com.cynenix.qz.net.trasformer;

import com.cynenix.qz.net.JsonDataListResponse;
import com.cynenix.qz.net.ServerException;

import io.reactivex.functions.Function;

public class ServerResultListFunction<T> implements Function<JsonDataListResponse<T>, JsonDataListResponse<T>> {

    @Override
    public JsonDataListResponse<T> apply(JsonDataListResponse<T> response) throws Exception {
        int code = response.getCode();
        if (code != 10000) {
            throw new ServerException(code,response.getMessage());
        }
        return response;
    }
}
