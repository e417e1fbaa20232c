/*
 * Extension helpers for short toasts, error logging and opening a web page. The toast helpers skip
 * null or empty text. getAgentWeb inserts a full-size AgentWeb view at index 0 of the given
 * container with strict security checks. It blocks handing links to other apps, intercepts unknown
 * URLs and adds the given header, which is empty by default. It then loads the receiver string as
 * the URL and returns the instance.
 */
package com.cynenix.qz.ex

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import androidx.fragment.app.Fragment

import com.blankj.utilcode.util.ToastUtils
import com.cynenix.qz.R
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.just.agentweb.IAgentWebSettings

/**
 * 描述: 扩展方法
 */

/**
 * 打印消息提示
 */
fun Context.showToast(content: String?) {
    // TextUtils.isEmpty is true for both null and empty text, so no blank toast is shown.
    if (!TextUtils.isEmpty(content)) {
        ToastUtils.showShort(content)
    }
}

fun Fragment.showToast(content: String?) {
    if (!TextUtils.isEmpty(content)) {
        ToastUtils.showShort(content)
    }
}

fun loge(tag: String, content: String?) {
    // Null content is logged as an empty message.
    Log.e(tag, content ?: "")
}

/**
 * 以当前字符串为地址加载网页
 */
fun String.getAgentWeb(
    activity: Activity,
    webContent: ViewGroup,
    webChromeClient: WebChromeClient?,
    webViewClient: WebViewClient,
    webWebSettings: IAgentWebSettings<*>?,
    headerKey: String? = "",
    headerValue: String? = ""
): AgentWeb = AgentWeb.with(activity)
    .setAgentWebParent(
        webContent, 0,
        ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    )
    .useDefaultIndicator(-1, 3)
    .setAgentWebWebSettings(webWebSettings)
    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
    .setWebChromeClient(webChromeClient)
    .setWebViewClient(webViewClient)
    .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)//禁止打开其他应用
    .interceptUnkownUrl()
    .additionalHttpHeader(headerKey, headerValue)
    .createAgentWeb()
    .ready()
    .go(this)
