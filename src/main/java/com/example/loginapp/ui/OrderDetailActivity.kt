/*
 * Shows the details of one order. onCreate checks the login and the order id from the intent,
 * wires the three buttons, then calls load. load fetches the order through ApiRouter on the
 * lifecycle scope and hands it to render. render fills the base card first, then fills each later
 * block inside its own runCatching, so a failing block is only logged. The fetched result is kept
 * in detail for confirmRefund, and a refund that succeeds calls load again.
 */
package com.example.loginapp.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.util.Log

import androidx.lifecycle.lifecycleScope

import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.OrderDetailResult
import com.example.loginapp.data.OrderRow
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.WOrderDetailBinding

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch

/**
 * 订单详情。
 *
 * 统一用 resultText 解析展示；各块单独做防御，避免单字段异常导致白屏。
 */
class OrderDetailActivity : BaseTradeActivity() {

    lateinit var b: WOrderDetailBinding

    private var orderId = 0
    private var detail: OrderDetailResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = WOrderDetailBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Without a login the screen hands off to login and returns before it reads the id or
        // wires any button.
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        orderId = intent.getIntExtra(EXTRA_ORDER_ID, 0)
        // A missing extra falls back to 0, so a missing id and a non-positive id both end here.
        if (orderId <= 0) {
            // 缺订单号时弹窗提示订单参数不正确，点击返回关闭 Activity。
            AppDialog.alert(
                ctx = this,
                title = "订单参数不正确",
                msg = "缺少订单编号，无法打开订单详情。",
                okText = "返回",
                cancelable = false
            ) { finish() }
            return
        }

        b.btnRefresh.setOnClickListener { load() }
        b.btnRefund.setOnClickListener { confirmRefund() }
        b.btnCopyResult.setOnClickListener { copyResult() }

