/*
 * Shows one product, identified by the integer tid passed in EXTRA_TID. It fetches "api/tool",
 * parses the reply into TradeToolDetail and fills the cover, name, price, stock badge, purchase
 * hint, spec list and HTML description. load drives the loading view and hands the data to render,
 * which fills the core views first and then three optional sections, each isolated from the
 * others. render stores toolName and soldOut, which onBuyClick reads to choose between a login
 * prompt, a sold-out dialog and BuyActivity. A RESULT_OK from BuyActivity runs load again, and
 * description images are swapped in by a lifecycle-bound coroutine.
 */
package com.example.loginapp.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ImageSpan
import android.util.Log
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.MainActivity
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.ImageLoader
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.CToolDetailBinding
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

/**
 * 商品详情页：按 tid 拉取 api/tool 并渲染。
 *
 * 页面结构：
 *   - imageBox：封面图，加载失败显示占位
 *   - tvName / tvStock & badge / tvPrice：标题 + 库存 + 自动发货标签 + 价格
 *   - tvAlert：needLogin == 1 且未登录，或平台提示 alert 非空才出现（未登录时可点击走登录页）
 *   - btnBuy：立即购买 / 登录后购买，点击跳转 BuyActivity 提交订单
 */
class ToolDetailActivity : BaseTradeActivity() {

    companion object {
        /**
         * Intent key for the product id; a missing or non-positive value makes onCreate show an
         * error dialog and close.
         */
        const val EXTRA_TID = "extra_tid"
        private const val TAG = "ToolDetail"
    }

    private lateinit var binding: CToolDetailBinding

    private var tid: Int = 0
    /**
     * Set true only after render fills the core views; load's finally shows the content area only
     * when this is true, so a failed load leaves it hidden.
     */
    private var loaded: Boolean = false
    /**
     * Copied from the latest rendered tool so onBuyClick can block ordering without refetching.
     */
    private var soldOut: Boolean = false
    private var toolName: String = ""

    /** 购买页返回：若购买成功则刷新库存 */
    private val buyLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        // 购买成功后刷新库存
        if (r.resultCode == Activity.RESULT_OK && !isFinishing) {
            // Clearing the flag keeps the content area hidden until the new data has rendered.
            loaded = false
            load()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CToolDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        tid = intent.getIntExtra(EXTRA_TID, 0)
        if (tid <= 0) {
            AppDialog.alert(this, "商品参数不正确", "缺少商品编号，无法打开商品详情。", "返回", cancelable = false) {
                finish()
            }
            // Returning here skips wiring the buy button and loading, so the non-cancelable
            // dialog's button is the only way out.
            return
        }

        binding.btnBuy.setOnClickListener { onBuyClick() }

        load()
    }

