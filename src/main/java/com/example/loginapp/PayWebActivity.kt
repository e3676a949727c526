/*
 * Hosts a payment page in a WebView, loading a supplied HTML form, a form built from JSON
 * parameters, or a plain URL, in that order of preference. Navigation from the main view and from
 * popup windows passes through handleUrl, which spots return addresses and hands non-web schemes
 * to other apps. A balance fetched when the screen opens is compared with one fetched when a
 * return address is first seen, and that comparison picks the message and the result code. The
 * returned flag makes this happen once, because page start, page finish and interception can each
 * report the same address.
 */
package com.example.loginapp

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.view.View
import android.webkit.DownloadListener
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.WPayWebBinding
import com.example.loginapp.ui.AppDialog
import com.example.loginapp.ui.AppToast
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * 在 App 内 WebView 中承载充值支付页（由充值页打开）
 *
 *  1. 优先加载传入的 form_html，否则用 pay_params 现拼自动提交表单，再否则直接加载 pay_url；
 *  2. 拦截支付回跳地址（return_url 或包含 pay/epay/return 的地址）视为支付流程结束；
 *  3. 回跳后查询一次最新余额，与打开页面时的快照对比，给出"已到账 / 待到账"的结论。
 */
class PayWebActivity : AppCompatActivity() {

    private lateinit var viewBinding: WPayWebBinding

    /** 充值前快照的人民币余额，用于回跳后对比是否到账 */
    private var balanceBefore: Double = -1.0
    /**
     * Set on the first call to onPaidBack. Later calls with the same or another return address
     * exit at once, so only one dialog and one result are produced.
     */
    private var returned = false

    private var payUrl: String = ""
    private var returnUrl: String = ""
    /**
     * Defaults to true when the extra is absent. When false, the tip view is shown and an
     * unverified result suggests contacting support for manual reconciliation.
     */
    private var callbackReachable = true
    /** 新窗口用的临时 WebView；未被截获跳转时在下次新窗口或页面销毁时释放 */
    private var popup: WebView? = null

    companion object {
        const val EXTRA_FORM_HTML = "form_html"
        const val EXTRA_PAY_URL = "pay_url"
        const val EXTRA_PAY_PARAMS_JSON = "pay_params_json"
        const val EXTRA_RETURN_URL = "return_url"
        const val EXTRA_CALLBACK_REACHABLE = "callback_reachable"
        const val RESULT_EXTRA_BALANCE_BEFORE = "balance_before"
        const val RESULT_EXTRA_BALANCE_AFTER = "balance_after"
        const val RESULT_EXTRA_URL = "result_url"
        const val RESULT_EXTRA_VERIFIED = "verified"
        /**
         * Distinct from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell "flow ended
         * but balance did not rise" apart from success and from cancel.
         */
        const val RESULT_PAID_UNVERIFIED = 2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = WPayWebBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        payUrl = intent.getStringExtra(EXTRA_PAY_URL) ?: ""
        returnUrl = intent.getStringExtra(EXTRA_RETURN_URL) ?: ""
        callbackReachable = intent.getBooleanExtra(EXTRA_CALLBACK_REACHABLE, true)

        val formHtml = intent.getStringExtra(EXTRA_FORM_HTML) ?: ""
        val payParams = intent.getStringExtra(EXTRA_PAY_PARAMS_JSON) ?: ""

        viewBinding.btnClose.setOnClickListener { finishWithResult(Activity.RESULT_CANCELED) }
        viewBinding.btnBrowser.setOnClickListener { openInBrowser() }
        setupBackHandler()
        viewBinding.tvCallbackTip.show(!callbackReachable)

        setupWebView()
        // The fetch is asynchronous. If a return address arrives before it completes,
        // balanceBefore is still -1.0 and onPaidBack takes its "unknown before" branch.
        snapshotBalance()

        val html = when {
            formHtml.isNotBlank() -> formHtml
            // 没有完整表单时，用收到的 pay_params 现拼一张自动提交表单
            payParams.isNotBlank() -> buildFormHtml(payUrl, payParams)
            else -> ""
        }

        when {
            html.isNotBlank() -> {
                // payUrl is the base, so the generated form and any relative links resolve against
                // the gateway. The configured host is used only when payUrl is blank.
                viewBinding.webPay.loadDataWithBaseURL(
                    payUrl.ifBlank { BuildConfig.host("https://pay.example/") },
                    html, "text/html", "UTF-8", null
                )
            }
            payUrl.isNotBlank() -> {
                viewBinding.webPay.loadUrl(payUrl)
            }
            else -> {
                toast("支付链接为空，请返回重试")
                // No setResult has been called, so the caller receives RESULT_CANCELED by default.
                finish()
            }
        }
    }