        load()
    }

    /**
     * The content is hidden while loading. On any failure other than cancellation the error is
     * reported and the screen closes. The progress indicator is hidden in every case.
     */
    fun load() {
        show(b.progress, true)
        show(b.contentBox, false)
        lifecycleScope.launch {
            try {
                val d = ApiRouter.orderDetail(orderId)
                // The result is stored before render, so confirmRefund sees the latest fetch even
                // if a render block throws.
                detail = d
                render(d)
            } catch (e: Throwable) {
                // Leaving the screen cancels the load; that is no failure to report.
                if (e is CancellationException) throw e
                reportError(e)
                if (!isFinishing) finish()
            } finally {
                show(b.progress, false)
            }
        }
    }

    private fun render(d: OrderDetailResult) {
        // When the order is null, only the dialog appears, because load left contentBox hidden.
        val o = d.order ?: run {
            // 订单不存在：弹窗订单不存在，点击返回关闭 Activity。
            AppDialog.alert(
                ctx = this,
                title = "订单不存在",
                msg = "没有查询到这笔订单，可能已被删除或不属于当前账号。",
                okText = "返回",
                cancelable = false
            ) { if (!isFinishing) finish() }
            return
        }

        // 标题展示商品名称，为空时回退为订单号。
        val nm = d.name?.trim().orEmpty()
        b.tvName.text = if (nm.isBlank()) "订单 ${o.orderNoText}" else nm
        b.tvStatus.text = orderStatusText(o.statusSafe, o.djztSafe)
        tintPill(b.tvStatus, orderStatusColor(o.statusSafe))

        b.tvOrderNo.text = o.orderNoText
        b.tvMoney.text = money(o.moneySafe)
        // The base card is made visible before the optional blocks, so a later failure still
        // leaves it on screen.
        show(b.contentBox, true) // 先显示「基础卡片」，后续块单独 try

        // 单块防御：某一块字段异常绝不整体白屏
        runCatching { renderBuyer(o) }.onFailure {
            Log.e(TAG, "购买账号/数量块渲染失败 orderId=$orderId", it)
        }
        runCatching { renderTimes(o) }.onFailure {
            Log.e(TAG, "时间块渲染失败 orderId=$orderId", it)
        }
        runCatching { renderResult(o) }.onFailure {
            Log.e(TAG, "卡密块渲染失败 orderId=$orderId", it)
        }
        runCatching { renderNote(o) }.onFailure {
            Log.e(TAG, "提示块渲染失败 orderId=$orderId", it)
        }

        // The button is shown only when canRefund is exactly 1. Any other value hides it.
        runCatching { show(b.btnRefund, d.canRefund == 1) }.onFailure {
            Log.e(TAG, "退款按钮渲染失败 orderId=$orderId", it)
        }
    }

    private fun renderBuyer(o: OrderRow) {
        // 接口字段 account / qty，空账号显示占位符
        b.tvAccount.text = o.account.ifBlank { "—" }
        b.tvQty.text = "${o.qty}"
    }

    private fun renderTimes(o: OrderRow) {
        val add = o.addtime ?: ""
        val end = o.endtime ?: ""
        b.tvAddTime.text = add.ifBlank { "—" }
        b.tvEndTime.text = end.ifBlank { "—" }
        // durationText receives the empty-string fallbacks, not the dashes shown in the time
        // fields.
        b.tvDuration.text = durationText(add, end)
    }

    private fun renderResult(o: OrderRow) {
        val raw = o.resultText
        // With no result text the whole result box stays hidden.
        if (raw.isEmpty()) { show(b.boxResult, false); return }
        // 解析卡密结果，解析后为空时原样回退
        val parsed = parseCardResult(raw)
        // Parsed text "ABC" with two image ids gives "ABC", a blank line, then the image notice
        // with count 2. If parsing yields nothing, the blank string falls back to the raw text.
        val text = buildString {
            if (parsed.text.isNotEmpty()) append(parsed.text)
            if (parsed.imageIds.isNotEmpty()) {
                if (isNotEmpty()) append("\n\n")
                append("（本单含 ${parsed.imageIds.size} 张图片卡密，App 内暂不直接渲染图片，请联系客服查看）")
            }
        }.trim().ifBlank { raw }
        show(b.boxResult, true)
        b.tvResultTitle.text =
            if (o.djztSafe == 3) "卡密信息 / 处理结果" else "处理结果"
        b.tvResult.text = text
    }

    private fun renderNote(o: OrderRow) {
        val result = o.resultText
        // Branch order matters: the status 0 note appears only while the result is empty. Status 0
        // with a result gives no note.
        val note = when {
            result.isEmpty() && o.statusSafe == 0 ->
                "订单待处理中，请稍后点「刷新订单」查看。"
            o.statusSafe == 3 ->
                "订单异常。如有问题可发起售后工单，我们会尽快处理。"
            o.statusSafe == 4 ->
                "该订单已退款/撤回。处理结果：${result.ifBlank { "—" }}"
            else -> ""
        }
        if (note.isNotEmpty()) {
            show(b.tvNote, true)
            b.tvNote.text = note
        } else show(b.tvNote, false)
    }

    // 统一异常：ApiException 走 handleError；其它（解析/空值）toast 兜底 + 日志
    private fun reportError(e: Throwable, canLogin: Boolean = true) {
        // ApiException goes to handleError together with canLogin. Anything else is logged and
        // shown as a toast with its class name and message.
        if (e is ApiException) { handleError(e, canLogin); return }
        Log.e(TAG, "订单详情失败 orderId=$orderId（非 ApiException，多为客户端空值/解析问题）", e)
        toastError("加载失败：${e.javaClass.simpleName} ${e.message.orEmpty()}".trim())
    }

    private fun confirmRefund() {
        val d = detail ?: return
        // Nothing happens until a detail with an order has been loaded.
        val o = d.order ?: return
        // 提交前弹窗确认，提示退款后不可恢复。
        val orderText = if (o.idSafe > 0) "#${o.idSafe}" else o.orderNoText
        AppDialog.confirm(
            ctx = this,
            title = "申请退款",
            msg = "确认对订单 $orderText 申请退款？\n退款金额 ${money(o.moneySafe)} 将退回余额，退款后订单不可恢复。",
            okText = "确认退款",
            cancelText = "取消",
            onOk = { doRefund(o.idSafe) }
        )
    }

    private fun doRefund(id: Int) {
        // A non-positive id shows the blocked dialog and sends no request.
        if (id <= 0) {
            blocked("不支持自助退款", "该订单不支持自助退款，请发起售后工单联系客服处理。"); return
        }
        // The button is disabled while the request is pending, so it cannot be tapped again.
        b.btnRefund.isEnabled = false
        b.btnRefund.text = "提交中…"
        lifecycleScope.launch {
            try {
                val r = ApiRouter.orderRefund(id)
                toastOk(r.msg.ifBlank { "退款申请已提交" })
                // The reload hides the content again and fetches the updated order.
                load()
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                reportError(e)
            } finally {
                // The button state is restored whether the request succeeded or failed.
                b.btnRefund.isEnabled = true
                b.btnRefund.text = "申请退款"
            }
        }
    }

    private fun copyResult() {
        // This copies exactly what tvResult shows, which may be the image notice or the raw
        // fallback text.
        val text = b.tvResult.text?.toString().orEmpty()
        if (text.isBlank()) { AppToast.error(this, "暂无可复制的卡密内容"); return }

        // The safe cast turns a missing clipboard service into null, which leads to the error
        // toast.
        val cm = getSystemService(CLIPBOARD_SERVICE) as? ClipboardManager
        if (cm == null) { AppToast.error(this, "当前设备不支持剪贴板"); return }
        cm.setPrimaryClip(ClipData.newPlainText("卡密", text))
        AppToast.success(this, "已复制到剪贴板")
    }

    companion object {
        /**
         * The intent extra key that onCreate reads with a default of 0.
         */
        const val EXTRA_ORDER_ID = "order_id"
        private const val TAG = "OrderDetail"
    }
}
