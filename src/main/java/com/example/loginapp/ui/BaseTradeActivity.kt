/*
 * Base activity for trade screens. The companion object holds shared colour hex strings and
 * formatters for money, order and withdrawal status text and colour, and elapsed time. Instance
 * helpers show toasts and dialogs only while the activity is still alive. handleError sends each
 * failure to a login prompt, a toast or a blocking dialog, and goLogin resets the task to
 * MainActivity. The row binders fill record and payment-way rows through tintPill and tintText,
 * which parse hex colours each time they are called.
 */
package com.example.loginapp.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.example.loginapp.MainActivity
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.WItemRecordBinding
import com.example.loginapp.databinding.WItemWayBinding
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 交易类页面公共基类。
 *
 * 提供：
 *  - 金额 / 状态 / 持续时长 格式化
 *  - 背景 / 文字 / 勾选框着色
 *  - Toast 与弹窗提示
 *  - 错误处理（ApiException 分流 + 登录过期跳转）
 *  - 记录行 / 支付方式行绑定
 */
abstract class BaseTradeActivity : AppCompatActivity() {

    // ================================================================
    //  ===== 全局语义色与格式化 =====
    // ================================================================
    companion object {
        const val C_MUTED  = "#8A94A6"
        const val C_TEXT   = "#222B3A"
        const val C_INFO   = "#3B6EF6"
        const val C_ERR    = "#E5484D"
        const val C_OK     = "#16A34A"
        const val C_WARN   = "#F59E0B"
        const val C_GREY   = "#98A2B3"
        const val C_RED    = "#E5484D"

        /**
         * Groups thousands and always prints two decimals, e.g. 1234.5 → "1,234.50".
         */
        private val MONEY_FMT = DecimalFormat("#,##0.00")
        /**
         * Input strings must match this exact pattern after trimming; any other format makes
         * parseDate return null.
         */
        private val DATE_FMT  = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)

        /** 格式化金额：1500 → ¥1,500.00；withSymbol=false 时只返回数字部分。 */
        fun money(value: Double, withSymbol: Boolean = true): String {
            // NaN and infinities are turned into 0.0, so they print as "¥0.00" instead of
            // DecimalFormat's NaN or infinity symbols.
            val v = if (value.isNaN() || value.isInfinite()) 0.0 else value
            val s = MONEY_FMT.format(v)
            return if (withSymbol) "¥$s" else s
        }

        /** 带符号的金额。*/
        fun signedMoney(value: Double): String {
            val v = if (value.isNaN() || value.isInfinite()) 0.0 else value
            val sign = when {
                v > 0 -> "+"
                v < 0 -> "-"
                else  -> ""
            }
            // Only the absolute value is formatted, so the sign goes before ¥, e.g. -20.5 →
            // "-¥20.50"; zero gets no sign and prints "¥0.00".
            return "$sign¥${MONEY_FMT.format(abs(v))}"
        }

        /** 订单状态（0 待处理 / 1 已完成 / 2 进行中 / 3 异常 / 4 已撤回） */
        fun orderStatusText(status: Int, djzt: Int): String {
            val base = when (status) {
                0 -> "待处理"
                1 -> "已完成"
                2 -> "进行中"
                3 -> "异常"
                4 -> "已撤回"
                else -> "未知"
            }
            // The suffix needs both values, e.g. (0, 3) → "待处理·已发卡", while (1, 3) stays "已完成".
            return if (status == 0 && djzt == 3) "$base·已发卡" else base
        }

        /**
         * Colour depends on status alone, so the djzt suffix never changes it; unknown codes share
         * grey with status 4.
         */
        fun orderStatusColor(status: Int): String = when (status) {
            0 -> C_WARN
            1 -> C_OK
            2 -> C_INFO
            3 -> C_ERR
            4 -> C_GREY
            else -> C_GREY
        }

        /** 提现状态（0 待处理 / 1 已完成 / 2 已退回） */
        fun withdrawStatusText(status: Int): String = when (status) {
            0 -> "待处理"
            1 -> "已完成"
            2 -> "已退回"
            else -> "未知"
        }

