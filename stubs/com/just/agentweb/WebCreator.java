// Stand-in for AgentWeb's WebCreator (not served here): gives the created WebView.
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
