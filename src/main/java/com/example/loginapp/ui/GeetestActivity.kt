/*
 * Shows a captcha page in a WebView and returns its outcome to the caller as an activity result. A
 * result can arrive in three ways: through the GT JavaScript interface (called directly or through
 * the injected postMessage relay), through the title passed to onReceivedTitle, or through a 500
 * ms poll of document.title. Page errors, the load timeout and the back key go through fail or
 * cancel instead. Every path calls GeetestViewModel.report first, so only the first outcome
 * reaches finishWith. A recreated activity replays that stored outcome instead of loading the page
 * again.
 */
package com.example.loginapp.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.example.loginapp.BuildConfig
import com.example.loginapp.data.ApiClient
import com.example.loginapp.data.GeetestJsBridge
import com.example.loginapp.data.GeetestParseResult
import com.example.loginapp.data.GeetestPayload
import com.example.loginapp.data.GeetestResultParser
import com.example.loginapp.data.SignInterceptor
import com.example.loginapp.data.SiteHost
import com.example.loginapp.databinding.CGeetestBinding
import com.google.gson.JsonParser

/**
 * 极验验证 Activity：在 WebView 中加载验证页，同源时挂 {@code window.GT} 桥并注入 postMessage 中继，
 * 同时轮询 {@code document.title} 读取 GT_RESULT 结果。
 *
 * <p>通过时将 lot_number / captcha_output / pass_token / gen_time 写入 RESULT_OK 的 Intent；
 * 用户取消、验证失败或加载失败时返回 RESULT_CANCELED。
 */
class GeetestActivity : AppCompatActivity(), OverlayActivity {

    private lateinit var binding: CGeetestBinding
    /**
     * Obtained through ViewModelProvider, so the reported flag and stored outcome survive
     * configuration changes.
     */
    private lateinit var vm: GeetestViewModel

    /** 验证场景：来自 Intent extra，默认 reg。 */
    private var scene: String = "reg"

    /** JS 桥是否已挂到 WebView。 */
    private var bridgeAttached: Boolean = false

    /** 页面是否已完成加载，供超时判断使用。 */
    private var pageLoaded: Boolean = false

    /**
     * Runs both the title poll and the load timeout; finishWith and onDestroy remove both from it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** JS 桥：window.GT.onResult(...) 回调到此处，切回主线程处理。 */
    private val geetestBridge: GeetestJsBridge by lazy {
        // The callback can run off the main thread, so it hops to the UI thread before touching vm
        // or finishing the activity.
        GeetestJsBridge { raw ->
            runOnUiThread { deliver(raw) }
        }
    }

    /** 标题轮询任务：定期读取 {@code document.title}，直至结果已上报。 */
    private val titlePoll = object : Runnable {
        override fun run() {
            // Stops rescheduling once any outcome is stored; otherwise the task re-posts itself
            // every TITLE_POLL_MS.
            if (vm.reported) return
            readTitle()
            mainHandler.postDelayed(this, TITLE_POLL_MS)
        }
    }

    /** 加载超时：页面迟迟未加载完成时以失败收尾。 */
    private val loadTimeout = Runnable {
        // Fires LOAD_TIMEOUT_MS (20 s) after onCreate unless onPageFinished removed it first.
        if (!vm.reported && !pageLoaded) {
            fail("验证页加载超时，请检查网络后重试")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CGeetestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webGeetest.setBackgroundColor(Color.TRANSPARENT)

        vm = ViewModelProvider(this)[GeetestViewModel::class.java]
        // A missing or blank extra falls back to "reg".
        scene = intent.getStringExtra(EXTRA_SCENE)?.takeIf { it.isNotBlank() } ?: "reg"

        // 配置变更重建：若上一次结果已固化，直接带着结果收尾
        if (vm.reported) {
            // The page is not reloaded; the caller gets the same result the first instance stored.
            finishWith(vm.payload, vm.message)
            return
        }

        setupBackHandler()
        setupWebView()

        val url = h5Url(scene)
        // The interface is attached before loadUrl so the first same-site page can already see
        // window.GT; onPageStarted then finds bridgeAttached set and does nothing.
        syncBridgeFor(url)
        // Sends signed headers, or none if signing throws.
        binding.webGeetest.loadUrl(url, signedHeaders(url))
        mainHandler.postDelayed(loadTimeout, LOAD_TIMEOUT_MS)
    }

    private fun setupWebView() {
        binding.webGeetest.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Blocks http subresources on the https page and always fetches fresh content.
            mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            cacheMode = WebSettings.LOAD_NO_CACHE
            userAgentString = userAgentString + " LoginAppAndroid"
        }

        binding.webGeetest.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // 切换 JS 桥：同源挂、非同源摘
                syncBridgeFor(url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Set for any finished page, same-site or not, so the timeout check treats it as
                // loaded.
                pageLoaded = true
                if (SiteHost.isSameSite(url)) {
                    // The relay is installed only on same-site pages; its __gtRelayInstalled flag
                    // stops a second listener within one page.
                    injectRelayScript()
                    // 立刻读一次标题
                    readTitle()
                }
                // 启动 / 重启标题轮询
                mainHandler.removeCallbacks(titlePoll)
                // Removing the task first keeps a single poll chain even when onPageFinished fires
                // several times, for example after redirects.
                if (!vm.reported) mainHandler.postDelayed(titlePoll, TITLE_POLL_MS)
                mainHandler.removeCallbacks(loadTimeout)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?,
            ) {
                super.onReceivedError(view, request, error)
                // 仅主框架失败才当成终态
                if (request?.isForMainFrame == true) {
                    // Subresource failures are ignored; only a main-frame failure ends the
                    // session.
                    fail("验证页加载失败：${error?.description ?: "网络异常"}")
                }
            }

            override fun onReceivedHttpError(
                view: WebView?,
                request: WebResourceRequest?,
                errorResponse: WebResourceResponse?,
            ) {
                super.onReceivedHttpError(view, request, errorResponse)
                // A missing response counts as 0, which never passes the >= 400 check.
                val code = errorResponse?.statusCode ?: 0
                if (request?.isForMainFrame == true && code >= 400) {
                    fail("验证服务暂不可用（HTTP $code），请稍后重试")
                }
            }
        }

