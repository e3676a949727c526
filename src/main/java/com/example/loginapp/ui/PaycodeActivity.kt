/*
 * Shows and edits two payout methods for a logged-in user: type 0 (Alipay) and type 1 (bank card).
 * onCreate sends the user to login when there is no token; otherwise it wires the save button and
 * calls load. load fetches the record, fills the six inputs, stores each way's open flag in
 * wayOpen, and renders the state pills and which inputs are enabled. save reads the trimmed inputs
 * and checks that each group is filled in all or nothing. It sends only the groups that have any
 * text, and uses the wayOpen values written by load to decide which groups count.
 */
package com.example.loginapp.ui

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.PaycodeResult
import com.example.loginapp.data.TokenManager
import com.example.loginapp.data.WayItem
import com.example.loginapp.databinding.WPaycodeBinding
import kotlinx.coroutines.launch

/**
 * 收款方式管理：支付宝(0) + 银行卡(1)。
 * 保存时部分提交——仅提交用户填写的方式，未填写的方式视为不改。
 */
class PaycodeActivity : BaseTradeActivity() {

    internal lateinit var viewBinding: WPaycodeBinding
    private var data: PaycodeResult? = null
    internal var saving = false
    /**
     * Keyed by way type; a type missing from the map reads as null, which save treats the same as
     * open.
     */
    private val wayOpen = HashMap<Int, Boolean>() // type -> open

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = WPaycodeBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        // Returns before wiring the button or loading, so no request is sent without a token.
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        viewBinding.btnSave.setOnClickListener { save() }
        load()
    }

    internal fun load() {
        lifecycleScope.launch {
            try {
                val d = ApiRouter.paycode()
                data = d
                viewBinding.etName0.setText(d.payName0)
                viewBinding.etAccount0.setText(d.payAccount0)
                viewBinding.etName1.setText(d.payName1)
                viewBinding.etAccount1.setText(d.payAccount1)
                viewBinding.etBank.setText(d.payBank1)
                viewBinding.etBranch.setText(d.payBranch1)
                // Cleared first so that a type missing from a later response no longer counts as
                // paused.
                wayOpen.clear()
                d.ways.forEach { wayOpen[it.type] = it.open }
                renderWayState(d.ways, d.payType)
            } catch (e: Throwable) { handleError(e) }
        }
    }

    private fun renderWayState(ways: List<WayItem>, payType: Int) {
        // Uses the server's name for the default type; when no way matches, payType 1 shows the
        // bank label and any other value shows Alipay.
        val pt = ways.firstOrNull { it.type == payType }?.name
            ?: if (payType == 1) "银行卡" else "支付宝"
        viewBinding.tvDefaultWay.text = "当前默认收款方式：$pt（保存后如原方式已完整则保持不变）"

        val alipay = ways.firstOrNull { it.type == 0 }
        val bank = ways.firstOrNull { it.type == 1 }
        renderOneWay(viewBinding.tvAlipayState, viewBinding.tvAlipayNeed,
            "需要：收款人姓名 + 支付宝账号", alipay)
        renderOneWay(viewBinding.tvBankState, viewBinding.tvBankNeed,
            "需要：所属银行 + 开户行 + 收款人姓名 + 银行卡号", bank)

        // A missing way entry counts as open, so its card stays fully opaque and its inputs stay
        // editable.
        val alipayOpen = alipay?.open ?: true
        val bankOpen = bank?.open ?: true
        viewBinding.cardAlipay.alpha = if (alipayOpen) 1f else 0.55f
        viewBinding.cardBank.alpha = if (bankOpen) 1f else 0.55f
        viewBinding.etName0.isEnabled = alipayOpen
        viewBinding.etAccount0.isEnabled = alipayOpen
        viewBinding.etBank.isEnabled = bankOpen
        viewBinding.etBranch.isEnabled = bankOpen
        viewBinding.etName1.isEnabled = bankOpen
        viewBinding.etAccount1.isEnabled = bankOpen
    }

    private fun renderOneWay(
        stateView: TextView, needView: TextView,
        fallbackNeed: String, way: WayItem?,
    ) {
        needView.text = way?.needText?.takeIf { it.isNotBlank() } ?: fallbackNeed
        // Paused takes priority over filled: a closed way with hasAcct still shows the grey paused
        // pill, and a null way shows the amber unfilled pill.
        val (label, color) = when {
            way != null && !way.open -> "已暂停" to "#98A2B3"
            way != null && way.hasAcct -> "已填写" to "#16A34A"
            else -> "未填写" to "#F59E0B"
        }
        stateView.text = label
        tintPill(stateView, color)
    }

    private fun save() {
        if (saving) return
        val name0 = etText(viewBinding.etName0)
        val account0 = etText(viewBinding.etAccount0)
        val bank = etText(viewBinding.etBank)
        val branch = etText(viewBinding.etBranch)
        val name1 = etText(viewBinding.etName1)
        val account1 = etText(viewBinding.etAccount1)

        // 本地校验：任填一项支付宝即要求全填；银行卡同理。已暂停的方式输入框不可编辑，
        // load() 预填的旧值不算填写
        val alipayTouched = wayOpen[0] != false && (name0.isNotEmpty() || account0.isNotEmpty())
        // Example: name0 "A" and account0 "" with way 0 open makes the group touched but
        // incomplete, so the dialog shows and nothing is sent.
        if (alipayTouched && (name0.isEmpty() || account0.isEmpty())) {
            blocked("支付宝收款信息不完整", "支付宝收款：收款人姓名与支付宝账号需全部填写。")
            return
        }
        val bankTouched = wayOpen[1] != false &&
            (bank.isNotEmpty() || branch.isNotEmpty() || name1.isNotEmpty() || account1.isNotEmpty())
        if (bankTouched && (bank.isEmpty() || branch.isEmpty() || name1.isEmpty() || account1.isEmpty())) {
            blocked("银行卡收款信息不完整", "银行卡收款：所属银行、开户行、收款人姓名、银行卡号需全部填写。")
            return
        }
        // Reached when both groups are empty or their ways are paused.
        if (!alipayTouched && !bankTouched) {
            toast("收款信息没有任何改动")
            return
        }
        // 已暂停的方式不允许改
        if (wayOpen[0] == false && alipayTouched) {
            blocked("支付宝收款已暂停", "该收款方式已被站点暂停，暂不支持修改。"); return
        }
        if (wayOpen[1] == false && bankTouched) {
            blocked("银行卡收款已暂停", "该收款方式已被站点暂停，暂不支持修改。"); return
        }
        // Set before launching so that a second tap during the request returns at the guard.
        saving = true
        viewBinding.btnSave.isEnabled = false
        viewBinding.btnSave.text = "保存中…"
        lifecycleScope.launch {
            try {
                // LinkedHashMap keeps insertion order, so the Alipay keys come before the bank
                // keys in the request.
                val fields = LinkedHashMap<String, String>()
                if (alipayTouched) { fields["pay_name_0"] = name0; fields["pay_account_0"] = account0 }
                if (bankTouched) {
                    fields["pay_name_1"] = name1; fields["pay_account_1"] = account1
                    fields["pay_bank_1"] = bank; fields["pay_branch_1"] = branch
                }
                val r = ApiRouter.paycodeSave(fields)
                toastOk(r.msg.takeIf { it.isNotBlank() } ?: "收款信息已保存")
                // load starts its own coroutine, so it does not delay the finally block that
                // resets the button.
                load() // 保存成功后才重新加载，失败时保留用户输入
            } catch (e: Throwable) {
                handleError(e)
            } finally {
                saving = false
                viewBinding.btnSave.isEnabled = true
                viewBinding.btnSave.text = "保存收款设置"
            }
        }
    }

    /**
     * Null text becomes an empty string and surrounding whitespace is dropped, so a field holding
     * only spaces counts as empty.
     */
    private fun etText(v: EditText): String = v.text?.toString()?.trim().orEmpty()
}
