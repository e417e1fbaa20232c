/*
 * Base activity that loads the subclass's url in an AgentWeb view inside id_container, passing
 * UserManager.accessToken under the key "Authorization". It forwards lifecycle calls to the web
 * view, takes the toolbar title from each page and uses web history for the home button. After the
 * first link navigation records homeUrl, it hands key events to AgentWeb first. Any load that
 * fails SSL checks is cancelled.
 */
package com.cynenix.qz.common

import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.cynenix.qz.R
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.ex.getAgentWeb
import com.cynenix.qz.presenters.DefaultPresenter
import com.cynenix.qz.weight.web.CommonSettings
import com.just.agentweb.AgentWeb

abstract class BaseWebActivity : ToolbarActivity<DefaultPresenter>() {

    abstract val url: String
    private var homeUrl: String = ""
    private var isFirstLoad: Boolean = true
    protected var agentWeb: AgentWeb? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun initData() {

    }

    override fun initView() {

        agentWeb = url.getAgentWeb(this, agentWebParent, webChromeClient, webViewClient,
                agentWebSettings(), "Authorization", UserManager.accessToken)
        agentWeb?.webCreator?.webView?.settings?.setDomStorageEnabled(true)//开启本地缓存能力
        // mixedContentMode exists only from API 21, and compatibility mode lets a secure page load
        // some insecure subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            agentWeb?.webCreator?.webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
    }

    protected open fun agentWebSettings(): CommonSettings {
        return CommonSettings()
    }

    protected val agentWebParent: ViewGroup
        get() = findViewById<FrameLayout>(R.id.id_container)

    override fun onPause() {
        // The web view is paused before the activity's own onPause and resumed before its
        // onResume.
        agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }

    override fun onResume() {
        agentWeb?.webLifeCycle?.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        if (agentWeb != null) {
            agentWeb?.webLifeCycle?.onDestroy()
        }
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Example: before any link is followed, homeUrl is empty, so the key falls through to the
        // default activity handling. Later, keys go to AgentWeb first unless the recorded home
        // address contains url.
        if (!TextUtils.isEmpty(homeUrl)
                && !homeUrl.contains(url)
                && agentWeb != null) {
            if (agentWeb!!.handleKeyEvent(keyCode, event)) {
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.itemId == android.R.id.home && null != agentWeb) {
            // Goes back within the web history when possible, and on the first page the home press
            // falls through to the default handling.
            if (agentWeb!!.webCreator.webView.canGoBack()) {
                agentWeb!!.webCreator.webView.goBack()// 后退
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    protected val webChromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            // The title is set on the UI thread, and a null title leaves the current one in place.
            runOnUiThread {
                if (title != null) setTitle(title)
            }
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            // Only the first overridden navigation records homeUrl, as the address being left, and
            // later ones leave it unchanged.
            if (isFirstLoad) {
                isFirstLoad = false
                homeUrl = view.url
            }
            return super.shouldOverrideUrlLoading(view, request)
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
        }

        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
            // 证书校验失败时不继续加载
            sslErrorHandler?.cancel()
        }
    }
}