        binding.webGeetest.webChromeClient = object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String?) {
                // Title changes from any page arrive here; handleTitle ignores every title without
                // the GT_RESULT: prefix.
                handleTitle(title)
            }
        }
    }

    /**
     * Attaches the interface only while the URL is same-site and detaches it when navigation
     * leaves; bridgeAttached prevents adding or removing it twice.
     */
    private fun syncBridgeFor(url: String?) {
        val same = SiteHost.isSameSite(url)
        if (same && !bridgeAttached) {
            binding.webGeetest.addJavascriptInterface(geetestBridge, BRIDGE_NAME)
            bridgeAttached = true
        } else if (!same && bridgeAttached) {
            binding.webGeetest.removeJavascriptInterface(BRIDGE_NAME)
            bridgeAttached = false
        }
    }

    /** 注入中继脚本：把页面收到的 postMessage 转给 JS 桥。 */
    private fun injectRelayScript() {
        binding.webGeetest.evaluateJavascript(RELAY_SCRIPT, null)
    }

    /** 读取当前 document.title 并交给 handleTitle 处理。 */
    private fun readTitle() {
        // evaluateJavascript hands back the title JSON-encoded, for example "\"GT_RESULT:abc\"",
        // which decodeJsString turns into GT_RESULT:abc.
        binding.webGeetest.evaluateJavascript("document.title") { value ->
            handleTitle(decodeJsString(value))
        }
    }

    private fun handleTitle(raw: String?) {
        // For example, " GT_RESULT:abc " is trimmed and stripped to "abc" for deliver; null
        // becomes "" and is ignored.
        val title = (raw ?: "").trim()
        if (!title.startsWith(TITLE_PREFIX)) return
        deliver(title.substring(TITLE_PREFIX.length))
    }

    /** 解析回传结果并收尾；已上报过则忽略。 */
    private fun deliver(raw: String) {
        // Skips parsing once an outcome exists; report repeats the check, so a second delivery
        // cannot finish again.
        if (vm.reported) return
        when (val parsed = GeetestResultParser.parse(raw)) {
            is GeetestParseResult.Pass -> {
                // A pass stores an empty message, so finishWith adds no EXTRA_MESSAGE.
                if (vm.report(parsed.payload, "")) finishWith(parsed.payload, "")
            }
            is GeetestParseResult.Reject -> {
                if (vm.report(null, parsed.message)) finishWith(null, parsed.message)
            }
        }
    }

    /** 返回键：以取消结果收尾。 */
    private fun cancel(message: String) {
        // Records a null payload, so the caller receives RESULT_CANCELED with the given message.
        if (vm.report(null, message)) finishWith(null, message)
    }

    /** 终态错误：以带原因的 cancelled 结果收尾。 */
    private fun fail(message: String) {
        if (vm.report(null, message)) finishWith(null, message)
    }

    private fun finishWith(payload: GeetestPayload?, message: String) {
        // Callbacks are cleared before the isFinishing check, so neither the poll nor the timeout
        // survives even when setResult is skipped.
        mainHandler.removeCallbacks(titlePoll)
        mainHandler.removeCallbacks(loadTimeout)
        // When the activity is already finishing or destroyed, setResult and finish are skipped.
        if (isFinishing || isDestroyed) return
        setResult(
            if (payload != null) RESULT_OK else RESULT_CANCELED,
            Intent().apply {
                if (payload != null) {
                    putExtra(EXTRA_LOT_NUMBER, payload.lotNumber)
                    putExtra(EXTRA_CAPTCHA_OUTPUT, payload.captchaOutput)
                    putExtra(EXTRA_PASS_TOKEN, payload.passToken)
                    putExtra(EXTRA_GEN_TIME, payload.genTime)
                }
                // A blank message is left out, so readMessage returns "" for it.
                if (message.isNotBlank()) putExtra(EXTRA_MESSAGE, message)
            },
        )
        finish()
        // Passing 0 for both animations closes the activity without a transition.
        overridePendingTransition(0, 0)
    }

    private fun setupBackHandler() {
        // Enabled from the start, so the back key always cancels with a message instead of just
        // closing.
        onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    cancel("已取消验证")
                }
            },
        )
    }

    /**
     * A JavaScript null or an empty reply gives "". A JSON string is unquoted. If asString throws,
     * as it does for a JSON object, the trimmed raw text is returned instead.
     */
    private fun decodeJsString(value: String?): String {
        val trimmed = value?.trim().orEmpty()
        if (trimmed.isEmpty() || trimmed == "null") return ""
        return runCatching { JsonParser.parseString(trimmed).asString }
            .getOrDefault(trimmed)
            .orEmpty()
    }

    private fun signedHeaders(url: String): Map<String, String> {
        // Any exception from signing or from deviceIdProvider yields an empty map, and the page
        // loads without these headers.
        return runCatching {
            SignInterceptor.signedHeaders(
                method = "GET",
                pathWithQuery = url,
                deviceId = ApiClient.deviceIdProvider(),
            )
        }.getOrDefault(emptyMap())
    }

    override fun onDestroy() {
        // Pending work is removed before the WebView is destroyed so neither task touches a
        // destroyed view.
        mainHandler.removeCallbacks(titlePoll)
        mainHandler.removeCallbacks(loadTimeout)
        // Exceptions from stopping or destroying the WebView are swallowed so super.onDestroy
        // always runs.
        try {
            binding.webGeetest.stopLoading()
            binding.webGeetest.destroy()
        } catch (e: Exception) {
            // ignored
        }
        super.onDestroy()
    }

    /** Intent extra 常量与构造 / 解析结果的辅助方法。 */
    companion object {
        /** Extra：验证场景。 */
        const val EXTRA_SCENE = "scene"
        /** Extra：极验生成的 lot_number。 */
        const val EXTRA_LOT_NUMBER = "lot_number"
        /** Extra：极验加密后的 captcha_output。 */
        const val EXTRA_CAPTCHA_OUTPUT = "captcha_output"
        /** Extra：极验返回的 pass_token。 */
        const val EXTRA_PASS_TOKEN = "pass_token"
        /** Extra：极验返回的 gen_time。 */
        const val EXTRA_GEN_TIME = "gen_time"
        /** Extra：取消 / 失败时的终态原因。 */
        const val EXTRA_MESSAGE = "message"
        /** 页面加载超时时间。 */
        private const val LOAD_TIMEOUT_MS = 20_000L
        /** 标题轮询间隔。 */
        private const val TITLE_POLL_MS = 500L
        /** 标题中结果的前缀。 */
        private const val TITLE_PREFIX = "GT_RESULT:"
        /** JS 桥名。 */
        private const val BRIDGE_NAME = "GT"

        /** 中继脚本：监听 message 事件，把数据转发给 window.GT.onResult。 */
        private const val RELAY_SCRIPT = """
            (function () {
              if (window.__gtRelayInstalled) return;
              window.__gtRelayInstalled = true;
              function relay(d) {
                try {
                  if (window.GT && window.GT.onResult) {
                    window.GT.onResult(typeof d === 'string' ? d : JSON.stringify(d));
                  }
                } catch (e) {}
              }
              window.addEventListener('message', function (e) { relay(e.data); }, false);
            })();
        """

        /** 按场景构造验证页 URL。 */
        fun h5Url(scene: String): String {
            return BuildConfig.host("https://verify.example/captcha/h5?scene=$scene&bare=1")
        }

        /** 构造标准 Intent：调用方只需传 scene 即可调起。 */
        fun intent(ctx: Context, scene: String): Intent {
            return Intent(ctx, GeetestActivity::class.java).putExtra(EXTRA_SCENE, scene)
        }

        /**
         * 从 Intent 解析 payload：通过时为非空 [GeetestPayload]，取消 / 失败时为 null。
         * payload 不完整时也返回 null。
         */
        fun readPayload(data: Intent?): GeetestPayload? {
            if (data == null) return null
            // Missing extras become empty strings, as in a cancel Intent that carries only a
            // message; isComplete then decides whether a payload is returned.
            val payload = GeetestPayload(
                lotNumber = data.getStringExtra(EXTRA_LOT_NUMBER).orEmpty(),
                captchaOutput = data.getStringExtra(EXTRA_CAPTCHA_OUTPUT).orEmpty(),
                passToken = data.getStringExtra(EXTRA_PASS_TOKEN).orEmpty(),
                genTime = data.getStringExtra(EXTRA_GEN_TIME).orEmpty(),
            )
            return if (payload.isComplete()) payload else null
        }

        /** 从 Intent 解析取消/失败原因；通过时为空串。 */
        fun readMessage(data: Intent?): String {
            // Returns "" for a null Intent or when no message was stored.
            return data?.getStringExtra(EXTRA_MESSAGE).orEmpty()
        }
    }
}