        fun withdrawStatusColor(status: Int): String = when (status) {
            0 -> C_WARN
            1 -> C_OK
            // Returned-to-sender withdrawals use C_RED, which has the same hex as C_ERR.
            2 -> C_RED
            else -> C_GREY
        }

        /** 持续时长：((end-add)/1000) 秒 → "1 小时 5 分" */
        fun durationText(addtime: String, endtime: String): String {
            // Blank or unparseable times, and an end before the start, all give the same dash
            // placeholder.
            if (addtime.isBlank() || endtime.isBlank()) return "—"
            val s = parseDate(addtime) ?: return "—"
            val e = parseDate(endtime) ?: return "—"
            // The millisecond difference becomes whole seconds, and integer division drops the
            // remainder.
            val sec = (e.time - s.time) / 1000
            if (sec < 0) return "—"
            return when {
                sec < 60       -> "${sec} 秒"
                sec < 3600     -> "${sec / 60} 分 ${sec % 60} 秒"
                // Each band drops the smaller units. For example, 3725 s → "1 小时 2 分" loses its
                // seconds, and 90000 s → "1 天" loses hours and minutes.
                sec < 86400    -> "${sec / 3600} 小时 ${(sec % 3600) / 60} 分"
                else           -> "${sec / 86400} 天"
            }
        }

