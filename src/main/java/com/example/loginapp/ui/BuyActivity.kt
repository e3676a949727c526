/*
 * Runs a checkout screen built from server configuration. It loads the product config and wallet
 * balance, then builds spec, quantity and input-field controls from that config. Price, amount due
 * and post-payment balance are recomputed whenever quantity or spec changes. A purchase goes
 * through local validation, a confirmation dialog, a captcha check via CaptchaGate and then
 * OrderPayHelper.buy, with the captcha result reaching the order call through the single
 * pendingSubmitAction slot. An order that is created but unpaid is stored with a fingerprint of
 * product, quantity, spec and field values, so a later click with the same fingerprint pays that
 * order through retryPay instead of creating another.
 */
package com.example.loginapp.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.R
import com.example.loginapp.RechargeActivity
import com.example.loginapp.account.RealnameActivity
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.GeetestPayload
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.CBuyBinding
import com.example.loginapp.databinding.CItemBuyParamBinding
import com.example.loginapp.databinding.CItemSpecBinding
import kotlinx.coroutines.launch

/**
 * 下单页。
 *
 * 页面由服务端配置驱动：规格、数量、填写项等全部由 [BuyConfig.from] 解析后动态渲染。
 *
 * 流程：加载详情与余额 → 本地校验 → 确认弹层 → 验证码 → 下单支付 → 结果弹层；
 * 支付未完成时保留挂起单，供「重试支付」续付同一笔。
 */
class BuyActivity : BaseTradeActivity() {

    private lateinit var binding: CBuyBinding

    /**
     * Read from the intent in onCreate; a missing extra leaves it at 0, which triggers the
     * invalid-product alert and stops setup.
     */
    private var tid: Int = 0
    /**
     * Stays null until loadAll succeeds; refreshSummary, applyButtonState, currentNum, stepQty and
     * clampQtyToSpec all return early while it is null.
     */
    private var cfg: BuyConfig? = null
    /** 当前钱包余额（元），可能为 null；用于金额卡的“手机钱包/支付后余额”联动显示。 */
    private var balance: Double? = null
    /**
     * 0 means no spec chosen; validate rejects 0 when the product needs a spec, and the value is
     * passed unchanged to buy, unitPrice and the fingerprint.
     */
    private var selectedSpecId: Int = 0

    /** 字段输入行：保持与 [BuyField] 对应，便于提交时按 slot 取值。 */
    private val paramRows = mutableListOf<ParamRow>()

    /** 规格选项视图集合（用于刷新选中态）。 */
    private val specViews = mutableListOf<Pair<BuySpec, TextView>>()

    /** 防重复提交旗标：true 时提交按钮置灰。 */
    private var submitting = false

    /** 加载中旗标：防止重复加载。 */
    private var loading = false

    /**
     * “续支付”挂起状态：下单已成功，但支付那一步未完成，需要用户回来
     * 点「重试支付」续付同一笔订单，而不是新建第二笔订单。
     *
     *  - [pendingOrderId]/[pendingTradeNo]：已创建的订单 id/单号，续付时原样回传服务端。
     *  - [pendingFingerprint]：下单时的“商品+规格+数量+下单项”指纹。用户若改了入参
     *    （换规格/改数量/改信息），指纹不再匹配，重新走正常下单，避免把新单当旧单续付。
     *  - 只有确认成功时才清空。
     */
    private var pendingOrderId: Int = 0
    private var pendingTradeNo: String = ""
    private var pendingFingerprint: String = ""

    /** 下单前的验证码门禁：验证通过后才真正下单。 */
    private lateinit var submitGate: CaptchaGate

    /**
     * 待执行的下单动作：用户确认下单时先把下单闭包存这儿，再调
     * [CaptchaGate.check]。验证成功回调取出并携带 geetest 一起执行；验证失败/取消时
     * 清空、不下单。Activity 内同一时刻只有一个提交验证在途，用单一变量即可。
     */
    private var pendingSubmitAction: ((GeetestPayload?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CBuyBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Created before the login and tid checks so the lateinit gate is always initialized;
        // requestSubmit is only reachable after loading, which needs onCreate to reach loadAll.
        submitGate = CaptchaGate(
            activity = this,
            onAllow = { geetest ->
                // 验证通过：执行挂起的真正下单（带上 geetest 参数）。置空防重入。
                val action = pendingSubmitAction
                pendingSubmitAction = null
                action?.invoke(geetest)
            },
            onBlock = { msg ->
                // 验证失败/取消：清掉挂起动作，不下单不扣款。
                pendingSubmitAction = null
                blocked("未完成验证", msg)
            }
        )

        // getIntExtra returns 0 when the extra is absent, so the tid check below covers both a
        // missing and a non-positive id.
        tid = intent.getIntExtra(EXTRA_TID, 0)
        val nameFromDetail = intent.getStringExtra(EXTRA_NAME).orEmpty()

        // 下单强登录门禁。
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        // The dialog cannot be dismissed and closes the screen on OK; returning here skips the
        // listener wiring and loadAll entirely.
        if (tid <= 0) {
            AppDialog.alert(this, "商品参数不正确", "缺少商品编号，无法进入下单页。", "返回", cancelable = false,
                onOk = { finish() })
            return
        }

        // 标题先用透传的名称占位，加载完成后以详情为准。
        if (nameFromDetail.isNotBlank()) binding.tvName.text = nameFromDetail

        // Handlers are attached before the config arrives; each of them either checks cfg itself
        // or calls a method that returns early while it is null.
        binding.btnSubmit.setOnClickListener { onBuyClick() }
        binding.btnMinus.setOnClickListener { stepQty(-1) }
        binding.btnPlus.setOnClickListener { stepQty(+1) }
        binding.tvBalance.setOnClickListener { refreshBalance(notify = true) }

        // 数量变化 → 重算数量规则/支付预览。
        binding.etNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Fires on every change, including the programmatic setText calls in render, stepQty
            // and clampQtyToSpec, so the amount card always follows the field.
            override fun afterTextChanged(s: Editable?) { refreshSummary() }
        })

