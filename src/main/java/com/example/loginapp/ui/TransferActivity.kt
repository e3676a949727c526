/*
 * Shows the signed-in user's balance, recent transfers and a transfer form, then sends a balance
 * transfer after local checks and a confirmation dialog. Control runs from onCreate to load, which
 * fetches the page data into `page` and draws it; trySubmit checks the form against that cached
 * `page`, and doSubmit sends it. The `submitting` and `loading` flags keep clicks and reloads from
 * overlapping. A request id stays tied to the typed recipient and amount until either one changes
 * or a transfer succeeds. Recent recipients merge the server's transfer list with a list saved on
 * the device.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.data.TransferItem
import com.example.loginapp.data.TransferPageResult
import com.example.loginapp.databinding.WTransferBinding
import java.math.BigDecimal
import java.util.UUID
import kotlinx.coroutines.launch

/**
 * 用户余额转账。
 *
 * - 转账开关关闭(open=false)时仍可查看，禁止提交；
 * - 提交前二次确认（AppDialog），提交中禁用按钮，并携带 request_id(UUID) 防重复提交；
 *   输入内容不变时重试复用同一 request_id。
 */
class TransferActivity : BaseTradeActivity() {

    private lateinit var binding: WTransferBinding
    private lateinit var recordAdapter: RecordAdapter

    /**
     * Stays null until the first successful load; trySubmit refuses to run while it is null.
     */
    private var page: TransferPageResult? = null
    /**
     * Holds the request id for the input recorded in lastFingerprint; the two are always set
     * together in requestIdFor.
     */
    private var currentRequestId: String? = null
    private var lastFingerprint = ""
    /**
     * True from the start of doSubmit until its coroutine finishes, so render keeps the button
     * disabled during a submit even if a reload ends first.
     */
    private var submitting = false
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Returns before any listener is attached or load runs, so `page` stays null.
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        binding.btnSubmit.setOnClickListener { trySubmit() }

        // 用 Intent 带来的收款方/金额预填输入框
        applyIntentExtras()

        recordAdapter = RecordAdapter()
        binding.rvRecords.layoutManager = LinearLayoutManager(this)
        binding.rvRecords.adapter = recordAdapter

        // The watchers are attached after applyIntentExtras, so the prefilled text does not call
        // invalidateIntent.
        binding.etUser.addTextChangedListener(SimpleWatcher { invalidateIntent() })
        binding.etAmount.addTextChangedListener(SimpleWatcher { invalidateIntent() })

