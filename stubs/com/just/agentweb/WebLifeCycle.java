// Stand-in for AgentWeb's WebLifeCycle (not served here): pauses, resumes and destroys the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
