// Stand-in for Umeng share's UMWeb (share-core is not served here): a web page card.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        mUrl = url;
    }
}
