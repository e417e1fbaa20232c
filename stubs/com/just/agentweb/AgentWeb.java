// Stand-in for AgentWeb (com.just.agentweb, not served here): the builder puts a real WebView with a
// progress line into the given parent, applies the settings and clients, shows the error layout when the
// main frame fails, keeps non-web links inside the app, and loads the URL with the extra header.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class AgentWeb implements WebCreator, WebLifeCycle {
    private final WebView mWebView;

    private AgentWeb(WebView webView) {
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return this;
    }

    public WebLifeCycle getWebLifeCycle() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /** 返回键：网页能后退就后退并返回 true */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public boolean back() {
        if (!mWebView.canGoBack()) return false;
        mWebView.goBack();
        return true;
    }

    @Override
    public void onResume() {
        mWebView.onResume();
    }

    @Override
    public void onPause() {
        mWebView.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.stopLoading();
        if (mWebView.getParent() != null) ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        mWebView.destroy();
    }

    public enum SecurityType { DEFAULT_CHECK, STRICT_CHECK }

    /** 各步合成一个构建器：with → setAgentWebParent → useDefaultIndicator → 设置 → createAgentWeb → ready → go */
    public static class AgentBuilder {
        private final Activity mActivity;
        private ViewGroup mParent;
        private int mIndex, mIndicatorColor, mIndicatorHeight, mErrorLayout, mErrorClickId;
        private ViewGroup.LayoutParams mLayoutParams;
        private IAgentWebSettings mSettings;
        private WebChromeClient mChromeClient;
        private WebViewClient mViewClient;
        private boolean mInterceptUnknownUrl, mDisallowOtherApps;
        private final Map<String, String> mHeaders = new HashMap<>();

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams lp) {
            mParent = parent;
            mIndex = index;
            mLayoutParams = lp;
            return this;
        }

        /** color 为 -1 时用默认色，height 单位 dp */
        public AgentBuilder useDefaultIndicator(int color, int height) {
            mIndicatorColor = color == -1 ? Color.parseColor("#1aad19") : color;
            mIndicatorHeight = height;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(@Nullable IAgentWebSettings settings) {
            mSettings = settings;
            return this;
        }

        /** 不注入 JS 对象，没有要检查的 */
        public AgentBuilder setSecurityType(SecurityType type) {
            // AgentWeb stores the type and checks injected JavaScript objects against it; here the
            // value is ignored.
            return this;
        }

        public AgentBuilder setWebChromeClient(@Nullable WebChromeClient client) {
            mChromeClient = client;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            mViewClient = client;
            return this;
        }

        /** clickId 为 -1 时点整个错误页重试 */
        public AgentBuilder setMainFrameErrorView(@LayoutRes int layoutRes, @IdRes int clickId) {
            mErrorLayout = layoutRes;
            mErrorClickId = clickId;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            mDisallowOtherApps = ways == DefaultWebClient.OpenOtherPageWays.DISALLOW;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            mInterceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder additionalHttpHeader(String key, String value) {
            if (key != null && !key.isEmpty() && value != null) mHeaders.put(key, value);
            return this;
        }

        /**
         * In AgentWeb, createAgentWeb and ready return a PreAgentWeb that builds and prepares the
         * WebView; here both return the builder, and nothing is built until go.
         */
        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        public AgentWeb go(String url) {
            FrameLayout box = new FrameLayout(mActivity);
            WebView webView = new WebView(mActivity);
            box.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // AgentWeb draws its own indicator view; this stub uses a platform horizontal
            // ProgressBar and adds none when the height is 0 or less.
            ProgressBar bar = new ProgressBar(mActivity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setProgressTintList(ColorStateList.valueOf(mIndicatorColor));
            if (mIndicatorHeight > 0) box.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, (int) (mIndicatorHeight * mActivity.getResources().getDisplayMetrics().density));
            View error = mErrorLayout == 0 ? null : LayoutInflater.from(mActivity).inflate(mErrorLayout, box, false);
            if (error != null) {
                error.setVisibility(View.GONE);
                box.addView(error);
                View retry = mErrorClickId == -1 ? error : error.findViewById(mErrorClickId);
                if (retry != null) retry.setOnClickListener(v -> webView.reload());
            }
            mParent.addView(box, mIndex, mLayoutParams);
            AgentWeb agentWeb = new AgentWeb(webView);
            IAgentWebSettings settings = mSettings != null ? mSettings : new AbsAgentWebSettings() {
                @Override
                protected void bindAgentWebSupport(AgentWeb agentWeb) {
                }
            };
            settings.toSetting(webView);
            if (settings instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) settings).bindAgentWeb(agentWeb);
            WebChromeClient chrome = mChromeClient != null ? mChromeClient : new WebChromeClient();
            // Only progress and title reach the given WebChromeClient, whereas AgentWeb forwards
            // every callback of the client it is given, so file choosers, JavaScript dialogs and
            // permission requests get the platform defaults here.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    bar.setProgress(progress);
                    bar.setVisibility(progress < 100 ? View.VISIBLE : View.GONE);
                    chrome.onProgressChanged(view, progress);
                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    chrome.onReceivedTitle(view, title);
                }
            });
            WebViewClient client = mViewClient != null ? mViewClient : new WebViewClient();
            // Only the five methods below reach the given WebViewClient, whereas AgentWeb forwards
            // all of its callbacks, so others, such as request interception, use the platform
            // defaults here.
            webView.setWebViewClient(new WebViewClient() {
                private boolean mFailed;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String scheme = request.getUrl().getScheme();
                    boolean web = "http".equals(scheme) || "https".equals(scheme);
                    if (!web && (mInterceptUnknownUrl || mDisallowOtherApps)) return true;
                    return client.shouldOverrideUrlLoading(view, request);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    mFailed = false;
                    client.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (error != null) error.setVisibility(mFailed ? View.VISIBLE : View.GONE);
                    client.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError e) {
                    if (request.isForMainFrame()) mFailed = true;
                    if (mFailed && error != null) error.setVisibility(View.VISIBLE);
                    client.onReceivedError(view, request, e);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError e) {
                    client.onReceivedSslError(view, handler, e);
                }
            });
            webView.loadUrl(url, mHeaders);
            return agentWeb;
        }
    }
}