    private fun setupWebView() {
        val ws = viewBinding.webPay.settings
        ws.javaScriptEnabled = true
        ws.domStorageEnabled = true
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true
        // An HTTPS payment page may not pull in plain HTTP subresources.
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        // Together with the next line, this makes window.open and target=_blank reach
        // onCreateWindow instead of being dropped.
        ws.setSupportMultipleWindows(true)
        ws.javaScriptCanOpenWindowsAutomatically = true
        ws.cacheMode = WebSettings.LOAD_NO_CACHE
        ws.userAgentString = ws.userAgentString + " LoginAppAndroid"

        viewBinding.webPay.setDownloadListener(DownloadListener { url, _, _, _, _ ->
            openExternal(url)
        })

        viewBinding.webPay.webViewClient = object : WebViewClient() {

            // This older overload and the request-based one below both route to handleUrl, so
            // interception works on every API level.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val target = url ?: return false
                return this@PayWebActivity.handleUrl(target)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val target = request?.url?.toString() ?: return false
                return this@PayWebActivity.handleUrl(target)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                viewBinding.progress.show(true)
                // Checked on both start and finish so a return page is caught even if it only
                // redirects; the returned flag absorbs the duplicate call.
                if (url != null && isReturnUrl(url)) {
                    onPaidBack(url)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewBinding.progress.show(false)
                if (url != null && isReturnUrl(url)) {
                    onPaidBack(url)
                }
            }
        }

        viewBinding.webPay.webChromeClient = object : WebChromeClient() {
            override fun onCreateWindow(
                view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?
            ): Boolean {
                // 新窗口请求：用临时 WebView 截获其跳转地址，销毁后交给 handleUrl 处理
                val transport = resultMsg?.obj as? WebView.WebViewTransport ?: return false
                // Only one popup is kept, so any earlier one is released before a new one replaces
                // it.
                popup?.destroy()
                val child = WebView(this@PayWebActivity).also { popup = it }
                child.webViewClient = object : WebViewClient() {
                    override fun shouldOverrideUrlLoading(v: WebView?, url: String?): Boolean {
                        val target = url ?: return false
                        // The popup only serves to capture the target of the new window. Its first
                        // navigation is passed to handleUrl, so return addresses and app schemes
                        // opened in new windows are handled like main-frame ones.
                        child.destroy()
                        return this@PayWebActivity.handleUrl(target)
                    }
                }
                // Attaching the child to the transport and sending the message hands it to the
                // engine; returning true reports that the window was created.
                transport.webView = child
                resultMsg?.sendToTarget()
                return true
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                viewBinding.progress.show(newProgress < 100)
            }
        }
    }

