/*
 * Unwraps a JsonDataResponse: code 10000 passes the data through, and any other code throws a
 * ServerException with the server's message.
 */
package com.cynenix.qz.net.trasformer;

import com.cynenix.qz.net.JsonDataResponse;
import com.cynenix.qz.net.ServerException;

import io.reactivex.functions.Function;

public class ServerResultFunction<T> implements Function<JsonDataResponse<T>, T> {


    @Override
    public T apply(JsonDataResponse<T> response) throws Exception {
        int code = response.getCode();
        if (code != 10000) {
            throw new ServerException(code,response.getMessage());
        }
        if(response.getData() == null){
            // Null data becomes an empty string, so apply never returns null, which RxJava's map
            // does not allow.
            response.setData((T)"");
        }
        return response.getData();
    }
}
