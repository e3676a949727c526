/*
 * Shows the wallet recharge screen. On start it fetches the balance and the recharge config in two
 * separate coroutines, then builds the amount cells and channel rows from the config and gates the
 * online and card flows on its flags. cfg stays null until the config arrives, and both submit
 * paths refuse to run until then. An online submit creates an order and opens PayWebActivity
 * through payLauncher, whose result updates the balance; a card redeem updates the balance from
 * its own reply. submitting and redeeming keep each flow to one request at a time.
 */
package com.example.loginapp

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.RechargeConfigResult
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.ActivityRechargeBinding
import com.example.loginapp.ui.AppDialog
import com.example.loginapp.ui.BaseTradeActivity
import java.math.BigDecimal
import kotlinx.coroutines.launch

/**
 * 充值页：
 * - 在线充值：预设金额格子 + 自填金额，选择支付渠道后创建充值单（POST api/wallet/recharge），
 *   在 [PayWebActivity] 内完成支付，回来后刷新余额；
 * - 卡密充值：输入卡密兑换（api/wallet/redeem）。
 * 开关、金额范围、渠道与默认渠道都来自 GET api/wallet/recharge。
 */
class RechargeActivity : BaseTradeActivity() {

    private lateinit var b: ActivityRechargeBinding
    /**
     * Null until loadConfig succeeds; trySubmit and tryRedeem show a toast instead of acting while
     * it is null.
     */
    private var cfg: RechargeConfigResult? = null
    /** 选中的渠道编码（提交时的 type） */
    private var channelType = ""
    /**
     * True from the tap until the create-order request finishes; render and trySubmit both read
     * it.
     */
    private var submitting = false
    private var redeeming = false