    /** 拉取 api/tool，解析为 TradeToolDetail 后渲染 */
    private fun load() {
        binding.loadingView.visibility = View.VISIBLE
        binding.scrollView.visibility = View.GONE

        lifecycleScope.launch {
            try {
                // Failures from the request, parsing or render all reach the catch below, and the
                // finally always hides the spinner.
                val raw: JsonObject = ApiRouter.get("api/tool", mapOf("tid" to tid.toString()))
                val data = parseJson(raw, TradeToolDetail::class.java)
                render(data)
            } catch (e: Throwable) {
                // render 内用 runCatching 隔开局部错误；此处兜底其余异常
                Log.w(TAG, "商品详情加载/渲染失败 tid=$tid", e)
                handleError(e)
            } finally {
                binding.loadingView.visibility = View.GONE
                if (loaded) {
                    binding.scrollView.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun render(d: TradeToolDetail) {
        val t = d.tool
        // A null tool or non-positive tid counts as unavailable; loaded is left unchanged, so the
        // content stays hidden behind the dialog.
        if (t == null || t.tid <= 0) {
            AppDialog.alert(this, "商品不可用", "商品不存在或已下架，请返回重新选择。", "返回", cancelable = false) {
                finish()
            }
            return
        }

        // Blank or missing names fall back to the id, e.g. tid 12 gives "商品 #12", so toolName is
        // never blank.
        toolName = t.name?.trim().orEmpty().ifBlank { "商品 #${t.tid}" }
        soldOut = t.soldOut

        // The top-level price wins over the tool's own; with neither, both price labels show "—".
        val price: Double? = d.price ?: t.price
        val priceText = price?.let { BaseTradeActivity.money(it) } ?: "—"
        binding.tvPrice.text = priceText
        binding.tvBarPrice.text = priceText

        renderMedia(t, toolName)
        binding.tvName.text = toolName
        renderStockAndBadge(t)
        loaded = true
        binding.loadingView.visibility = View.GONE
        binding.scrollView.visibility = View.VISIBLE

        runCatching { renderAlert(d) }.onFailure {
            Log.w(TAG, "下单提示渲染失败 tid=$tid", it)
        }
        runCatching { renderSpecs(t) }.onFailure {
            Log.w(TAG, "规格渲染失败 tid=$tid", it)
        }
        runCatching { renderDesc(d) }.onFailure {
            Log.w(TAG, "详情富文本渲染失败 tid=$tid", it)
        }
    }

    private fun renderMedia(t: TradeTool, name: String) {
        val url = ImageLoader.absoluteUrl(t.shopimg)
        val showPlaceholder = {
            ImageLoader.clear(binding.ivImage)
            binding.ivImage.setImageDrawable(null)
            binding.tvPlaceholder.text = name.take(1).ifBlank { "商" }
            binding.tvPlaceholder.visibility = View.VISIBLE
        }
        if (url.isEmpty()) {
            showPlaceholder()
        } else {
            binding.tvPlaceholder.visibility = View.GONE
            // The lambda runs on load failure, falling back to the same placeholder used for an
            // empty URL.
            ImageLoader.loadProduct(binding.ivImage, url) {
                showPlaceholder()
            }
        }
        binding.imageBox.visibility = View.VISIBLE
    }

    private fun renderStockAndBadge(t: TradeTool) {
        when {
            // Sold out takes precedence over showStock and shows the "缺货" badge instead of the
            // auto-delivery one.
            t.soldOut -> {
                binding.tvStock.visibility = View.VISIBLE
                binding.tvStock.text = "已售罄"
                binding.badge.visibility = View.VISIBLE
                binding.badge.text = "缺货"
            }
            t.showStock == 1 -> {
                binding.tvStock.visibility = View.VISIBLE
                // With showStock 1, a null stock reads as ample and stock 7 reads "库存 7".
                binding.tvStock.text = if (t.stock == null) "库存充足" else "库存 ${t.stock}"
                badgeAutoOrHide(t.isfaka)
            }
            else -> {
                binding.tvStock.visibility = View.GONE
                badgeAutoOrHide(t.isfaka)
            }
        }
    }

    private fun badgeAutoOrHide(isfaka: Int) {
        if (isfaka == 1) {
            binding.badge.visibility = View.VISIBLE
            binding.badge.text = "自动发货"
        } else {
            binding.badge.visibility = View.GONE
        }
    }

    /**
     * 下单提示横幅：
     *   - btnBuy.text   = 已登录 || needLogin != 1 ? "立即购买" : "登录后购买"
     *   - needLogin == 1 && 未登录 → "本站下单需要登录，点击这里去登录"（可点击）
     *   - alert 非空 → 平台提示，多条换行拼接
     *   无任何提示时隐藏 tvAlert
     */
    private fun renderAlert(d: TradeToolDetail) {
        val loggedIn = TokenManager.isLoggedIn()
        binding.btnBuy.text = if (loggedIn || d.needLogin != 1) "立即购买" else "登录后购买"

        val hints = mutableListOf<String>()
        if (d.needLogin == 1 && !loggedIn) {
            // 本站下单需要登录：可点击跳转登录页
            hints.add("本站下单需要登录，点击这里去登录")
            binding.tvAlert.isClickable = true
            binding.tvAlert.setOnClickListener { goLoginPage() }
        } else {
            // Resetting the listener means a later render after logging in drops the earlier jump
            // to the login page.
            binding.tvAlert.isClickable = false
            binding.tvAlert.setOnClickListener(null)
        }
        // Example: login needed while logged out plus alert "x" gives two lines; a whitespace-only
        // alert adds nothing.
        d.alert?.trim()?.takeIf { it.isNotEmpty() }?.let { hints.add(it) }

        if (hints.isEmpty()) {
            binding.tvAlert.visibility = View.GONE
        } else {
            binding.tvAlert.visibility = View.VISIBLE
            binding.tvAlert.text = hints.joinToString("\n")
        }
    }

    // 规格列表：specs 为空则隐藏
    private fun renderSpecs(t: TradeTool) {
        val specs = t.specs ?: emptyList()
        if (specs.isEmpty()) {
            binding.specBox.visibility = View.GONE
            return
        }
        binding.specBox.visibility = View.VISIBLE
        binding.tvSpecs.text = specs.joinToString("\n") { s ->
            val stockTag = if (s.stock != null && s.stock <= 0) "（缺货）" else ""
            // Null and blank names both fall back to the spec id, e.g. id 5 gives "规格 5".
            val label = s.name?.trim()?.ifBlank { "规格 ${s.id}" } ?: "规格 ${s.id}"
            "· $label  ${BaseTradeActivity.money(s.price)}$stockTag"
        }
    }

    /**
     * 渲染商品详情富文本：图片先用占位，再异步加载回填。
     * desc 为空时显示兜底文案。
     */
    private fun renderDesc(d: TradeToolDetail) {
        val desc = d.desc?.trim().orEmpty()
        if (desc.isEmpty()) {
            binding.tvDesc.visibility = View.GONE
            binding.tvNoDesc.visibility = View.VISIBLE
            return
        }
        binding.tvNoDesc.visibility = View.GONE
        binding.tvDesc.visibility = View.VISIBLE
        renderDescHtml(desc)
    }

    /** 先用占位图占住位置渲染文字，再逐张异步下载实际图片回填 */
    private fun renderDescHtml(html: String) {
        // 图片上限：富文本容器宽度（屏宽减 24dp×2）
        val maxW = resources.displayMetrics.widthPixels - (24 * 2 * resources.displayMetrics.density).toInt()
        // Example: widthPixels 1080 at density 3 gives 1080 − 144 = 936; if the margins exceed the
        // screen, the full width is used.
        val w = if (maxW > 0) maxW else resources.displayMetrics.widthPixels

        val placeholderColor = Color.parseColor("#F0F2F7")
        // One drawable instance is shared by every pending image span, and the loop below finds
        // unloaded images by identity with it; with w 936 its bounds are 936 × 561.
        val placeholder = ColorDrawable(placeholderColor).apply {
            setBounds(0, 0, w, w * 3 / 5)   // 占位高度 3:5，图片回填后按真实比例替换
        }
        val spanned: Spannable = try {
            @Suppress("DEPRECATION")
            val parsed = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, imageGetter(placeholder), null)
            // Copying into a SpannableString gives a Spannable whose spans the coroutine can
            // remove and replace.
            SpannableString(parsed)
        } catch (e: Exception) {
            // HTML 解析失败：去标签后作为纯文本兜底
            SpannableString(html.replace(Regex("<[^>]+>"), ""))
        }
        binding.tvDesc.text = spanned

        // lifecycleScope：页面销毁自动取消；逐张顺序下载，失败的图片保持占位
        lifecycleScope.launch {
            var changed = false
            // Spans whose getter returned null never hold the placeholder and are skipped.
            spanned.getSpans(0, spanned.length, ImageSpan::class.java).forEach { span ->
                if (span.drawable !== placeholder) return@forEach
                val bmp = loadDescImage(span.source) ?: return@forEach   // 单图失败：留占位，不影响其余内容
                // 宽图等比压到容器宽（不放大）
                val scale = if (bmp.width > w) w.toFloat() / bmp.width else 1f
                // Example: a 1872 × 1000 bitmap with w 936 gets scale 0.5 and bounds 936 × 500; a
                // 600 × 400 bitmap keeps its size.
                val drawable = BitmapDrawable(resources, bmp).apply {
                    setBounds(0, 0, (bmp.width * scale).toInt(), (bmp.height * scale).toInt().coerceAtLeast(1))
                }
                // Start, end and flags are read before removeSpan, since a removed span no longer
                // reports a position.
                val rangeStart = spanned.getSpanStart(span)
                val rangeEnd = spanned.getSpanEnd(span)
                val flags = spanned.getSpanFlags(span)
                spanned.removeSpan(span)
                if (rangeStart >= 0 && rangeEnd > rangeStart) {
                    // TextView 持有的是 setText 时的副本，改完后整体重新 setText
                    spanned.setSpan(ImageSpan(drawable), rangeStart, rangeEnd, flags)
                }
                changed = true
            }
            // Set once after all downloads instead of once per image.
            if (changed) binding.tvDesc.text = spanned
        }
    }

    /** 协程下载单张图（地址补全复用 ImageLoader），失败返 null */
    private suspend fun loadDescImage(source: String): Bitmap? {
        val url = ImageLoader.absoluteUrl(source)
        // Sources that ImageLoader cannot make absolute are never requested.
        if (url.isEmpty()) return null
        return try {
            val bytes = ApiRouter.bytes(url)
            // decodeByteArray returns null for undecodable bytes, so bad data and request errors
            // both end as null.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Html.ImageGetter：TextView 排版阶段会同步调用 getDrawable，不在此发起网络。
     * 地址无法补全时返回 null，否则返回占位图。
     */
    private fun imageGetter(placeholder: ColorDrawable): Html.ImageGetter =
        Html.ImageGetter { source ->
            if (ImageLoader.absoluteUrl(source).isEmpty()) null else placeholder
        }

    /** 立即购买：未登录 → 登录弹窗（确定跳登录页）；缺货 → 弹窗告知；有货 → 跳购买页 */
    private fun onBuyClick() {
        // Login is checked before stock, so a logged-out user on a sold-out product sees the login
        // dialog first.
        if (!TokenManager.isLoggedIn()) {
            AppDialog.alert(this, "请先登录", "下单需要登录账号，登录后即可继续购买。", "去登录", cancelable = false) {
                goLoginPage()
            }
            return
        }
        if (soldOut) {
            AppDialog.alert(
                this, "该商品暂时缺货", "「$toolName」当前已售罄或库存不足，暂时无法下单。\n可以稍后再来，或先看看其它商品。", "我知道了"
            )
            return
        }
        // Launched through buyLauncher so a RESULT_OK return reloads this page.
        buyLauncher.launch(BuyActivity.intent(this, tid, toolName))
    }

    /** 跳登录页并清栈 */
    private fun goLoginPage() {
        // Avoids starting the login page again while this activity is already closing.
        if (isFinishing) return
        val intent = Intent(this, MainActivity::class.java).apply {
            // Clearing the task removes this page and everything below it, so back does not return
            // here.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // 页面销毁时清理封面图加载
        try {
            // binding is assigned in onCreate before any early return; an exception from clear is
            // ignored so super.onDestroy still runs.
            ImageLoader.clear(binding.ivImage)
        } catch (e: Exception) {
        }
        super.onDestroy()
    }
}
