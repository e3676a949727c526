/*
 * Shows the outcome of one purchase in a dialog built from a Data snapshot. show() tries a rich
 * layout first and, if building it throws, falls back to a plain-text alert. The rich path fills
 * the result area from parseCardResult, caps its scroll height once layout is known, and starts a
 * coroutine that fetches image entries into the same binding. binding, dialog and closed are
 * shared state: finishOnce clears the first two and sets closed, so later image callbacks stop and
 * onClose runs at most once.
 */
package com.example.loginapp.ui

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.CSheetResultBinding
import kotlinx.coroutines.launch

/**
 * The activity supplies the inflater, the coroutine scope, the clipboard and the navigation
 * context; after finishOnce has run, closed stays true for the life of the instance.
 */
class BuyResultSheet(
    private val act: AppCompatActivity,
    private val data: Data
) {

    /**
     * orderId <= 0 together with a blank orderNo is the "no order number" case that several texts
     * test; money <= 0 is displayed as free; onClose is the caller's hook and runs only through
     * finishOnce.
     */
    data class Data(
        val title: String,
        val productName: String,
        val specName: String,
        val num: Int,
        val orderId: Int,
        val orderNo: String,
        val status: Int,
        val djzt: Int,
        val result: String,
        val msg: String,
        val money: Double = 0.0,
        val onClose: () -> Unit
    )

    private var dialog: AppDialog? = null
    private var binding: CSheetResultBinding? = null
    /**
     * Guards finishOnce so onClose cannot run twice.
     */
    private var closed = false

    fun show() {
        runCatching { showRich() }.onFailure { err ->
            Log.e(TAG, "结果弹层装配/显示失败，退化为纯文本提示（购买结果：${plainText()}）", err)
            // loadCardImages may already have launched before the failure, so clearing binding
            // makes that coroutine return instead of adding views to a layout that is never shown.
            binding = null
            dialog = null
            // If the alert also fails, the error is swallowed and finishOnce, and with it onClose,
            // is not reached from here.
            runCatching {
                AppDialog.alert(act, "购买结果", plainText(), "我知道了") { finishOnce() }
            }
        }
    }

    private fun showRich() {
        val b = CSheetResultBinding.inflate(act.layoutInflater)
        binding = b

        val card = parseCardResult(data.result)
        if (card.text.isNotBlank()) {
            b.tvResult.text = card.text
            // A text view that is already laid out can be measured now; otherwise the listener
            // waits for the next layout pass, removes itself so the clamp runs only once, and then
            // measures.
            if (b.tvResult.isLaidOut && !b.tvResult.isLayoutRequested) clampResultHeight()
            else b.tvResult.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, l: Int, t: Int, r: Int, bt: Int,
                    ol: Int, ot: Int, or: Int, ob: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    clampResultHeight()
                }
            })
        } else {
            // With no card text, the scroll area is hidden and a hint explaining why takes its
            // place.
            b.scrollResult.visibility = View.GONE
            b.tvEmptyResult.visibility = View.VISIBLE
            b.tvEmptyResult.text = emptyResultHint()
        }
        if (card.imageIds.isNotEmpty()) loadCardImages(card.imageIds)

        val copyText = card.text
        val dlg = AppDialog.result(
            act, successTitle(), subText(), b.root, statusNote(),
            listOf(
                AppDialog.Btn(
                    if (copyText.isNotBlank()) "复制卡密" else "暂无可复制内容",
                    AppDialog.Style.GHOST,
                    false
                ) { copy(copyText) },
                AppDialog.Btn("我的订单", AppDialog.Style.NEUTRAL) {
                    runCatching {
                        act.startActivity(Intent(act, OrderListActivity::class.java))
                    }
                },
                AppDialog.Btn("完成", AppDialog.Style.PRIMARY)
            ),
            true
        ) { finishOnce() }
        // Stored so loadCardImages can check isShowing before adding each image.
        dialog = dlg
    }

    /**
     * Branch order decides the title: the all-missing check wins even over djzt, and djzt is
     * tested before status, so djzt 4 with status 1 still yields the "paid, card pending" title.
     */
    private fun successTitle(): String = when {
        data.orderId <= 0 && data.orderNo.isBlank() && data.result.isBlank() -> "未能确认订单结果"
        data.djzt == 3 -> "购买成功，已发货"
        data.djzt == 4 -> "已付款，卡密待补"
        data.status == 1 -> "购买成功，已完成"
        else -> "购买成功"
    }

    private fun subText(): String {
        val b = StringBuilder()
        b.append(data.productName.ifBlank { "商品" })
        if (data.specName.isNotBlank()) b.append(" · ").append(data.specName)
        if (data.num > 1) b.append(" × ").append(data.num)
        b.append('\n').append("实付：").append(if (data.money > 0) BaseTradeActivity.money(data.money) else "免费")
        // Falls back to "#" plus orderId, so a blank orderNo with orderId 42 gives "#42"; if both
        // are missing, the line is omitted.
        val no = data.orderNo.ifBlank { if (data.orderId > 0) "#${data.orderId}" else "" }
        if (no.isNotBlank()) b.append('\n').append("单号：").append(no)
        b.append('\n').append("状态：").append(statusText())
        return b.toString()
    }

    /** 副文与纯文本提示中“状态：…”一行的文案。 */
    private fun statusText(): String = when {
        // The djzt checks come before the missing-order check, so djzt 3 reads as shipped even
        // without an order number; all remaining cases defer to BaseTradeActivity.orderStatusText.
        data.djzt == 3 -> "已发货"
        data.djzt == 4 -> "卡密库存不足，待补卡"
        data.orderId <= 0 && data.orderNo.isBlank() -> "无法确认"
        else -> BaseTradeActivity.orderStatusText(data.status, data.djzt)
    }

    /** 结果文本超过约 12 行高度时，把滚动区高度限制为 lineHeight*12。 */
    private fun clampResultHeight() {
        val b = binding ?: return
        // With a lineHeight of 40 px the cap is 480, so a 600 px text view shrinks the scroll
        // container to 480 and scrolls; a cap of 0 leaves the height untouched.
        val cap = b.tvResult.lineHeight * 12
        if (cap > 0 && b.tvResult.height > cap) {
            val lp = b.scrollResult.layoutParams
            lp.height = cap
            b.scrollResult.layoutParams = lp
        }
    }

    private fun emptyResultHint(): String {
        val no = data.orderNo.ifBlank { if (data.orderId > 0) "#${data.orderId}" else "" }
        // djzt 4 wins first, then pending status with a known number, then a missing number;
        // otherwise the known number is quoted.
        return when {
            data.djzt == 4 ->
                "已支付成功，但卡密库存不足，已通知商家补货。\n补卡后可到「我的订单」查看卡密。"
            data.status == 0 && no.isNotBlank() ->
                "已支付成功，订单正在处理中，卡密尚未生成。\n可稍后到「我的订单」查看处理结果。"
            no.isBlank() ->
                "服务端没有返回订单号，无法确认是否已下单。\n请到「我的订单」核对；若没有记录，可重新下单或联系客服。"
            else ->
                "服务端暂未下发卡密内容（订单号 $no）。\n请到「我的订单」查看，或联系客服并提供该单号。"
        }
    }

    private fun statusNote(): String {
        val parts = ArrayList<String>()
        if (data.msg.isNotBlank()) parts.add(data.msg)
        // Only the first matching branch adds a line, so djzt 3 or 4 hides any status line.
        when {
            data.djzt == 3 -> parts.add("已发卡/已发货，卡密可直接复制或长按选中。")
            data.djzt == 4 -> parts.add("卡密库存不足，订单已记录，补卡后会自动出现在订单详情里。")
            data.status == 0 -> parts.add("订单待处理，请稍后在「我的订单」刷新查看。")
            data.status == 3 -> parts.add("订单异常，如有问题可在「我的订单」发起售后工单。")
        }
        if (data.orderId <= 0 && data.orderNo.isBlank()) {
            parts.add("本次没有拿到订单号，请务必到「我的订单」核对是否已下单。")
        }
        parts.add("已支付金额可在「我的订单」核对；订单详情里同样能复制卡密。")
        return parts.joinToString("\n")
    }

    /**
     * Mirrors the rich dialog in one string, substituting a placeholder for a missing order number
     * and the empty-result hint when there is no card text.
     */
    private fun plainText(): String = buildString {
        append(successTitle()).append('\n')
        append("商品：").append(data.productName.ifBlank { "商品" }).append('\n')
        append("实付：").append(if (data.money > 0) BaseTradeActivity.money(data.money) else "免费").append('\n')
        val no = data.orderNo.ifBlank { if (data.orderId > 0) "#${data.orderId}" else "" }
        append("单号：").append(no.ifBlank { "（服务端未返回）" }).append('\n')
        append("状态：").append(statusText()).append('\n')
        append(parseCardResult(data.result).text.ifBlank { emptyResultHint() })
    }

    private fun copy(text: String) {
        if (text.isBlank()) {
            AppToast.error(act, "暂无可复制的卡密内容")
            return
        }
        // as? yields null instead of throwing when the service is absent or of another type.
        val cm = act.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (cm == null) {
            AppToast.error(act, "当前设备不支持剪贴板")
            return
        }
        cm.setPrimaryClip(ClipData.newPlainText("卡密", text))
        AppToast.success(act, "卡密已复制到剪贴板")
    }

    private fun loadCardImages(kids: List<Int>) {
        val b = binding ?: return
        b.imageBox.visibility = View.VISIBLE
        b.tvImageHint.text = "图片卡密 ${kids.size} 张（需登录态取图，加载失败可到订单详情重试）"
        val density = act.resources.displayMetrics.density
        // Runs in the activity's lifecycle scope and fetches ids one after another; a failed
        // request or a null decode (decodeByteArray returns null for undecodable bytes) skips just
        // that id.
        act.lifecycleScope.launch {
            for (kid in kids) {
                val bmp = runCatching {
                    val bytes = ApiRouter.bytes(
                        "api/cardimg", mapOf("kid" to kid.toString()), true
                    )
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                }.getOrElse { err ->
                    Log.w(TAG, "图片卡密取图失败 kid=$kid", err)
                    null
                } ?: continue
                // Re-checked after every suspending fetch: once the sheet has closed, the whole
                // loop ends and the remaining ids are not fetched.
                val lv = binding ?: return@launch
                if (dialog?.isShowing != true) return@launch
                val iv = ImageView(act).apply {
                    setImageBitmap(bmp)
                    adjustViewBounds = true
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    background = ContextCompat.getDrawable(act, R.drawable.c_bg_result)
                    contentDescription = "图片卡密"
                }
                // The 10 dp gap is converted with the screen density, so a density of 2.0 gives a
                // 20 px top margin.
                lv.imageList.addView(
                    iv,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply { topMargin = (10 * density).toInt() }
                )
            }
        }
    }

    /**
     * Reached from the dialog's close callback or the fallback alert; a failure in onClose is
     * logged rather than rethrown.
     */
    private fun finishOnce() {
        if (closed) return
        closed = true
        binding = null
        dialog = null
        runCatching { data.onClose() }
            .onFailure { Log.w(TAG, "关闭结果弹层后的收尾动作失败", it) }
    }

    private companion object {
        const val TAG = "BuyResultSheet"
    }
}