    /**
     * PayWebActivity returns RESULT_OK when the balance rose, RESULT_PAID_UNVERIFIED when the
     * payment page came back without it, and RESULT_CANCELED when the user left. Its own dialog
     * has already told the user the outcome, so each case only refreshes the balance here.
     */
    private val payLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { r ->
        val after = r.data?.getDoubleExtra(PayWebActivity.RESULT_EXTRA_BALANCE_AFTER, -1.0) ?: -1.0
        // Only the confirmed case gets a toast here; the other two result codes go straight to the
        // balance update below.
        if (r.resultCode == Activity.RESULT_OK) toastOk("充值已到账")
        // -1.0 is PayWebActivity's marker for a failed query, so the balance is fetched again.
        if (after >= 0.0) b.tvCurBalance.text = money(after) else loadBalance()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ActivityRechargeBinding.inflate(layoutInflater)
        setContentView(b.root)

        // Returns before any listener is set or request is made, so a logged-out user never loads
        // the balance or the config.
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        b.tabOnline.setOnClickListener { selectTab(online = true) }
        b.tabCard.setOnClickListener { selectTab(online = false) }
        b.btnSubmitRecharge.setOnClickListener { trySubmit() }
        b.btnSubmitCard.setOnClickListener { tryRedeem() }
        b.etAmount.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Re-highlights the matching preset cell on every edit, including edits made by a
            // cell's own click handler.
            override fun afterTextChanged(s: Editable?) = markAmount()
        })
        selectTab(online = true)
        loadBalance()
        // The config request starts here, after the balance request, but the two run independently
        // and may finish in either order.
        loadConfig()
    }

    private fun loadBalance() {
        lifecycleScope.launch {
            // A failed query keeps the text shown; loadConfig reports errors, so one failure does
            // not open two dialogs.
            runCatching { ApiRouter.walletAssets().rmb }.onSuccess { b.tvCurBalance.text = money(it) }
        }
    }

    private fun loadConfig() {
        lifecycleScope.launch {
            try {
                val c = ApiRouter.rechargeConfig()
                // Stored before rendering, so the handlers see the same config the screen shows;
                // if the request throws, cfg stays null.
                cfg = c
                render(c)
            } catch (e: Throwable) {
                handleError(e)
            }
        }
    }

    private fun render(c: RechargeConfigResult) {
        // 预设金额格子
        b.gridAmount.removeAllViews()
        c.presets.forEach { v ->
            val cell = TextView(this).apply {
                layoutParams = GridLayout.LayoutParams(
                    GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)
                ).apply {
                    width = 0
                    setMargins(dp(4), dp(4), dp(4), dp(4))
                }
                gravity = Gravity.CENTER
                setPadding(0, dp(12), 0, dp(12))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                text = "${plain(v)} 元"
                // Holds the preset as a Double; markAmount compares it against the parsed input.
                tag = v
                setOnClickListener {
                    // setText fires the TextWatcher, which runs markAmount and highlights this
                    // cell; the cursor is then moved to the end.
                    b.etAmount.setText(plain(v))
                    b.etAmount.setSelection(b.etAmount.text.length)
                }
            }
            b.gridAmount.addView(cell)
        }
        b.gridAmount.show(c.presets.isNotEmpty())
        // Runs after the rebuild so the new cells match any amount already typed.
        markAmount()

        // 支付渠道：默认渠道不在列表里时选第一个
        channelType = c.channels.firstOrNull { it.type == c.defaultType }?.type
            ?: c.channels.firstOrNull()?.type.orEmpty()
        renderChannels(c)

        // 在线充值闸门：开关 → 支付通道 → 渠道
        val onlineOk = c.open && c.epayReady && c.channels.isNotEmpty()
        // The checks follow the same order as the gate, so only the first failing condition's
        // message is shown.
        b.tvRechargeTip.text = when {
            !c.open -> "站点暂未开启在线充值，可使用卡密充值或联系客服。"
            !c.epayReady -> "支付通道尚未配置，暂不能在线充值。"
            c.channels.isEmpty() -> "暂无可用的支付方式。"
            else -> buildString {
                append("单笔充值 ").append(money(c.minMoney)).append(" ~ ").append(money(c.maxMoney))
                if (c.giftOpen) c.gifts.forEach { g ->
                    append("\n充值满 ").append(money((g["min"] as? Number)?.toDouble() ?: 0.0))
                        .append(" 送 ").append(money((g["gift"] as? Number)?.toDouble() ?: 0.0))
                }
                if (!c.callbackBaseConfigured) append("\n支付回调地址未配置，付款后如未到账请联系客服核对。")
            }
        }
        // Kept off while a submit is in flight, so a render that lands mid-request does not
        // re-enable it.
        b.btnSubmitRecharge.isEnabled = onlineOk && !submitting
        b.btnSubmitRecharge.alpha = if (onlineOk) 1f else 0.5f

        // 卡密充值：加款卡 / 兑换卡两种卡密
        val cardOk = c.cardRedeemOpen != 0
        val kinds = listOfNotNull(
            if (c.jiakuankaOpen != 0) "加款卡" else null,
            if (c.duihuankaOpen != 0) "兑换卡" else null,
        )
        b.etCardKey.hint = when {
            !cardOk -> "卡密充值暂未开放"
            kinds.isEmpty() -> "请输入卡密"
            else -> "请输入${kinds.joinToString("/")}卡密"
        }
        b.etCardKey.isEnabled = cardOk
        b.btnSubmitCard.isEnabled = cardOk && !redeeming
        b.btnSubmitCard.alpha = if (cardOk) 1f else 0.5f
    }

    /**
     * Rebuilds every row so only the selected channel keeps the tick and the selected style.
     */
    private fun renderChannels(c: RechargeConfigResult) {
        b.boxChannels.removeAllViews()
        c.channels.forEach { ch ->
            val on = ch.type == channelType
            val row = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply { setMargins(0, dp(4), 0, dp(4)) }
                setPadding(dp(14), dp(12), dp(14), dp(12))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                // A channel with a blank name is shown by its type code.
                text = if (on) "${ch.name.ifBlank { ch.type }}  ✓" else ch.name.ifBlank { ch.type }
                setTextColor(Color.parseColor(if (on) C_INFO else C_TEXT))
                setBackgroundResource(if (on) R.drawable.bg_channel_selected else R.drawable.bg_channel_normal)
                // A click only changes the selection and redraws the rows; the tip and the submit
                // button stay as they are, since the gate does not depend on which channel is
                // chosen.
                setOnClickListener { channelType = ch.type; renderChannels(c) }
            }
            b.boxChannels.addView(row)
        }
    }

    /** 金额格子高亮：与输入框数值相等的那一格。 */
    private fun markAmount() {
        // Null when the text is empty or not a number, and then no cell is highlighted.
        val typed = b.etAmount.text?.toString()?.trim()?.toDoubleOrNull()
        for (i in 0 until b.gridAmount.childCount) {
            // Children that are not TextViews are skipped.
            val cell = b.gridAmount.getChildAt(i) as? TextView ?: continue
            // The tag is a boxed Double, so == compares by value: typing 100, 100.0 or 100.00 all
            // highlight the 100.0 cell.
            val on = typed != null && cell.tag == typed
            cell.setBackgroundResource(if (on) R.drawable.bg_amount_selected else R.drawable.bg_amount_normal)
            cell.setTextColor(Color.parseColor(if (on) C_INFO else C_TEXT))
        }
    }

    private fun selectTab(online: Boolean) {
        b.panelOnline.show(online)
        b.panelCard.show(!online)
        // Both tabs are styled on every call, so the tab that is not chosen loses its background
        // and is dimmed.
        if (online) b.tabOnline.setBackgroundResource(R.drawable.bg_tab_seg_on) else b.tabOnline.background = null
        if (!online) b.tabCard.setBackgroundResource(R.drawable.bg_tab_seg_on) else b.tabCard.background = null
        tintText(b.tvTabOnline, if (online) C_TEXT else C_MUTED)
        tintText(b.tvTabCard, if (online) C_MUTED else C_TEXT)
        b.ivTabOnline.alpha = if (online) 1f else 0.5f
        b.ivTabCard.alpha = if (online) 0.5f else 1f
    }

    private fun trySubmit() {
        // Also covers a failed config load, because cfg is then never set.
        val c = cfg ?: run { toast("充值配置未加载完成，请稍候"); return }
        if (submitting) return
        if (!c.open) { blocked("在线充值未开放", "站点暂未开启在线充值，可使用卡密充值或联系客服。"); return }
        if (!c.epayReady || c.channels.isEmpty()) {
            blocked("暂不能在线充值", "支付通道尚未配置，请稍后再试或联系客服。"); return
        }
        val amountStr = b.etAmount.text?.toString()?.trim().orEmpty()
        val amount = amountStr.toDoubleOrNull()
        // Zero and negative amounts are rejected before the range check.
        if (amount == null || amount <= 0) { blocked("金额不正确", "请输入正确的充值金额。"); return }
        // Both bounds are inclusive: with min 10 and max 5000, the amounts 10 and 5000 pass and
        // 9.99 is rejected.
        if (amount < c.minMoney || amount > c.maxMoney) {
            blocked("金额超出范围", "单笔充值 ${money(c.minMoney)} ~ ${money(c.maxMoney)}。"); return
        }
        if (channelType.isEmpty()) { blocked("请选择支付方式", "请先选择一个支付方式。"); return }
        // Passes the trimmed text rather than the parsed number.
        doSubmit(amountStr, channelType)
    }

    private fun doSubmit(amountStr: String, type: String) {
        // Set before the request starts, so trySubmit ignores further taps until finally runs.
        submitting = true
        // Turned off at once so it cannot be tapped again before the coroutine starts.
        b.btnSubmitRecharge.isEnabled = false
        b.btnSubmitRecharge.text = "正在创建订单…"
        lifecycleScope.launch {
            try {
                // The trimmed text is sent as typed, not the parsed Double.
                val r = ApiRouter.rechargeSubmit(amountStr, type)
                val params = r.payParamsJson()
                // A payment page is opened only if at least one of form HTML, pay URL or params
                // JSON is non-blank; otherwise the server's msg or a default text is shown.
                if (r.formHtml.isBlank() && r.payUrl.isBlank() && params.isBlank()) {
                    blocked("支付未发起", r.msg.ifBlank { "未获取到支付地址，请稍后重试。" })
                    return@launch
                }
                // launch returns without waiting for the payment, so finally runs and resets the
                // button while PayWebActivity is still open.
                payLauncher.launch(Intent(this@RechargeActivity, PayWebActivity::class.java).apply {
                    putExtra(PayWebActivity.EXTRA_FORM_HTML, r.formHtml)
                    putExtra(PayWebActivity.EXTRA_PAY_URL, r.payUrl)
                    putExtra(PayWebActivity.EXTRA_PAY_PARAMS_JSON, params)
                    putExtra(PayWebActivity.EXTRA_RETURN_URL, r.returnUrl)
                    putExtra(PayWebActivity.EXTRA_CALLBACK_REACHABLE, r.callbackReachable)
                })
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                submitting = false
                b.btnSubmitRecharge.text = "立即充值"
                val c = cfg
                // Recomputed from cfg using the same gate as render, not restored from the
                // button's earlier state.
                b.btnSubmitRecharge.isEnabled = c != null && c.open && c.epayReady && c.channels.isNotEmpty()
            }
        }
    }

    private fun tryRedeem() {
        // As with online submit, nothing is done until the config has loaded.
        val c = cfg ?: run { toast("充值配置未加载完成，请稍候"); return }
        if (redeeming) return
        if (c.cardRedeemOpen == 0) { blocked("卡密充值未开放", "站点暂未开启卡密充值。"); return }
        val km = b.etCardKey.text?.toString()?.trim().orEmpty()
        if (km.isEmpty()) { blocked("请输入卡密", "请输入要兑换的卡密。"); return }

        // Set before the coroutine starts, so a second tap returns at the check above.
        redeeming = true
        b.btnSubmitCard.isEnabled = false
        b.btnSubmitCard.text = "兑换中…"
        lifecycleScope.launch {
            try {
                val r = ApiRouter.redeem(km)
                val msg = buildString {
                    append(r.msg.ifBlank { "兑换成功" })
                    if (r.typeName.isNotBlank()) append("\n\n卡密类型：").append(r.typeName)
                    if (r.gift > 0) append("\n到账金额：").append(money(r.gift))
                    append("\n当前余额：").append(money(r.rmb))
                }
                // The key is cleared only after a successful redeem; on failure it stays in the
                // field so it can be retried.
                b.etCardKey.text?.clear()
                b.tvCurBalance.text = money(r.rmb)
                AppDialog.alert(this@RechargeActivity, "兑换结果", msg, "完成")
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                redeeming = false
                b.btnSubmitCard.text = "立即兑换"
                // Enabled again only if the config still says card redeem is open; a null cfg
                // leaves the button disabled.
                b.btnSubmitCard.isEnabled = cfg?.cardRedeemOpen?.let { it != 0 } == true
            }
        }
    }

    /** 100.0 → "100"，0.5 → "0.5"。 */
    private fun plain(v: Double): String = BigDecimal.valueOf(v).stripTrailingZeros().toPlainString()

    /**
     * Truncates toward zero: at density 2.75, dp(4) is 11 and dp(14) is 38.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
}