        // 先展示加载态，详情 + 余额加载完成后再呈现真实表单。
        loadAll()
    }

    // ─────────────────────────────────────────────────────────────
    // 加载：商品详情 + 余额
    // ─────────────────────────────────────────────────────────────

    /**
     * 先拉取商品详情，再拉取当前余额，全部就绪后一次性渲染。
     * 详情走 api/tool；余额见 [OrderPayHelper.balance]。
     */
    private fun loadAll() {
        // Ignores calls while a load is in flight; the flag is reset in finally whether the load
        // succeeds, fails or returns early.
        if (loading) return
        loading = true
        // 加载占位：详情未到前隐藏表单与底栏，避免数据未齐就下单。
        binding.loadingView.isVisible = true
        binding.scroll.isVisible = false
        binding.bottomBar.isVisible = false
        // The coroutine is bound to the activity lifecycle, so it is cancelled if the screen is
        // destroyed mid-request.
        lifecycleScope.launch {
            try {
                val raw = ApiRouter.get("api/tool", mapOf("tid" to tid.toString()))
                val c = BuyConfig.from(raw)
                // A parsed config with non-positive tid counts as unavailable; the form and bottom
                // bar stay hidden because only the loading view is reset in finally.
                if (c.tid <= 0) {
                    AppDialog.alert(this@BuyActivity, "商品不可用", "商品不存在或已下架，无法下单。", "返回",
                        cancelable = false, onOk = { finish() })
                    return@launch
                }
                // Assigned before render so the refreshSummary and applyButtonState calls inside
                // render can see it.
                cfg = c
                // 余额拉取失败不阻塞加载，仅影响余额提示。
                balance = runCatching { OrderPayHelper.balance() }.getOrNull()
                render(c)
                binding.scroll.isVisible = true
                binding.bottomBar.isVisible = true
            } catch (e: Throwable) {
                handleError(e)
                finish()
            } finally {
                loading = false
                binding.loadingView.isVisible = false
            }
        }
    }

    /**
     * 重新拉取余额（点击余额刷新）。
     *
     * @param notify true 为用户主动点刷新；false 为静默校准（页面重新可见时）。
     */
    private fun refreshBalance(notify: Boolean) {
        // Every call launches its own coroutine; nothing prevents two refreshes from running at
        // once, and the last one to finish sets the balance.
        lifecycleScope.launch { refreshBalanceTask(notify, "正在刷新余额…") }
    }

    /** 重新拉取余额并刷新汇总；[notify] 时拉取中显示 [label]，结束后告知结果。 */
    private suspend fun refreshBalanceTask(notify: Boolean, label: String) {
        // The label only replaces the text temporarily; refreshSummary in finally overwrites it
        // with the amount or a dash.
        if (notify) binding.tvBalance.text = label
        try {
            val bal = OrderPayHelper.balance()
            balance = bal
            if (notify) toastOk("余额已刷新：${money(bal)}")
        } catch (e: Throwable) {
            // A silent refresh swallows the error and keeps the previous balance value.
            if (notify) handleError(e)
        } finally {
            refreshSummary()
        }
    }

    /** 回到前台时静默校准余额（不打扰用户），避免充值/外部变动后显示过期。 */
    override fun onResume() {
        super.onResume()
        // Skipped until the first load has produced a config and while an order is being
        // submitted, so no background refresh overlaps an order in progress.
        if (cfg != null && !submitting) refreshBalance(notify = false)
    }

    // ─────────────────────────────────────────────────────────────
    // 渲染
    // ─────────────────────────────────────────────────────────────

    /** 按商品配置动态构建整张下单表单（无硬编码）。 */
    private fun render(c: BuyConfig) {
        binding.tvName.text = c.name.ifBlank { "商品 #${c.tid}" }
        // 库存展示：缺货显示「已售罄」；开启库存展示且有库存数时显示「可售 N」；其余隐藏。
        when {
            // Sold out takes priority, so the remaining-stock line is hidden even when a stock
            // number exists.
            c.soldOut -> {
                binding.tvStock.isVisible = true
                binding.tvStock.text = "已售罄"
            }
            c.showStock && c.stock != null -> {
                binding.tvStock.isVisible = true
                binding.tvStock.text = "可售 ${c.stock}"
            }
            else -> binding.tvStock.isVisible = false
        }

        val notice = buildList {
            if (c.closed) add("当前商品维护中，暂停下单。")
            if (c.soldOut) add("该商品暂时缺货，请稍后再试。")
            if (c.alert.isNotBlank()) add(c.alert)
            // 填写项超过 5 个时明确告知：下单接口只接收前 5 项。
            if (c.params.size > BuyConfig.MAX_FIELDS) {
                add("该商品配置了 ${c.params.size} 个填写项，下单接口只接收前 5 项，已显示前 5 项。")
            }
        }
        if (notice.isEmpty()) {
            binding.tvNotice.isVisible = false
        } else {
            binding.tvNotice.isVisible = true
            // Several notices, for example maintenance plus an alert, are stacked one per line.
            binding.tvNotice.text = notice.joinToString("\n")
        }

        // 规格
        if (c.needSpec) {
            binding.cardSpec.isVisible = true
            renderSpecs(c)
        } else {
            binding.cardSpec.isVisible = false
        }

        // 数量
        if (c.multi) {
            binding.cardQty.isVisible = true
            // Each render resets quantity to the product minimum; the setText triggers the
            // TextWatcher and so one summary refresh.
            binding.etNum.setText(c.min.toString())
        } else {
            binding.cardQty.isVisible = false
        }

        // 下单项
        if (c.fields.isNotEmpty()) {
            binding.cardParam.isVisible = true
            renderFields(c)
        } else {
            binding.cardParam.isVisible = false
        }

        // Summary before button state, because refreshSummary also updates the button when not
        // submitting.
        refreshSummary()
        applyButtonState()
    }

    /** 渲染规格选项。 */
    private fun renderSpecs(c: BuyConfig) {
        // Both the container and specViews are cleared so a repeated render does not keep stale
        // rows or click targets.
        binding.specList.removeAllViews()
        specViews.clear()
        val density = resources.displayMetrics.density
        for (spec in c.specs) {
            val item = CItemSpecBinding.inflate(layoutInflater, binding.specList, false)
            item.tvSpec.text = buildString {
                // Example: id 3 with a blank name, price 9.9 and stock 2 gives a label of the
                // fallback name, a full-width space, the formatted price and the remaining-count
                // suffix.
                append(spec.name.ifBlank { "规格 ${spec.id}" })
                append("　")
                append(money(spec.price))
                // 显示规格库存。
                append(when {
                    spec.stock == null -> ""
                    spec.stock <= 0 -> "　（缺货）"
                    else -> "　（剩 ${spec.stock}）"
                })
            }
            // A null stock is not treated as sold out; only a known count of zero or less disables
            // the option.
            val soldOut = spec.stock != null && spec.stock <= 0
            item.tvSpec.isEnabled = !soldOut
            item.tvSpec.alpha = if (soldOut) 0.45f else 1f
            styleSpec(item.tvSpec, false)
            item.tvSpec.setOnClickListener {
                if (soldOut) {
                    // 缺货点击不能"没反应"，给弹窗说明为什么点不动。
                    AppDialog.alert(this, "该规格已售罄",
                        "「${spec.name.ifBlank { "规格 ${spec.id}" }}」已经售罄，请选择其它规格。",
                        "我知道了")
                    return@setOnClickListener
                }
                // Selection restyles every option, so exactly one looks selected; quantity is
                // clamped to the new spec before the summary is recomputed.
                selectedSpecId = spec.id
                specViews.forEach { (s, tv) -> styleSpec(tv, s.id == selectedSpecId) }
                clampQtyToSpec()
                refreshSummary()
            }
            // 44 is in dp and is converted to pixels with the screen density, for example 132 px
            // at density 3.
            item.tvSpec.minHeight = (44 * density).toInt()
            specViews.add(spec to item.tvSpec)
            binding.specList.addView(item.root)
        }
    }

    private fun styleSpec(tv: TextView, selected: Boolean) {
        // 选中/未选中的背景与文字颜色。
        tv.setBackgroundResource(
            if (selected) R.drawable.w_bg_way_selected else R.drawable.w_bg_way_normal)
        tintText(tv, if (selected) "#E5484D" else "#222B3A")
    }

    /** 渲染自定义填写项（select 用下拉框，其余用输入框）。 */
    private fun renderFields(c: BuyConfig) {
        binding.paramList.removeAllViews()
        paramRows.clear()
        val density = resources.displayMetrics.density
        for (f in c.fields) {
            val item = CItemBuyParamBinding.inflate(layoutInflater, binding.paramList, false)
            // Required fields get an asterisk and optional ones an optional marker, with no space
            // before the marker.
            item.tvLabel.text = f.label + if (f.required) " *" else "（选填）"
            if (f.help.isNotBlank()) {
                item.tvHelp.isVisible = true
                item.tvHelp.text = f.help
            } else {
                item.tvHelp.isVisible = false
            }

            // A select field with no options falls back to a text input rather than an empty
            // dropdown.
            if (f.type == "select" && f.opts.isNotEmpty()) {
                item.etValue.isVisible = false
                item.spValue.isVisible = true
                // Position 0 is a prompt entry, and ParamRow.value treats position 0 as no
                // selection, so required selects cannot pass validation on the prompt.
                val list = listOf("请选择${f.label}") + f.opts
                item.spValue.adapter = ArrayAdapter(
                    this, android.R.layout.simple_spinner_item, list
                ).apply { setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
                // Each row keeps exactly one non-null view, which value and validate use to decide
                // between select and text handling.
                paramRows.add(ParamRow(f, null, item.spValue))
            } else {
                item.spValue.isVisible = false
                item.etValue.isVisible = true
                item.etValue.hint = "请输入${f.label}"
                item.etValue.inputType = inputTypeOf(f.type)
                if (f.type == "textarea") {
                    item.etValue.isSingleLine = false
                    item.etValue.gravity = Gravity.TOP or Gravity.START
                    item.etValue.minLines = 2
                    item.etValue.layoutParams = item.etValue.layoutParams.apply {
                        // Textarea rows get a fixed 76dp height, converted to pixels the same way
                        // as the spec rows.
                        height = (76 * density).toInt()
                    }
                } else {
                    item.etValue.isSingleLine = true
                }
                paramRows.add(ParamRow(f, item.etValue, null))
            }
            binding.paramList.addView(item.root)
        }
    }

    /**
     * Unknown type strings, and select fields with no options, get plain text input.
     */
    private fun inputTypeOf(type: String): Int = when (type) {
        "number" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        "phone", "mobile" -> InputType.TYPE_CLASS_PHONE
        "email" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        "textarea" -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        else -> InputType.TYPE_CLASS_TEXT
    }

    /** 刷新单价、余额、应付与支付后余额（金额卡联动）。 */
    private fun refreshSummary() {
        val c = cfg ?: return
        // Single-purchase products always price one unit, regardless of what the hidden quantity
        // field holds.
        val qty = if (c.multi) currentNum() else 1
        val spec = c.specById(selectedSpecId)
        // The unit price depends on the selected spec; for example a unit of 2.5 with quantity 4
        // gives 10.0 due.
        val unit = c.unitPrice(selectedSpecId)
        val pay = unit * qty

        // A non-positive base price shows as free in every price slot; a required but unselected
        // spec shows the base price as a starting price.
        binding.tvPriceLine.text = when {
            c.basePrice <= 0.0 -> "免费"
            c.needSpec && spec == null -> "${money(c.basePrice)} 起"
            else -> money(unit)
        }
        // 余额未加载时显示 “—”（点击可刷新），加载好才显示金额。
        balance?.let { binding.tvBalance.text = money(it) } ?: run { binding.tvBalance.text = "—" }

        binding.tvPay.text = if (c.basePrice <= 0.0) "免费" else money(pay)
        binding.tvBarTotal.text = if (c.basePrice <= 0.0) "免费" else money(pay)

        // 支付后余额：余额未知时显示占位，避免误判“余额不足”。
        val bal = balance
        when {
            bal == null -> { binding.tvAfter.text = "—"; tintText(binding.tvAfter, "#222B3A") }
            else -> {
                // Example: balance 8.0 and 10.0 due gives -2.0, so the insufficient text is shown
                // in the warning color instead of a negative amount.
                val after = bal - pay
                if (after < 0) {
                    binding.tvAfter.text = "余额不足"
                    tintText(binding.tvAfter, "#E5484D")
                } else {
                    binding.tvAfter.text = money(after)
                    tintText(binding.tvAfter, "#222B3A")
                }
            }
        }

        // 数量提示（仅多份购买时显示）。
        if (c.multi) binding.tvQtyHint.text = qtyHint(c)

        // 数量/规格变化后同步按钮文案（如「重试支付」）。
        if (!submitting) applyButtonState()
    }

    /**
     * 数量提示文案：说明最少/最多可买、规格或整品库存。
     * 末尾注明服务端库存才是最终校验口径。
     */
    private fun qtyHint(c: BuyConfig): String {
        // Example: min 1, max 10, selected spec stock 3 and product stock 50 give the parts min 1,
        // max 3, 3 left for the spec and stock 50, joined by commas with the server-check note
        // appended.
        val spec = c.specById(selectedSpecId)
        val parts = mutableListOf<String>()
        parts.add("最少 ${c.min} 份")
        val maxShow = effectiveMax(c)
        if (maxShow > 0) parts.add("最多 $maxShow 份")
        // 规格有库存：显式写「剩 N 份」= 该规格可买上限。
        spec?.stock?.let {
            parts.add(if (it <= 0) "该规格已缺货" else "该规格剩 $it 份")
        }
        c.stock?.let { parts.add("整品可售库存 $it") }
        return parts.joinToString("，") + "（最终以服务端库存校验为准）"
    }

    /**
     * 实际可买上限（仅用于 UI 校验/提示，最终以服务端为准）：
     * 取「商品最大可买 max」与「已选规格库存 stock」中较小的正值；都没有则无上限（返回 0）。
     * 这样选中小库存规格时，数量会被钳在该规格库存内。
     */
    private fun effectiveMax(c: BuyConfig): Int {
        // Example: max 10 and spec stock 3 give 3; max 0 and stock 3 give 3; stock 0 or null is
        // ignored, leaving max as it is, and 0 means no cap.
        var max = if (c.max > 0) c.max else 0
        val specStock = c.specById(selectedSpecId)?.stock
        if (specStock != null && specStock > 0) {
            max = if (max > 0) minOf(max, specStock) else specStock
        }
        return max
    }

    /** 当前数量（已按 min/max 与选中规格库存钳制）。 */
    private fun currentNum(): Int {
        val c = cfg ?: return 1
        // Empty or non-numeric text falls back to the product minimum; the result is then forced
        // to at least 1 and, for multi products, at least min.
        var n = binding.etNum.text?.toString()?.trim()?.toIntOrNull() ?: c.min
        n = n.coerceAtLeast(1)
        if (c.multi) n = n.coerceAtLeast(c.min)
        val max = effectiveMax(c)
        // Only the returned number is capped; the text in the field is left as typed, so a typed
        // 99 with a cap of 3 prices as 3.
        if (max > 0) n = n.coerceAtMost(max)
        return n
    }

    /** 点 ± 调整数量（受 min/max 与选中规格库存约束）。 */
    private fun stepQty(delta: Int) {
        val c = cfg ?: return
        if (!c.multi) return
        // Steps from the clamped value, not the raw text, so pressing minus on a field showing 99
        // with a cap of 3 writes 2.
        val n = (currentNum() + delta).coerceAtLeast(1)
        val text = n.toString()
        // Writing only when the text differs avoids a redundant TextWatcher pass; the cursor is
        // moved to the end after the write.
        if (binding.etNum.text?.toString() != text) {
            binding.etNum.setText(text)
            binding.etNum.setSelection(binding.etNum.text?.length ?: 0)
        }
    }

    /**
     * 切换规格后立即把数量重新夹紧（例如原来选 5、换到库存只剩 2 的规格时，
     * 自动回落到 2）。
     */
    private fun clampQtyToSpec() {
        val c = cfg ?: return
        if (!c.multi) return
        val clamped = currentNum()
        // Rewrites the field with the clamped value, for example 5 becomes 2 when switching to a
        // spec with stock 2, which then refreshes through the TextWatcher.
        if (binding.etNum.text?.toString() != clamped.toString()) {
            binding.etNum.setText(clamped.toString())
        }
    }

    // ─────────────────────────────────────────────────────────────
    // 提交下单
    // ─────────────────────────────────────────────────────────────

    /**
     * 刷新购买按钮的可用状态与文案：
     *  - 维护/缺货 → 置灰并写明原因；
     *  - 提交中 → 「提交中…」；
     *  - 已有与当前入参一致的挂起单 → 「重试支付」；
     *  - 免费 → 「立即领取」，否则 → 「确认支付」。
     */
    private fun applyButtonState() {
        val c = cfg ?: return
        // 不可下单态统一置灰：维护 > 缺货。
        val blocked = c.closed || c.soldOut
        // The button is disabled for maintenance, sold out or an active submission; in every other
        // state it stays enabled.
        binding.btnSubmit.isEnabled = !blocked && !submitting
        // Branches are checked in order, so maintenance text wins over sold out, and both win over
        // the submitting and retry labels.
        binding.btnSubmit.text = when {
            c.closed -> "维护中"
            c.soldOut -> "已售罄"
            submitting -> "提交中…"
            // 已有与当前入参一致的挂起单：续付同一笔，不重复下单。
            isPendingForCurrent() -> "重试支付"
            c.basePrice <= 0.0 -> "立即领取"   // 纯免费：一键领取
            else -> "确认支付"
        }
    }

    /** 是否有挂起单且与当前数量+规格+下单项指纹一致（用于按钮预标"重试支付"）。 */
    private fun isPendingForCurrent(): Boolean {
        val c = cfg ?: return false
        // With neither an order id nor a trade number stored, there is nothing to resume.
        if (pendingOrderId <= 0 && pendingTradeNo.isBlank()) return false
        val num = if (c.multi) currentNum() else 1
        // The fingerprint is rebuilt from the live form, so changing quantity, spec or any field
        // value drops the retry label at the next refresh.
        return fingerprint(c.tid, num, selectedSpecId, collectValues()) == pendingFingerprint
    }

    /**
     * 切换提交状态：锁/解防重复提交并同步按钮文案（"提交中…"）。
     * 结束时用 [applyButtonState] 恢复为正常文案。
     */
    private fun setSubmitting(on: Boolean, label: String?) {
        // Set before the else branch runs, because applyButtonState reads submitting to pick the
        // label and enabled state.
        submitting = on
        if (on) {
            binding.btnSubmit.isEnabled = false
            if (label != null) binding.btnSubmit.text = label
        } else {
            applyButtonState()
        }
    }

    private fun onBuyClick() {
        // Guards against taps that arrive while the button is still enabled, such as a second tap
        // before the dialog flow locks it.
        if (submitting) { toast("正在提交中，请稍候…"); return }
        val c = cfg ?: run { toast("商品信息未加载完成，请稍候"); return }

        // 下单强登录门禁（兜底校验）。
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        // 软拦截：维护 > 缺货，点击时弹窗明确原因，避免用户点了没反应。
        if (c.closed) {
            // Maintenance and sold out explain themselves in a dialog and stop before validation.
            blocked("商品维护中，暂停下单", "「${c.name.ifBlank { "该商品" }}」当前正在维护，暂时无法下单，请稍后再来。")
            return
        }
        if (c.soldOut) {
            blocked("该商品暂时缺货",
                "「${c.name.ifBlank { "该商品" }}」当前已售罄或库存不足，暂时无法下单。\n可以稍后再来，或先看看其它商品。")
            return
        }

        // Validation shows its own dialog on failure, so this only has to stop.
        if (!validate(c)) return

        val num = if (c.multi) currentNum() else 1
        // Empty values are left out, so an optional field left blank and one never shown produce
        // the same map.
        val slots = collectValues()                 // slot → user_input
        val fp = fingerprint(c.tid, num, selectedSpecId, slots)

        // 同一指纹的挂起单 → 走「重试支付」续付，不再调下单接口。
        if (isPendingFor(fp)) {
            // A matching stored order skips the order call and goes to the resume-payment
            // confirmation.
            confirmRetryPay(c, num)
            return
        }

        // The fingerprint is carried through the confirmation so it can be stored if payment later
        // fails.
        confirmThenSubmit(c, num, slots, fp)
    }

    /** 提交前本地校验（不扣款）：规格、必填项、数量范围。 */
    private fun validate(c: BuyConfig): Boolean {
        // Any spec id of zero or less counts as unselected when the product requires a spec.
        if (c.needSpec && selectedSpecId <= 0) {
            blocked("请选择商品规格", "该商品必须先选择规格才能下单。")
            return false
        }
        for (row in paramRows) {
            // Stops at the first empty required row; focus is only requested for text inputs
            // because spinner rows have no input view.
            if (row.field.required && row.value().isEmpty()) {
                val head = if (row.spinner != null) "请选择" else "请填写"
                blocked("$head${row.field.label}",
                    "「${row.field.label}」是必${if (row.spinner != null) "选" else "填"}项，请${if (row.spinner != null) "选择" else "填写"}后再提交。")
                row.input?.requestFocus()
                return false
            }
        }
        // Because currentNum already clamps, these checks see the clamped quantity.
        if (c.multi) {
            val n = currentNum()
            if (n < c.min) {
                blocked("数量过少", "当前商品最小下单数量为 ${c.min}。"); return false
            }
            if (c.max > 0 && n > c.max) {
                blocked("数量过多", "当前商品最大下单数量为 ${c.max}。"); return false
            }
        }
        return true
    }

    /** 收集全部下单项（slot → user_input），跳过空值。 */
    private fun collectValues(): Map<Int, String> =
        paramRows.mapNotNull { r ->
            val v = r.value()
            // Rows are keyed by slot; if two fields share a slot, toMap keeps the later one.
            if (v.isEmpty()) null else r.field.slot to v
        }.toMap()

    /** 入参指纹：商品id+数量+规格+全部下单项（按 slot 排序）。用于识别"是不是同一单续付"。 */
    private fun fingerprint(tid: Int, num: Int, specId: Int, slots: Map<Int, String>): String =
        "$tid|$num|$specId|" + slots.toSortedMap().entries.joinToString(",") { "${it.key}=${it.value}" }

    /** 是否存在与当前入参一致的挂起单（已下单待支付）。 */
    private fun isPendingFor(fp: String): Boolean =
        (pendingOrderId > 0 || pendingTradeNo.isNotBlank()) && fp == pendingFingerprint

    /**
     * 下单确认弹层：把 商品/规格/数量/应付/当前余额 摘要列给用户核对，
     * 确认后进入 [requestSubmit]。
     */
    private fun confirmThenSubmit(c: BuyConfig, num: Int, slots: Map<Int, String>, fp: String) {
        val spec = c.specById(selectedSpecId)
        // Recomputed from the current spec so the dialog shows the same amount as the summary
        // card.
        val pay = c.unitPrice(selectedSpecId) * num

        val sb = StringBuilder()
        sb.append("商品：").append(c.name).append('\n')
        if (spec != null) sb.append("规格：").append(spec.name).append('\n')
        if (c.multi) sb.append("数量：").append(num).append(" 份\n")
        if (c.basePrice <= 0.0) {
            sb.append("应付金额：免费\n")
        } else {
            sb.append("应付金额：").append(money(pay)).append('\n')
            balance?.let { bal ->
                sb.append("当前余额：").append(money(bal)).append('\n')
                // Example: balance 3.0 with 10.0 due adds a warning with the 7.0 shortfall, but
                // confirmation is still allowed.
                if (bal < pay) sb.append("⚠ 余额不足 ").append(money(pay - bal)).append("，支付会失败\n")
            }
        }
        sb.append("\n余额支付即时扣款并自动发货，确认提交？")

        AppDialog.confirm(
            this,
            if (c.basePrice <= 0.0) "确认领取" else "确认订单",
            sb.toString(),
            okText = if (c.basePrice <= 0.0) "确认领取" else "确认支付",
            cancelText = "取消",
            onOk = { requestSubmit(c, num, slots, fp) }
        )
    }

    /**
     * 真正下单入口：先经 [CaptchaGate] 验证（场景 "order"），验证通过后才执行
     * [pendingSubmitAction] → [doSubmit]；验证失败/取消则不下单、不扣款。
     */
    private fun requestSubmit(c: BuyConfig, num: Int, slots: Map<Int, String>, fp: String) {
        if (submitting) { toast("正在提交中，请稍候…"); return }
        // Overwrites any earlier stored action; the captured config, quantity, slots and
        // fingerprint are those confirmed in the dialog.
        pendingSubmitAction = { geetest -> doSubmit(c, num, slots, fp, geetest) }
        // The outcome arrives asynchronously through the onAllow or onBlock callbacks set up in
        // onCreate.
        submitGate.check("order")
    }

    /**
     * 「重试支付」二次确认：明确告知用户这笔已有未付单，重试只是续付、不会再下一笔单，
     * 避免用户以为又多下了一单。
     */
    private fun confirmRetryPay(c: BuyConfig, num: Int) {
        // The trade number is preferred over the numeric order id when both exist.
        val ref = when {
            pendingTradeNo.isNotBlank() -> pendingTradeNo
            pendingOrderId > 0 -> "#$pendingOrderId"
            else -> "—"
        }
        AppDialog.confirm(
            this,
            "继续支付",
            buildString {
                append("你已提交过这笔订单（").append(ref).append("），但支付尚未完成。\n")
                append("继续支付「不会」重复下单，只会用余额支付这一笔（服务端幂等，重复调用不会重复扣款）。\n\n")
                append("商品：").append(c.name).append('\n')
                append("数量：").append(num).append(" 份\n")
                balance?.let { append("当前余额：").append(money(it)).append('\n') }
            },
            okText = "继续支付",
            cancelText = "取消",
            onOk = { payOnly() },
        )
    }

    /**
     * 真正提交一单：在协程中下单并支付。
     *
     * @param fp  入参指纹；成功/挂起分别清空/登记，保证重试只重试同一单。
     * @param geetest 验证码通过后的一次性验证参数（[CaptchaGate] 注入）；无则 null。
     */
    private fun doSubmit(c: BuyConfig, num: Int, slots: Map<Int, String>, fp: String, geetest: GeetestPayload? = null) {
        // The button is locked before the coroutine starts, so a fast second tap hits the
        // submitting guard.
        setSubmitting(true, "提交中…")
        lifecycleScope.launch {
            submitOrderTask(c, num, slots, geetest, fp)
        }
    }

    /** 下单并支付（[OrderPayHelper.buy]）：未付成则登记挂起单并提示，结束时解锁按钮。 */
    private suspend fun submitOrderTask(c: BuyConfig, num: Int, slots: Map<Int, String>, geetest: GeetestPayload?, fp: String) {
        try {
            // The spec id is read when the call runs, while quantity, slots and captcha data are
            // the values captured at confirmation.
            when (val outcome = OrderPayHelper.buy(c.tid, num, selectedSpecId, slots, geetest)) {
                is BuyOutcome.Done -> onBuyDone(c, num, outcome)
                is BuyOutcome.PayRequired -> {
                    // The order is stored before the dialog opens, so the dialog's retry button
                    // finds something to pay.
                    keepPending(outcome.fail, fp)
                    showPayFailedDialog(outcome.fail)
                }
            }
        } catch (e: Throwable) {
            onStageError(e)
        } finally {
            // Unlocking through applyButtonState relabels the button as retry when a matching
            // order was just stored.
            setSubmitting(false, null)
        }
    }

    /**
     * 「重试支付」：不再下单，直接对挂起单（trade_no/order_id）续付，
     * 用于上次已创单但支付没完成的情况。
     */
    private fun payOnly() {
        if (submitting) { toast("正在支付中，请稍候…"); return }
        // Retry needs a stored order id or trade number; otherwise it explains that there is
        // nothing to pay.
        if (pendingOrderId <= 0 && pendingTradeNo.isBlank()) {
            blocked("没有可支付的订单", "当前页面上没有待支付的订单，请返回重新下单。")
            return
        }
        val c = cfg
        // Quantity is only used for the result display; the resumed payment is identified by trade
        // number and order id alone.
        val num = if (c != null && c.multi) currentNum() else 1
        setSubmitting(true, "支付中…")
        lifecycleScope.launch {
            try {
                // A failed retry only shows the failure dialog and keeps the stored order
                // unchanged.
                when (val outcome = OrderPayHelper.retryPay(pendingTradeNo, pendingOrderId)) {
                    is BuyOutcome.Done -> if (c != null) onBuyDone(c, num, outcome) else clearPending()
                    is BuyOutcome.PayRequired -> showPayFailedDialog(outcome.fail)
                }
            } catch (e: Throwable) {
                onStageError(e)
            } finally {
                setSubmitting(false, null)
            }
        }
    }

    /**
     * 全流程成功：清挂起态、刷新余额、设置结果并展示结果弹层（含 result，如卡密），
     * 弹层关闭后关页。弹层显示失败时退化为文本弹窗。
     */
    private fun onBuyDone(c: BuyConfig, num: Int, outcome: BuyOutcome.Done) {
        // Cleared first so any later button refresh no longer offers a retry for a paid order.
        clearPending()
        // 优先用支付返回的余额，否则重新拉取。
        outcome.rmb?.let { balance = it; refreshSummary() }
            ?: lifecycleScope.launch { runCatching { OrderPayHelper.balance() }.getOrNull()?.let { balance = it; refreshSummary() } }
        // 通知上级页面刷新。
        setResult(Activity.RESULT_OK)
        // 用底部弹层一次性给出 成功 / 单号 / 状态 / 付款 / 发货结果。
        val specName = c.specById(selectedSpecId)?.name.orEmpty()
        // A djzt value of 3 selects the shipped heading; any other value shows plain success.
        val head = if (outcome.djzt == 3) "购买成功，已发货" else "购买成功"
        // 弹层关闭即关下单页。
        try {
            // The sheet's close callback finishes the screen, guarded so an already finishing
            // activity is not finished twice.
            BuyResultSheet(
                act = this,
                data = BuyResultSheet.Data(
                    title = head,
                    productName = c.name.ifBlank { outcome.productName },
                    specName = specName,
                    num = num,
                    orderId = outcome.orderId,
                    orderNo = outcome.orderNo,
                    status = outcome.status,
                    djzt = outcome.djzt,
                    result = outcome.result,
                    msg = outcome.msg,
                    money = outcome.money,
                    onClose = { if (!isFinishing) finish() },
                ),
            ).show()
        } catch (t: Throwable) {
            // 结果弹层显示失败时不能让成功反馈消失——退化为文本提示，并把关页挂在确定键上。
            Log.e(TAG, "结果弹层显示失败，退化为纯文本提示：单号=${outcome.orderNo} 实付=${outcome.money}", t)
            // Falls back from the order number to the id, then to a not-returned note, so the
            // fallback dialog always shows some reference.
            val orderDisplay = outcome.orderNo.ifBlank {
                if (outcome.orderId > 0) "#${outcome.orderId}" else "（服务端未返回）"
            }
            AppDialog.alert(
                this, "购买成功",
                "商品：${c.name.ifBlank { outcome.productName }}\n" +
                    "实付：${money(outcome.money)}\n" +
                    "单号：$orderDisplay\n" +
                    "状态：${orderStatusText(outcome.status, outcome.djzt)}\n" +
                    outcome.result.ifBlank { "服务端暂未下发卡密，请到「我的订单」查看，或联系客服并提供单号。" },
                okText = "我知道了",
                onOk = { if (!isFinishing) finish() },
            )
        }
    }

    /**
     * 存/更新挂起单：支付阶段失败但订单已创建时登记 order_id/trade_no + 入参指纹，
     * 让用户回来「重试支付」续付同一笔。指纹用于识别"还是不是同一单"。
     */
    private fun keepPending(fail: PayOutcome.Failed, fp: String) {
        // A non-positive id is stored as 0, which isPendingFor treats as absent, leaving the trade
        // number as the only reference.
        pendingOrderId = fail.orderId.takeIf { it > 0 } ?: 0
        // Stored as given; if it is blank and the id is 0, no pending order exists and retry is
        // never offered.
        pendingTradeNo = fail.tradeNo
        pendingFingerprint = fp
    }

    /** 清空挂起态。 */
    private fun clearPending() {
        pendingOrderId = 0
        pendingTradeNo = ""
        pendingFingerprint = ""
    }

    /**
     * 下单流程异常兜底，把真实原因展示给用户：
     *  - 实名/余额不足：走专用引导（余额不足走 [adoptPendingThenRecharge]）。
     *  - 登录/限流/验签：交给 handleError 统一引导。
     *  - 其它业务码：弹窗展示真实码+原因。
     *  - 非 ApiException（客户端异常）：弹窗展示「异常类型 + message」。
     */
    private fun onStageError(e: Throwable) {
        // Checked in order: real name, then insufficient balance, then login, rate-limit or
        // signature errors, then any other API code, and finally non-API exceptions.
        val api = e as? ApiException
        if (api != null && api.isNotRealName()) {
            promptRealName(api.message)
            return
        }
        // 余额不足：后端可能已建单待支付，查到的待付款单号登记进挂起态后再引导充值。
        if (api != null && isBalanceError(api.code, api.message)) {
            // Returns at once; the lookup and dialog run in a coroutine inside
            // adoptPendingThenRecharge.
            adoptPendingThenRecharge(api.message)
            return
        }
        if (api != null) {
            // 登录失效/限流/验签：交给 handleError 统一引导，仅打日志留痕。
            if (api.isNotLogin() || api.isRateLimited() || api.isSignFailed()) {
                // Only logged here, because handleError produces the user-facing guidance.
                Log.w(TAG, "下单失败 code=${api.code} msg=${api.message} event=${api.event}")
                handleError(e)
                return
            }
            // 其它业务码 → 弹窗展示真实码+原因供排查。
            showStageFailed(
                "下单失败（code=${api.code}）",
                api.message.ifBlank { "服务端未给出原因" },
            )
            return
        }
        // 非 ApiException：客户端代码故障，弹出真实异常类型 + message 供排查。
        Log.e(TAG, "下单流程非 ApiException 异常 tid=$tid", e)
        // Shows the exception class and message; a blank message is replaced with a generic
        // unknown-error text.
        showStageFailed(
            "下单异常",
            "${e.javaClass.simpleName}：${e.message.orEmpty().ifBlank { "未知错误" }}\n\n" +
                "（这是客户端异常，不是网络问题；请把这句话反馈给开发者）",
        )
    }

    /** 统一的「未完成」兜底提示弹窗：文案固定加一句 需以后端记录为准，避免误认为一定没下单。 */
    private fun showStageFailed(title: String, text: String) {
        // Skips the dialog when the screen is already closing.
        if (isFinishing) return
        AppDialog.alert(
            this, title,
            "$text\n\n" + "是否已下单以后端记录为准，可到「我的订单」核对。",
            okText = "我知道了",
        )
    }

    /**
     * 余额不足时：查询该商品最近的待付款单号，查到则登记为挂起态，再引导去充值。
     *
     * 查不到（或查询失败）时按空串处理，[promptRecharge] 改为提示充值后重新下单。
     * 挂起指纹用当时的入参计算，充值回来指纹未变即可续付这一笔。
     */
    private fun adoptPendingThenRecharge(msg: String) {
        // 余额不足的当次入参指纹（充值回来后凭此识别「同一单」直付）。
        val c = cfg
        // Computed before the coroutine so it reflects the form as it was when the error happened;
        // it is empty when no config is loaded.
        val fp = if (c != null) {
            fingerprint(c.tid, if (c.multi) currentNum() else 1, selectedSpecId, collectValues())
        } else ""
        lifecycleScope.launch {
            // A failed or null lookup becomes an empty string, which means no order is stored and
            // retry is not offered.
            val tn = runCatching { OrderPayHelper.findLatestUnpaidTradeNo(tid) }.getOrNull().orEmpty()
            if (tn.isNotEmpty()) {
                pendingTradeNo = tn
                pendingFingerprint = fp   // 充值回来、指纹未变 → 走"重试支付"续付这一笔
                // The order id is zeroed so retryPay is driven only by the looked-up trade number.
                pendingOrderId = 0        // 未提供 order_id，由 trade_no 驱动续付
                applyButtonState()        // 按钮预标"重试支付"
            }
            // Runs whether or not the lookup found an order, with canRetry deciding which guidance
            // and buttons appear.
            promptRecharge(msg, canRetry = tn.isNotEmpty())
        }
    }

    /** 余额不足判定：code == -3 或消息含「余额不足」。 */
    private fun isBalanceError(code: Int, msg: String): Boolean =
        code == -3 || msg.contains("余额不足")

    /** 实名拦截：引导去实名认证页。 */
    private fun promptRealName(msg: String) {
        // A blank server message is replaced with a default real-name prompt.
        val hint = msg.ifBlank { "请先完成实名认证" }
        AppDialog.confirm(
            this,
            "请先完成实名认证",
            hint,
            okText = "去实名认证",
            cancelText = "取消",
            onOk = {
                // 跳转实名认证页；启动失败时忽略。
                runCatching { startActivity(Intent(this, RealnameActivity::class.java)) }
            },
        )
    }

    /** 「余额不足」：有挂起单时可在充值后点「重试支付」续付这一笔（不重复下单）。 */
    private fun promptRecharge(msg: String, canRetry: Boolean) {
        val text = buildString {
            append(msg.ifBlank { "你的余额不足，请充值" })
            balance?.let { append("\n\n当前余额：").append(money(it)) }
            append(if (canRetry) {
                // 挂起单已登记（[adoptPendingThenRecharge]），充值回来点"重试支付"续付。
                "\n待付款订单已保留，充值回来后可点「重试支付」付这一笔（不会重复下单）。"
            } else {
                // 拿不到 trade_no：只能先充值、再回来重新下单。
                "\n可先充值，再回到本页点「立即购买」重新下单。"
            })
        }
        // The neutral retry button exists only when a pending order was stored; its action calls
        // payOnly.
        val extra = if (canRetry) "重试支付" else null
        AppDialog.choose(
            this,
            "余额不足",
            text,
            okText = "去充值",
            neutralText = extra,
            cancelText = "取消",
            onOk = { runCatching { startActivity(Intent(this, RechargeActivity::class.java)) } },
            onNeutral = { payOnly() },
        )
    }

    /**
     * 支付阶段失败。
     *
     * 登录失效/未实名走对应引导；其余展示原因：可重试时提供「重试支付」，
     * 余额不足时提供「去充值」，两者都不满足时仅提示。
     */
    fun showPayFailedDialog(fail: PayOutcome.Failed) {
        // Login is handled first, then real name, and both return before the generic failure text
        // is built.
        if (fail.needLogin) {
            AppDialog.alert(this, "请先登录", fail.msg.ifBlank { "登录状态已失效，请重新登录。" },
                okText = "去登录", cancelable = false) { goLogin() }
            return
        }
        if (fail.needRealName) {
            promptRealName(fail.msg)
            return
        }

        // The reference prefers the trade number, then the id prefixed with #, and is blank when
        // neither exists.
        val tn = fail.tradeNo.ifBlank { if (fail.orderId > 0) "#${fail.orderId}" else "" }
        val text = buildString {
            append(fail.msg.ifBlank { "支付失败" })
            if (fail.retryable) {
                append("\n\n订单已创建").apply {
                    if (tn.isNotBlank()) append("（$tn）")
                }.append("，未支付。可稍后在「我的订单 → 待付款」继续支付。")
            }
            if (fail.insufficient) {
                balance?.let { append("\n当前余额：").append(money(it)) }
            }
        }

        // Both flags set gives a retry OK button plus a recharge neutral button; retry only gives
        // just the retry button; recharge only gives an OK button that does nothing plus recharge.
        val canRecharge = fail.insufficient
        val canRetry = fail.retryable
        if (!canRecharge && !canRetry) {
            AppDialog.alert(this, "支付未完成", text, okText = "我知道了")
            return
        }
        AppDialog.choose(
            this,
            "支付未完成",
            text,
            okText = if (canRetry) "重试支付" else "我知道了",
            neutralText = if (canRecharge) "去充值" else null,
            cancelText = "取消",
            onOk = { if (canRetry) payOnly() },
            onNeutral = { runCatching { startActivity(Intent(this, RechargeActivity::class.java)) } },
        )
    }

    // ─────────────────────────────────────────────────────────────
    // 内部数据
    // ─────────────────────────────────────────────────────────────

    /** 渲染行：一个字段 + 对应的输入视图（二选一）。 */
    private inner class ParamRow(
        val field: BuyField,
        val input: EditText?,
        val spinner: Spinner?,
    ) {
        /** 取用户已选/已填值（select 未选为 ""；文本 trim 后）。 */
        fun value(): String {
            // Position 0 is the prompt entry, so it reads as empty; a negative position, meaning
            // nothing is selected, is empty too.
            if (spinner != null) {
                if (spinner.selectedItemPosition <= 0) return ""
                return spinner.selectedItem?.toString()?.trim().orEmpty()
            }
            return input?.text?.toString()?.trim().orEmpty()
        }
    }

    /**
     * TAG is used only for logging; the extra keys are shared by intent() and onCreate so the two
     * cannot drift apart.
     */
    companion object {
        private const val TAG = "BuyActivity"
        const val EXTRA_TID = "extra_tid"
        const val EXTRA_NAME = "extra_name"

        /** 构造下单页 Intent。 */
        fun intent(context: Context, tid: Int, name: String): Intent =
            Intent(context, BuyActivity::class.java).apply {
                // The name is passed only as a placeholder title that the loaded config later
                // replaces.
                putExtra(EXTRA_TID, tid)
                putExtra(EXTRA_NAME, name)
            }
    }
}
