/*
 * Fixes Module to the Api interface, so each subclass gets an Api-backed mApi.
 */
package com.cynenix.qz.common.mvp;

import com.cynenix.qz.net.Api;

public class BaseModel extends Module<Api>{

    public BaseModel() {
        super(Api.class);
    }
}
