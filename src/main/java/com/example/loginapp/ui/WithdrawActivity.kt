/*
 * Drives a withdrawal screen. onResume calls load, which fetches the page data through ApiRouter,
 * caches it in page and passes it to render to fill the balance, rules, gate tips, payment ways
 * and history. Each edit of the amount field reruns renderArrive for a live preview from the
 * cached rate. trySubmit checks the cached page and the input, then shows a confirm dialog whose
 * callback runs doSubmit, which posts the request and reloads. The loading and submitting flags
 * block overlapping fetches and double submits, and page stays null until the first fetch
 * succeeds.
 */
package com.example.loginapp.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.loginapp.account.RealnameActivity
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.data.WayItem
import com.example.loginapp.data.WithdrawItem
import com.example.loginapp.data.WithdrawPageResult
import com.example.loginapp.databinding.WWithdrawBinding
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * 提现页：
 * - 顶部：可提现余额 + 单笔最低/手续费/到账比例说明 + 公告 + 提现关闭/实名提示；
 * - 收款方式：列出已开放的收款方式，没有可用方式时提示去「提现收款」填写（[PaycodeActivity]）；
 * - 表单：提现金额输入 + 全部按钮 + 实时到账预览（金额 × 到账比例%，向下取整到分）；
 * - 提交：确认弹窗（金额 + 收款方式 + 预计到账）后提交，成功后清空金额并重新拉取页面；
 * - 底部：提现记录列表。
 *
 * 提交前依次校验：提现是否开放、是否需要先实名、金额是否正确、单笔最低额、可提现余额、
 * 收款方式是否已设置，不满足时弹窗提示。
 */
class WithdrawActivity : BaseTradeActivity() {

    internal lateinit var b: WWithdrawBinding
    private lateinit var wayAdapter: WithdrawWayAdapter
    private lateinit var recordAdapter: RecordAdapter

    /**
     * Null until the first successful load; a failed later load keeps the previous value. fillAll,
     * renderArrive, trySubmit and doSubmit's finally block all read it.
     */
    internal var page: WithdrawPageResult? = null
    /**
     * A load() call made while a fetch is still in flight is dropped rather than queued.
     */
    private var loading = false
    /**
     * Set by doSubmit and cleared in its finally block; render keeps the button disabled while it
     * is true, and trySubmit returns early.
     */
    internal var submitting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = WWithdrawBinding.inflate(layoutInflater)
        setContentView(b.root)

        // Returns before any adapter or listener is wired.
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        b.btnPaycodeSetting.setOnClickListener { openPaycode() }

        // The row binder falls back to a label from the type (1 gives 银行卡, any other value gives
        // 支付宝) when the name is blank; the second callback is empty and the third opens the
        // payment-account page.
        wayAdapter = WithdrawWayAdapter(
            { h, item ->
                bindWayRow(h,
                    item.name.ifBlank { if (item.type == 1) "银行卡" else "支付宝" },
                    wayAccountText(item),
                    item.needText, item.hasAcct,
                )
            },
            { },
            { openPaycode() },
        )
        b.boxWays.layoutManager = LinearLayoutManager(this)
        b.boxWays.adapter = wayAdapter

        recordAdapter = RecordAdapter()
        b.rvRecords.layoutManager = LinearLayoutManager(this)
        b.rvRecords.adapter = recordAdapter

        b.btnAll.setOnClickListener { fillAll() }
        b.btnSubmit.setOnClickListener { trySubmit() }

