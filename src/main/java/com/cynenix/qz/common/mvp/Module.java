/*
 * Base for models: asks the MyHttp singleton to build an implementation of the given API
 * interface.
 */
package com.cynenix.qz.common.mvp;

import com.cynenix.qz.net.MyHttp;

public class Module<T> {

    protected T mApi; //连接数据成的实现对象


    public Module(Class<T> api) {
        mApi = MyHttp.getIstance().buildApi(api);
    }

}