        /**
         * Any parse exception becomes null, so malformed timestamps reach the caller as "—" and
         * never throw.
         */
        private fun parseDate(s: String): Date? = try {
            DATE_FMT.parse(s.trim())
        } catch (_: Exception) { null }
    }

    // ================================================================
    //  ===== Toast / 弹窗封装 =====
    // ================================================================

    protected fun toast(msg: String?) {
        if (msg.isNullOrBlank()) return
        // Skips null or blank messages and also skips a finishing or destroyed activity, so late
        // async results cannot target a closing window.
        if (isFinishing || isDestroyed) return
        AppToast.show(this, msg)
    }

    protected fun toastOk(msg: String?) {
        if (msg.isNullOrBlank()) return
        if (isFinishing || isDestroyed) return
        AppToast.success(this, msg)
    }

    protected fun toastError(msg: String?) {
        if (msg.isNullOrBlank()) return
        if (isFinishing || isDestroyed) return
        AppToast.error(this, msg)
    }

    /** 关键操作被拒绝时，用居中弹窗说明原因。 */
    protected fun blocked(title: String?, msg: String?) {
        // Unlike the toast helpers, this shows the dialog even when title or msg is blank.
        if (isFinishing || isDestroyed) return
        AppDialog.alert(this, title, msg)
    }

    // ================================================================
    //  ===== 错误处理：ApiException 分流 =====
    // ================================================================

    protected fun handleError(e: Throwable, canLogin: Boolean = true) {
        // Any exception that is not an ApiException gets a generic network-error toast, and its
        // own message is not shown.
        val ae = e as? ApiException ?: run {
            toastError("网络异常，请稍后重试")
            return
        }
        ae.handle(
            onNotLogin = {
                if (canLogin) {
                    // The token is cleared before the dialog appears, and the dialog's OK action
                    // runs goLogin. A blank message is replaced with the default expiry text. When
                    // canLogin is false, the token is kept and only a toast is shown.
                    TokenManager.clear()
                    AppDialog.alert(
                        this,
                        title = "请先登录",
                        msg = ae.message.ifBlank { "登录状态已失效，请重新登录。" },
                        okText = "去登录",
                        cancelable = false
                    ) { goLogin() }
                } else {
                    toast(ae.message)
                }
            },
            onToast = { msg ->
                if (ae.isRateLimited() || ae.isSignFailed()) {
                    toast(msg)
                } else {
                    blocked("操作未完成", msg)
                }
            }
        )
    }

    protected fun goLogin() {
        // Only isFinishing is checked here, not isDestroyed.
        if (isFinishing) return
        startActivity(Intent(this, MainActivity::class.java).apply {
            // CLEAR_TASK together with NEW_TASK clears the whole back stack, so MainActivity
            // becomes the root of a fresh task; finish() then closes this activity as well.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        })
        finish()
    }

    // ================================================================
    //  ===== View 工具 =====
    // ================================================================

    protected fun View.show(visible: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The extension View.show(Boolean) compiles to show(View, boolean) on the JVM, so this member
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("showView")
    protected fun show(view: View, visible: Boolean) = view.show(visible)

    /** 给 TextView 设置圆角 pill 背景色 */
    protected fun tintPill(tv: TextView, colorHex: String) {
        val gd = GradientDrawable().apply {
            shape        = GradientDrawable.RECTANGLE
            // Converts 20 dp to pixels, e.g. density 3.0 gives a 60 px radius.
            cornerRadius = 20f * resources.displayMetrics.density
            // Color.parseColor throws IllegalArgumentException for malformed hex, so colorHex must
            // be a valid "#RRGGBB" or "#AARRGGBB" string.
            setColor(Color.parseColor(colorHex))
        }
        tv.background = gd
    }

    /** 给 TextView 设置文字色 */
    protected fun tintText(tv: TextView, colorHex: String) {
        tv.setTextColor(Color.parseColor(colorHex))
    }

    /** 给 CheckBox / RadioButton 设置按钮着色：选中为 colorHex，未选中为浅灰 */
    protected fun tintCheck(view: android.widget.Checkable, colorHex: String) {
        val c = Color.parseColor(colorHex)
        // A negative attribute id matches the unchecked state. The checked colour is used when
        // checked, and the fixed light grey otherwise.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf(-android.R.attr.state_checked))
        val colors = intArrayOf(c, Color.parseColor("#C9CFDA"))
        // A Checkable that is neither a CheckBox nor a RadioButton is left as it is.
        when (view) {
            is android.widget.CheckBox ->
                view.buttonTintList = android.content.res.ColorStateList(states, colors)
            is android.widget.RadioButton ->
                view.buttonTintList = android.content.res.ColorStateList(states, colors)
        }
    }

    // ================================================================
    //  ===== 记录行绑定 =====
    // ================================================================

    /**
     * 通用记录行：标题、可选徽章、副标题、金额、时间。
     */
    protected fun bindRecordRow(
        b: WItemRecordBinding,
        title: String,
        badge: String?,
        badgeColor: String,
        sub: String,
        moneyText: String,
        moneyColor: String,
        time: String
    ) {
        b.tvTitle.text = title
        // A null or blank badge hides the pill. Otherwise the badge is shown, given its text and
        // tinted with badgeColor.
        if (badge.isNullOrBlank()) {
            b.tvBadge.visibility = View.GONE
        } else {
            b.tvBadge.visibility = View.VISIBLE
            b.tvBadge.text = badge
            tintPill(b.tvBadge, badgeColor)
        }
        b.tvSub.text = sub
        b.tvMoney.text = moneyText
        tintText(b.tvMoney, moneyColor)
        // A blank time shows the same dash placeholder that durationText uses.
        b.tvTime.text = time.ifBlank { "—" }
    }

    /** 支付方式行 */
    protected fun bindWayRow(
        b: WItemWayBinding,
        name: String,
        account: String,
        needText: String,
        ready: Boolean
    ) {
        b.tvWayName.text = name
        b.tvWayAccount.text = account.ifBlank { "未填收款账号" }
        // A blank hint hides the view, so a row with nothing missing takes up no space for it.
        if (needText.isBlank()) {
            b.tvWayNeed.visibility = View.GONE
        } else {
            b.tvWayNeed.visibility = View.VISIBLE
            b.tvWayNeed.text = needText
        }
        // 圆点颜色：可用 = 绿色，不可用 = 灰色
        val dotColor = if (ready) C_OK else "#D6DBE4"
        // Each bind sets a new oval drawable as the background, replacing the previous colour
        // whenever the view is reused.
        b.dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(Color.parseColor(dotColor))
        }
    }

    // ================================================================
    //  ===== 上下文 =====
    // ================================================================

    protected val ctx: Context get() = this
}