        b.etMoney.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // This also fires on fillAll's setText and on the clear after a successful submit, so
            // the preview follows those changes.
            override fun afterTextChanged(s: Editable?) = renderArrive()
        })
    }

    override fun onResume() { super.onResume(); load() }

    /**
     * On error the cached page is left as it was, and the finally block clears the flag so the
     * next onResume can retry.
     */
    internal fun load() {
        if (loading) return
        loading = true
        lifecycleScope.launch {
            try {
                val d = ApiRouter.withdrawPage()
                page = d
                render(d)
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                loading = false
            }
        }
    }

    private fun render(d: WithdrawPageResult) {
        b.tvWithdrawable.text = money(d.withdrawable)
        // For example, min 10, feePercent 2 and rate 98 give "单笔最低 <money(10)> · 手续费 2% · 实际到账 =
        // 金额 × 98%"; the fee part is dropped when feePercent is 0 or less.
        val rule = StringBuilder("单笔最低 ").append(money(d.min))
        if (d.feePercent > 0) rule.append(" · 手续费 ").append(trimZero(d.feePercent)).append("%")
        rule.append(" · 实际到账 = 金额 × ").append(trimZero(d.rate)).append("%")
        if (d.limit) rule.append("（当前仅佣金可提）")
        b.tvRule.text = rule.toString()

        if (d.notice.isNotBlank()) {
            b.boxNotice.show(true); b.tvNotice.text = d.notice
        } else b.boxNotice.show(false)

        // 操作闸门（提现关闭 / 实名门），决定提交按钮是否可用。
        when {
            // A closed site takes precedence over the real-name gate.
            !d.open -> {
                b.boxRealnameTip.show(true)
                b.tvRealnameTip.text = "站点暂未开启提现，如有疑问请联系客服。"
                b.btnSubmit.isEnabled = false
                b.btnSubmit.text = "暂未开放提现"
            }
            // Only realnameStatus 1 counts as verified when real-name verification is required.
            d.needRealname && d.realnameStatus != 1 -> {
                b.btnSubmit.text = "提交提现申请"
                b.boxRealnameTip.show(true)
                b.tvRealnameTip.text = "提现前必须先完成实名认证。\n请先到「个人中心 → 实名认证」提交姓名与身份证号，认证通过后再回来提现。点击本提示可直接前往。"
                b.boxRealnameTip.isClickable = true
                b.boxRealnameTip.setOnClickListener { openRealname() }
                b.btnSubmit.isEnabled = false
            }
            else -> {
                b.btnSubmit.text = "提交提现申请"
                b.boxRealnameTip.show(false)
                b.boxRealnameTip.isClickable = false
                // Keeps the button disabled if a page reload lands while a submit is still
                // running.
                b.btnSubmit.isEnabled = !submitting
            }
        }

        // Only open ways are listed; when there are none, the hint replaces the list.
        val available = d.ways.filter { it.open }
        if (available.isEmpty()) {
            b.tvNoWay.show(true); b.boxWays.show(false)
            b.tvNoWay.isClickable = true
            b.tvNoWay.setOnClickListener { openPaycode() }
        } else {
            // If open ways exist but none has an account, the hint and the list are both shown.
            val hasReady = available.any { it.hasAcct }
            b.tvNoWay.show(!hasReady)
            b.boxWays.show(true)
            if (!hasReady) {
                b.tvNoWay.isClickable = true
                b.tvNoWay.setOnClickListener { openPaycode() }
            }
            wayAdapter.submit(available, d.wayDefault)
        }

        val rows = d.list.map { it.toRow() }
        recordAdapter.submit(rows)
        b.tvNoRecord.show(rows.isEmpty())
    }

    /**
     * For example, payType 1 with a blank name and account "6222021234567890" gives the subtitle
     * "银行卡 · 6222****7890". A realmoney of 0 or less shows "—", and the second colour is grey only
     * for status 2.
     */
    private fun WithdrawItem.toRow(): RecordAdapter.RecordRow {
        val sub = buildString {
            append(payTypeName.ifBlank { if (payType == 1) "银行卡" else "支付宝" })
            if (payAccount.isNotBlank()) append(" · ").append(maskAccount(payAccount))
            if (payName.isNotBlank()) append(" · ").append(payName)
            if (note.isNotBlank()) append(" · ").append(note)
        }
        return RecordAdapter.RecordRow(
            money(this.money),
            statusText.ifBlank { withdrawStatusText(status) },
            withdrawStatusColor(status),
            sub,
            if (realmoney > 0) "到账 ${money(realmoney)}" else "—",
            if (status == 2) "#98A2B3" else "#E5484D",
            addtime,
        )
    }

    /**
     * Parts are joined with " · ", except that the branch follows the bank after a single space;
     * bank and branch are used only for type 1.
     */
    private fun wayAccountText(item: WayItem): String = buildString {
        if (item.payAccount.isNotBlank()) append(item.payAccount)
        if (item.payName.isNotBlank()) {
            if (isNotEmpty()) append(" · ")
            append(item.payName)
        }
        if (item.type == 1) {
            if (item.bank.isNotBlank()) {
                if (isNotEmpty()) append(" · ")
                append(item.bank)
            }
            if (item.branch.isNotBlank()) {
                if (isNotEmpty()) append(" ")
                append(item.branch)
            }
        }
    }

    private fun fillAll() {
        val d = page ?: return
        // Truncates so the filled amount never exceeds the balance; for example, 12.345 becomes
        // "12.34".
        b.etMoney.setText(plainMoney(d.withdrawable))
        b.etMoney.setSelection(b.etMoney.text.length)
    }

    private fun renderArrive() {
        val d = page ?: return
        val m = b.etMoney.text?.toString()?.trim()?.toDoubleOrNull()
        if (m == null || m <= 0) { b.tvArrive.show(false); return }
        // Arrival is rounded down to cents, and the shown fee is the amount minus the arrival, not
        // feePercent. For example, 0.99 at rate 98 gives 0.9702, shown as 0.97, with a fee of
        // 0.02.
        val realmoney = BigDecimal.valueOf(m)
            .multiply(BigDecimal.valueOf(d.rate))
            .divide(BigDecimal(100), 2, RoundingMode.DOWN)
        val feeMoney = BigDecimal.valueOf(m).subtract(realmoney).setScale(2, RoundingMode.HALF_UP)
        b.tvArrive.show(true)
        b.tvArrive.text = "预计到账 ${money(realmoney.toDouble())}（手续费 ${money(feeMoney.toDouble())}）"
    }

    private fun trySubmit() {
        // The checks run in a fixed order (open, real name, amount, minimum, balance, way), and
        // only the first failure is reported.
        val d = page ?: run { toast("提现数据未加载完成，请稍候"); return }
        if (submitting) return

        if (!d.open) {
            blocked("提现未开放", "站点暂未开启提现，如需帮助请联系客服。")
            return
        }
        if (d.needRealname && d.realnameStatus != 1) {
            AppDialog.confirm(this,
                "需要先完成实名认证",
                "本站提现要求先完成实名认证。\n\n请到「个人中心 → 实名认证」提交真实姓名与身份证号，认证通过后再来提现。\n现在前往实名认证吗？",
                "去实名认证", "稍后再说"
            ) { openRealname() }
            return
        }

        // The trimmed raw text is what gets sent, not a reformatted number.
        val moneyStr = b.etMoney.text?.toString()?.trim().orEmpty()
        val amount = moneyStr.toDoubleOrNull()
        if (amount == null || amount <= 0) {
            blocked("金额不正确", "请输入正确的提现金额。"); return
        }
        // A min of 0 or less turns off the minimum check.
        if (d.min > 0 && amount < d.min) {
            blocked("低于最低提现额", "单笔最低提现 ${money(d.min)}。"); return
        }
        // An amount equal to the balance is allowed.
        if (amount > d.withdrawable) {
            blocked("超出可提余额",
                "超出可提现余额（可提 ${money(d.withdrawable)}）。")
            return
        }

        // A negative value means no way is selected; isReady then checks that the selected type
        // has a usable account.
        val payType = wayAdapter.selected()
        if (payType < 0 || !wayAdapter.isReady(payType)) {
            blocked("请先设置收款方式",
                "还没有可用的收款方式，请先在「提现收款」里填写并选择。")
            openPaycode()
            return
        }

        // Uses the same formula as renderArrive, so the dialog matches the preview.
        val realmoney = BigDecimal.valueOf(amount)
            .multiply(BigDecimal.valueOf(d.rate))
            .divide(BigDecimal(100), 2, RoundingMode.DOWN)
        // Falls back to the type label when no listed way has this type or its name is blank.
        val wayName = d.ways.firstOrNull { it.type == payType }?.name?.takeIf { it.isNotBlank() } ?: if (payType == 1) "银行卡" else "支付宝"

        // doSubmit runs only if the user confirms.
        AppDialog.confirm(this,
            "确认提现",
            "提现金额：${money(amount)}\n收款方式：$wayName\n预计到账：${money(realmoney.toDouble())}\n\n提交后将进入人工审核，请确认收款信息无误。",
            "确认提交", "取消"
        ) { doSubmit(moneyStr, payType) }
    }

    private fun doSubmit(moneyStr: String, payType: Int) {
        submitting = true
        // The button is disabled before the request starts, so repeat taps do nothing.
        b.btnSubmit.isEnabled = false
        b.btnSubmit.text = "提交中…"
        lifecycleScope.launch {
            try {
                val r = ApiRouter.withdrawSubmit(moneyStr, payType)
                toastOk(r.msg.ifBlank { "提现申请已提交" })
                b.etMoney.text?.clear()
                b.tvArrive.show(false)
                // Shows the balance returned by the server before the reload finishes.
                b.tvWithdrawable.text = money(r.withdrawable)
                // Skipped if a fetch is already running, because of the loading flag.
                load()
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                submitting = false
                b.btnSubmit.text = "提交提现申请"
                val d = page
                // Button state is recomputed from the cached page; with a null page the button
                // stays disabled.
                b.btnSubmit.isEnabled = d?.open == true && !(d.needRealname && d.realnameStatus != 1)
            }
        }
    }

    private fun openPaycode() {
        startActivity(Intent(this, PaycodeActivity::class.java))
    }

    private fun openRealname() {
        // If the activity cannot be started (for example, an ActivityNotFoundException), a toast
        // is shown instead.
        try {
            startActivity(Intent(this, RealnameActivity::class.java))
        } catch (e: Exception) {
            toastError("未找到实名认证页面，请到个人中心提交实名")
        }
    }

    /**
     * Whole values drop the fraction, so 98.0 gives "98" while 98.5 stays "98.5".
     */
    private fun trimZero(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString() else v.toString()

    private fun plainMoney(v: Double): String =
        BigDecimal.valueOf(v).setScale(2, RoundingMode.DOWN).toPlainString()

    /**
     * Up to 4 characters are shown unchanged; 5 to 8 keep two at each end ("12345678" gives
     * "12****78"); longer strings keep four at each end.
     */
    private fun maskAccount(s: String): String = when {
        s.length <= 4 -> s
        s.length <= 8 -> s.take(2) + "****" + s.takeLast(2)
        else -> s.take(4) + "****" + s.takeLast(4)
    }
}