    /**
     * 拦截支付回跳地址与非 HTTP/HTTPS 链接，按需唤起对应 App。
     * 返回 true 表示已自行处理，不再交给 WebView 加载。
     */
    private fun handleUrl(target: String): Boolean {
        // The lowercased copy is used only for scheme tests. isReturnUrl receives the original
        // because its prefix match against returnUrl is case-sensitive.
        val lower = target.lowercase(Locale.ROOT)

        // Runs before the scheme test so that an http(s) return address is intercepted instead of
        // being loaded.
        if (isReturnUrl(target)) {
            onPaidBack(target)
            return true
        }
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return false                                  // 让 WebView 自行加载
        }
        if (lower.startsWith("about:") || lower.startsWith("javascript:") || lower.startsWith("data:")) {
            return false
        }
        // Remaining schemes, such as app deep links like "alipays:" or "weixin:", go to another
        // app and are never loaded by the WebView.
        return openExternal(target)
    }

    /** 判断是否为支付完成后的回跳地址，命中即视为支付结束 */
    private fun isReturnUrl(url: String): Boolean {
        if (url.isBlank()) return false
        if (returnUrl.isNotBlank() && url.startsWith(returnUrl)) return true
        if (url.contains("pay/epay/return")) return true
        return false
    }

    /** 用 ACTION_VIEW 唤起外部 App（支付宝/微信等）或浏览器，失败时给出提示 */
    private fun openExternal(url: String): Boolean {
        return try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                // Limits the target to activities that declare they can be opened from a browser
                // link.
                addCategory(Intent.CATEGORY_BROWSABLE)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
            // Every branch returns true, so callers treat the URL as consumed whether or not
            // anything opened.
            true
        } catch (e: ActivityNotFoundException) {
            toast("未安装对应支付客户端（支付宝/微信），可点右上角「浏览器打开」继续支付")
            true
        } catch (e: Exception) {
            toast("无法打开该链接：${e.message}")
            true
        }
    }

    private fun openInBrowser() {
        val formHtml = intent.getStringExtra(EXTRA_FORM_HTML) ?: ""
        // 只有表单时没有能交给浏览器的地址；用 pay_params 现拼表单时，参数随地址一并带上
        if (payUrl.isBlank()) {
            toast("没有可打开的支付地址"); return
        }
        // Parameters are appended only when no complete form was supplied, because a supplied form
        // cannot be turned into a URL.
        val params = if (formHtml.isBlank()) intent.getStringExtra(EXTRA_PAY_PARAMS_JSON) ?: "" else ""
        val url = Uri.parse(payUrl).buildUpon().apply {
            runCatching { JsonParser.parseString(params).asJsonObject }.getOrNull()?.entrySet()?.forEach { (k, v) ->
                appendQueryParameter(k, if (v.isJsonNull) "" else v.asString)
            }
        }.build().toString()
        val ok = openExternal(url)
        if (ok) toast("已用系统浏览器打开，支付完成后请返回本页查看结果")
    }

    private fun onPaidBack(url: String) {
        if (returned) return
        returned = true
        // 查询一次最新余额，与充值前快照对比给出结论
        lifecycleScope.launch {
            // Reads the snapshot at this moment; -1.0 means it failed or has not finished yet.
            val before = balanceBefore
            // Any failure becomes null, which selects the first branch below.
            val after = runCatching { ApiRouter.walletAssets().rmb }.getOrNull()

            // Order matters. For example, before 10.0 and after 30.0 means arrived; 10.0 and 10.0
            // means not found; before -1.0 with after 30.0 falls to the last branch.
            val msg = when {
                after == null -> "支付流程已结束，但未能查询到最新余额，请稍后在「我的」里确认到账情况"
                before >= 0.0 && after > before -> {
                    "充值已到账：余额 ${fmtMoney(before)} → ${fmtMoney(after)}"
                }
                before >= 0.0 -> {
                    "未查询到到账记录（余额仍为 ${fmtMoney(after)}）。" +
                        (if (!callbackReachable)
                            "当前服务端回调地址为内网地址，支付网关无法回访，请支付完成后联系客服手动补单。"
                         else "如已付款请联系客服核对。")
                }
                else -> {
                    "支付流程已结束，当前余额 ${fmtMoney(after)}，请确认是否到账"
                }
            }

            // Repeats the "arrived" condition so the result code matches the message shown.
            val verified = (before >= 0.0 && after != null && after > before)
            AppDialog.alert(
                this@PayWebActivity,
                "支付结果",
                msg,
                "完成",
                false
            ) {
                val out = Intent().apply {
                    putExtra(RESULT_EXTRA_URL, url)
                    putExtra(RESULT_EXTRA_BALANCE_BEFORE, before)
                    // A missing balance is sent as -1.0, the same marker used for balanceBefore.
                    putExtra(RESULT_EXTRA_BALANCE_AFTER, after ?: -1.0)
                    putExtra(RESULT_EXTRA_VERIFIED, verified)
                }
                val finalCode = if (verified) Activity.RESULT_OK else RESULT_PAID_UNVERIFIED
                setResult(finalCode, out)
                finish()
            }
        }
    }

    private fun snapshotBalance() {
        lifecycleScope.launch {
            // On failure, the -1.0 marker is kept so that onPaidBack treats the starting balance
            // as unknown.
            balanceBefore = runCatching { ApiRouter.walletAssets().rmb }.getOrDefault(-1.0)
        }
    }

    /**
     * 用收到的 pay_params 现拼一张自动提交到 action 的表单；参数解析失败时返回空串。
     */
    private fun buildFormHtml(action: String, paramsJson: String): String {
        // Malformed input or non-object JSON returns an empty string, so onCreate falls back to
        // loading payUrl directly.
        val obj: JsonObject = try {
            JsonParser.parseString(paramsJson).asJsonObject
        } catch (e: Exception) {
            return ""
        }
        val sb = StringBuilder()
        obj.entrySet().forEach { (k, v) ->
            val value = if (v.isJsonNull) "" else v.asString
            sb.append("<input type=\"hidden\" name=\"")
                .append(escapeHtml(k)).append("\" value=\"")
                .append(escapeHtml(value)).append("\">")
        }
        // The inline script submits the form on load. For example, {"pid":"1"} posts the field
        // pid=1 to action with no user interaction.
        return """<!DOCTYPE html><html lang="zh-CN"><head><meta charset="UTF-8"><meta name="viewport" content="width=device-width,initial-scale=1"><title>正在跳转到支付...</title></head><body><form id="epayform" method="post" action="${escapeHtml(action)}">$sb</form><script>document.getElementById("epayform").submit();</script></body></html>"""
    }

    private fun escapeHtml(s: String): String {
        // & is replaced first so entities from the later replacements are not escaped again: "
        // becomes &quot;, not &amp;quot;.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    }

    /**
     * BigDecimal(double) takes the exact binary value and then rounds half up to two places, so
     * 12.5 gives "¥12.50".
     */
    private fun fmtMoney(v: Double): String =
        "¥" + BigDecimal(v).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /**
     * Sets only a code and no data Intent, so cancel results carry no extras.
     */
    private fun finishWithResult(code: Int) {
        setResult(code); finish()
    }

    private fun toast(msg: String) = AppToast.show(this, msg)

    private fun View.show(b: Boolean) {
        // GONE also frees the view's layout space, not just hiding it.
        visibility = if (b) View.VISIBLE else View.GONE
    }

    private fun setupBackHandler() {
        // The callback is always enabled, so Back never steps through WebView history. It always
        // shows the dialog and then finishes with RESULT_CANCELED.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                AppDialog.alert(
                    this@PayWebActivity,
                    "已退出收银台",
                    "支付结果以余额到账为准，可稍后在「我的」或「资金明细」里核对。",
                    "知道了",
                    false
                ) { finishWithResult(Activity.RESULT_CANCELED) }
            }
        })
    }

    override fun onDestroy() {
        // Exceptions during teardown are swallowed so that super.onDestroy still runs.
        try {
            viewBinding.webPay.stopLoading()
            viewBinding.webPay.destroy()
            // Releases a popup that never navigated, since those are not destroyed anywhere else.
            popup?.destroy()
        } catch (e: Exception) {}
        super.onDestroy()
    }
}
