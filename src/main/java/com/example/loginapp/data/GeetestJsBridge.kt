package com.example.loginapp.data

import android.webkit.JavascriptInterface

// 用于接收 h5 内嵌极验回传的验证结果，非空白的原始 JSON 字符串交给 onRawResult 处理。
class GeetestJsBridge(
    private val onRawResult: (String) -> Unit
) {
    /**
     * Called from page JavaScript; null or blank results never reach onRawResult.
     */
    @JavascriptInterface
    fun onResult(json: String?) {
        json?.takeIf { it.isNotBlank() }?.let(onRawResult)
    }

    // 与 onResult 行为相同的备用回调名。
    @JavascriptInterface
    fun postMessage(json: String?) {
        json?.takeIf { it.isNotBlank() }?.let(onRawResult)
    }
}