        load()
    }

    fun load() {
        // A call made while a load is still running returns at once and is not queued, including
        // the reload that doSubmit starts.
        if (loading) return
        loading = true
        lifecycleScope.launch {
            try {
                val d = ApiRouter.transferPage()
                // Cached before render, because trySubmit and renderRecentContactsOnly read the
                // latest page from this field.
                page = d
                render(d)
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                loading = false
            }
        }
    }

    private fun render(d: TransferPageResult) {
        binding.tvBalance.text = money(d.rmb)

        if (!d.open) {
            show(binding.tvClosed, true)
            binding.btnSubmit.isEnabled = false
            binding.btnSubmit.text = "转账功能未开启"
        } else {
            show(binding.tvClosed, false)
            binding.btnSubmit.isEnabled = !submitting
            binding.btnSubmit.text = "确认转账"
        }

        // 手续费率由服务端给出，仅作展示
        binding.tvFee.text = if (d.feeRate > 0.0) "手续费率 ${d.feeRate}%"
        else "全额到账，不收手续费"

        // 备注长度上限（remarkMax <= 0 时不设 filter）
        if (d.remarkMax > 0) {
            // The new filter replaces any filters already set on the remark field and caps typing
            // at remarkMax characters.
            binding.etRemark.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(d.remarkMax))
        }

        // 最近转账记录
        val rows = d.list.map { it.toRow() }
        recordAdapter.submit(rows)
        show(binding.tvNoRecord, rows.isEmpty())

        renderRecent(d)
    }

    private fun TransferItem.toRow(): RecordAdapter.RecordRow {
        // Any direction value other than "out" is shown as incoming money.
        val isOut = (direction == "out")
        val who = if (isOut) "转给 $user" else "来自 $user"
        val kind = if (isOut) "转出" else "收到"
        val kindColor = if (isOut) "#F59E0B" else "#16A34A"
        val remarkText = if (remark.isBlank()) "—" else remark
        val sign = if (isOut) "-" else "+"
        val amountText = "$sign${money(money)}"
        val color = if (isOut) "#E5484D" else "#16A34A"
        return RecordAdapter.RecordRow(
            title = who,
            badge = kind,
            badgeColor = kindColor,
            sub = remarkText,
            moneyText = amountText,
            moneyColor = color,
            time = addtime
        )
    }

    // ── 最近转账对象（服务端转账记录 + 本机常用收款方历史） ────────
    private fun renderRecent(d: TransferPageResult) {
        binding.groupRecent.removeAllViews()
        // The set keeps the first-seen order and drops duplicates. Server names ["a","b","a"] plus
        // saved ["c","b"] give a, b, c, and only the first 8 become chips.
        val names = LinkedHashSet<String>()
        // 服务端给出的对手方优先
        for (item in d.list) if (item.user.isNotBlank()) names.add(item.user)
        // 再补本机本地存储的历史收款方
        names.addAll(rememberedContacts())
        val top = names.take(8)
        if (top.isEmpty()) { show(binding.boxRecent, false); return }
        show(binding.boxRecent, true)

        // Converts dp to pixels. At density 2.0, 12dp of padding becomes 24px.
        val density = resources.displayMetrics.density
        for (uname in top) {
            val tv = TextView(this).apply {
                text = uname
                textSize = 12.5f
                setTextColor(Color.parseColor("#222B3A"))
                setBackgroundResource(R.drawable.w_bg_chip)
                setPadding((12 * density).toInt(), (7 * density).toInt(),
                    (12 * density).toInt(), (7 * density).toInt())
                gravity = Gravity.CENTER
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    marginEnd = (8 * density).toInt()
                }
            }
            tv.setOnClickListener {
                binding.etUser.setText(uname)
                // Puts the cursor after the inserted name.
                binding.etUser.setSelection(binding.etUser.text.length)
            }
            binding.groupRecent.addView(tv)
        }
    }

    companion object {
        const val EXTRA_USER = "to_user"
        const val EXTRA_AMOUNT = "amount"
        private const val PREFS = "transfer_prefs"
        private const val KEY_CONTACTS = "recent_contacts"
        private const val MAX_CONTACTS = 10

        /** 打开转账页：可预填收款方与金额 */
        fun newIntent(context: android.content.Context,
                      toUser: String = "", amount: String = ""): android.content.Intent {
            return android.content.Intent(context, TransferActivity::class.java).apply {
                putExtra(EXTRA_USER, toUser)
                putExtra(EXTRA_AMOUNT, amount)
            }
        }
    }

    // ── 输入指纹（用户名|金额），决定是否复用 request_id ──
    private fun fingerprint(user: String, amount: String): String = "$user|$amount"

    /** 用户改输入后，作废旧 request_id */
    private fun invalidateIntent() {
        val user = binding.etUser.text?.toString()?.trim().orEmpty()
        val amount = binding.etAmount.text?.toString()?.trim().orEmpty()
        val fp = fingerprint(user, amount)
        // The id is dropped only when the text no longer matches the input it was made for. Typing
        // the same text back after the id was dropped does not bring it back.
        if (fp != lastFingerprint && currentRequestId != null) currentRequestId = null
    }

    private fun requestIdFor(user: String, amount: String): String {
        val fp = fingerprint(user, amount)
        val existing = currentRequestId
        // For example, "alice|10.50" submitted twice reuses one id. After the amount changes to
        // "10.5", the fingerprint differs and a new UUID is made. The remark is not part of the
        // fingerprint.
        if (existing != null && fp == lastFingerprint) return existing  // 同内容复用
        val newId = UUID.randomUUID().toString()
        currentRequestId = newId
        lastFingerprint = fp
        return newId
    }

    // ── 提交前本地校验 ──
    private fun trySubmit() {
        val d = page ?: run { toast("转账数据未加载完成，请稍候"); return }
        if (submitting) return
        // The checks run in a fixed order and stop at the first failure, so the user sees one
        // message at a time.
        if (!d.open) { blocked("转账未开放", "站点暂未开启余额转账，如需帮助请联系客服。"); return }

        val user = binding.etUser.text?.toString()?.trim().orEmpty()
        val amountText = binding.etAmount.text?.toString()?.trim().orEmpty()
        val remark = binding.etRemark.text?.toString()?.trim().orEmpty()

        if (user.isEmpty()) { blocked("请填写收款方", "请输入对方的用户名。"); return }
        // Case is ignored, so "Alice" and "alice" both count as the signed-in user.
        if (user.equals(TokenManager.getUsername(), ignoreCase = true)) {
            blocked("不能转账给自己", "收款方请不要填自己的用户名。")
            return
        }
        val amount = amountText.toDoubleOrNull()
        if (amount == null || amount <= 0) {
            blocked("金额不正确", "请输入正确的转账金额。")
            return
        }
        // Compared against the balance from the last load, so money spent elsewhere since then is
        // not counted.
        if (amount > d.rmb) {
            blocked("余额不足", "当前余额 ${money(d.rmb)}，不足以转出 ${money(amount)}。")
            return
        }
        if (d.remarkMax > 0 && remark.length > d.remarkMax) {
            blocked("备注过长", "备注最多 ${d.remarkMax} 字。")
            return
        }
        // The scale counts the decimal places as typed: "1.005" has scale 3 and is rejected, while
        // "10.50" has scale 2 and passes.
        if (BigDecimal(amountText).scale() > 2) {
            blocked("金额格式不正确", "金额最多保留 2 位小数。")
            return
        }

        // 二次确认
        val amountLine = money(amount)
        val remarkLine = if (remark.isNotEmpty()) "备注：$remark\n" else ""
        AppDialog.confirm(
            this,
            title = "确认转账",
            msg = "收款方：$user\n" +
                "转账金额：$amountLine\n" +
                remarkLine +
                "\n站内转账即时到账、不可撤回，请确认收款方用户名完全正确。",
            okText = "确认转账", cancelText = "取消"
        ) { doSubmit(user, amountText, remark) }
    }

    private fun doSubmit(user: String, amountText: String, remark: String) {
        // The id is chosen when the user confirms, so retrying after a failure with the same
        // recipient and amount sends the same id.
        val requestId = requestIdFor(user, amountText)
        submitting = true
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.text = "提交中…"
        lifecycleScope.launch {
            try {
                // The amount goes out as the typed text, not the parsed double, so its digits
                // reach the server unchanged.
                val r = ApiRouter.transferSubmit(user, amountText, remark, requestId)
                // idempotent=1 表示重复提交，仍按成功提示
                val okMsg = if (r.idempotent == 1)
                    (if (r.msg.isBlank()) "转账成功（重复提交，已按首次结果处理）" else r.msg)
                else (if (r.msg.isBlank()) "转账成功" else r.msg)
                toastOk(okMsg)
                // Runs before the fields are cleared, while `user` still holds the recipient that
                // succeeded.
                if (rememberEnabled()) rememberContact(user)
                // 成功后重置 request_id、清空输入并重新加载余额/记录
                currentRequestId = null
                lastFingerprint = ""
                binding.etUser.text?.clear()
                binding.etAmount.text?.clear()
                binding.etRemark.text?.clear()
                // Redraws the chips from the cached page right away, so the newly saved recipient
                // appears before the reload finishes.
                renderRecentContactsOnly()
                load()
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                submitting = false
                val ds = page
                // The button is enabled when there is no page yet. Otherwise it follows the page's
                // open flag, as render does.
                binding.btnSubmit.isEnabled = (ds == null || ds.open)
                binding.btnSubmit.text = "确认转账"
            }
        }
    }

    /** 仅重绘最近收款方（用于转账成功记住收款方后即时刷新） */
    fun renderRecentContactsOnly() {
        val d = page ?: return
        renderRecent(d)
    }

    // ── 记住常用收款方（本机，SharedPreferences） ──────────────────
    fun rememberEnabled(): Boolean = binding.cbRemember.isChecked

    private fun prefs() = getSharedPreferences(PREFS, MODE_PRIVATE)

    private fun rememberedContacts(): List<String> {
        val raw = prefs().getString(KEY_CONTACTS, "") ?: ""
        // Names are saved as one string joined by newlines. Blank entries are skipped on read, so
        // an empty value gives an empty list.
        return raw.split("\n").map { it.trim() }.filter { it.isNotEmpty() }
    }

    fun rememberContact(user: String) {
        val list = rememberedContacts().toMutableList()
        // Moves the name to the front without a duplicate: [b,a,c] plus a gives [a,b,c]. Only the
        // first MAX_CONTACTS names are kept.
        list.remove(user)
        list.add(0, user)
        val trimmed = list.take(MAX_CONTACTS)
        prefs().edit().putString(KEY_CONTACTS, trimmed.joinToString("\n")).apply()
    }

    // ── 读取 Intent 带参：仅作预填 ──
    private fun applyIntentExtras() {
        val toUser = intent.getStringExtra(EXTRA_USER).orEmpty()
        val amount = intent.getStringExtra(EXTRA_AMOUNT).orEmpty()
        // Empty extras leave the fields as they are, so the default "" from newIntent does not
        // fill anything in.
        if (toUser.isNotEmpty()) binding.etUser.setText(toUser)
        if (amount.isNotEmpty()) binding.etAmount.setText(amount)
    }

    /** 极简 TextWatcher（仅关心输入变化） */
    private class SimpleWatcher(private val onChanged: () -> Unit) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        /**
         * Only the after-change hook does anything, so each edit calls the callback once.
         */
        override fun afterTextChanged(s: Editable?) { onChanged() }
    }
}
