/*
 * Shows the user's supplier status and lets them open supplier access. After the login check,
 * load() fetches the status from the server, and render() draws the status text, notes, quota,
 * settlement, categories and bond. A confirmed tap runs doOpen(), which posts the open request and
 * then calls load() again, so the screen is redrawn from fresh server data. The canOpen flag (set
 * by render) and the opening flag (set by doOpen) together gate confirmOpen().
 */
package com.example.loginapp.account

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.ASupplierBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

/** 供货商后台 —— 开通入口。已开通显示上架配额与结算信息；未开通提供一键开通。 */
class SupplierActivity : AppCompatActivity() {

    private lateinit var binding: ASupplierBinding
    /**
     * Stays false until a successful render, so taps before the first load do nothing.
     */
    private var canOpen = false
    /**
     * True while an open request is in flight, which blocks repeat submissions.
     */
    private var opening = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ASupplierBinding.inflate(layoutInflater); setContentView(binding.root)
        // Returns before any listener is attached or any load starts; the layout is already set,
        // so the screen still shows.
        if (!AccountUi.requireLogin(this)) return

        binding.btnOpen.setOnClickListener { confirmOpen() }
        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                // finally always clears both the spinner and the pull-to-refresh.
                val data = ApiRouter.get("api/supplier")
                // lifecycleScope runs on the main thread, so render can touch views directly after
                // the suspending call.
                render(accountGson.fromJson(data, SupplierResult::class.java))
            } catch (e: Throwable) { AccountUi.handleError(this@SupplierActivity, e) }
            finally { AccountUi.showLoading(binding.progress, false); binding.swipe.isRefreshing = false }
        }
    }

    private fun render(d: SupplierResult) {
        canOpen = d.canOpen
        // Branch order sets priority: an already-opened account reads as opened even when open or
        // regOpen is false.
        binding.tvState.text = when {
            d.already -> "已开通"
            !d.open -> "未开放"
            !d.regOpen -> "暂未开放自助开通"
            else -> "未开通"
        }
        // A sid of zero or less shows a dash even for an opened account.
        binding.tvSid.text = if (d.already && d.sid > 0) "供货商编号：${d.sid}" else "供货商编号：-"

        // Uses the same priority as the status text. Only the final branch shows the open button,
        // and it also resets it to enabled and fully opaque.
        if (d.already) {
            // 已开通：不再提供入口按钮
            binding.tvNote.text = "你已开通供货权限。请到电脑版供应商管理端登录操作（上货、发卡、结算）。" +
                (if (d.needAudit) "上架商品需总站审核通过后才会在商城售卖。" else "上架后即时售卖。")
            binding.btnOpen.visibility = View.GONE; binding.tvOpenTip.visibility = View.GONE
        } else if (!d.open) {
            binding.tvNote.text = "供应商功能当前未开放，请联系管理员。"
            binding.btnOpen.visibility = View.GONE; binding.tvOpenTip.visibility = View.GONE
        } else if (!d.regOpen) {
            binding.tvNote.text = "供货权限自助开通暂未开放，如需开通请联系管理员。"
            binding.btnOpen.visibility = View.GONE; binding.tvOpenTip.visibility = View.GONE
        } else {
            binding.tvNote.text = "开通后即可用会员账号密码登录供应商管理端（电脑版）" +
                (if (d.needAudit) "；上架商品需总站审核通过后才会在商城售卖。" else "；上架后即时售卖。")
            binding.btnOpen.visibility = View.VISIBLE; binding.tvOpenTip.visibility = View.VISIBLE
            binding.btnOpen.isEnabled = true; binding.btnOpen.alpha = 1f
        }

        // 上架配额：已开通才显示
        if (d.already) {
            binding.cardQuota.visibility = View.VISIBLE
            // A max of zero or less means no limit, so used 3 with max 0 reads "3 / 不限".
            val max = if (d.quota.max <= 0) "不限" else d.quota.max.toString()
            binding.tvQuota.text = "在架商品：${d.quota.used} / $max"
            binding.tvQuota.setTextColor(if (d.quota.ok) Color.parseColor("#222B3A") else Color.parseColor("#D93026"))
            // Appended after the text and colour are set, and only when the quota is not ok and a
            // message exists.
            if (!d.quota.ok && d.quota.msg.isNotEmpty()) binding.tvQuota.append("\n${d.quota.msg}")
            // 结算与货款
            binding.tvSettle.text = "货款余额：${AccountUi.money(d.rmb)}　结算中冻结：${AccountUi.money(d.freeze)}\n" +
                "结算周期：${if (d.settleDays > 0) "${d.settleDays} 天" else "按平台规则"}" +
                (if (d.balanceShared) "\n账号余额（与会员共用）：${AccountUi.money(d.balance)}" else "")
            // 允许上架类目
            binding.tvCats.text = if (d.allowedNames.isEmpty()) "允许上架类目：全部"
                else "允许上架类目：" + d.allowedNames.joinToString("、")
            // 保证金
            if (d.needBond && d.require > 0) {
                binding.tvBond.visibility = View.VISIBLE
                binding.tvBond.text = "保证金：应缴 ${AccountUi.money(d.require)}，已缴现金 ${AccountUi.money(d.bondCash)} + 余额抵扣 ${AccountUi.money(d.bondBal)}" +
                    (if (d.bondStatus == 1) "（已缴足）" else "（待缴足）")
            } else if (d.bond > 0) {
                binding.tvBond.visibility = View.VISIBLE
                binding.tvBond.text = "保证金合计：${AccountUi.money(d.bond)}"
            } else binding.tvBond.visibility = View.GONE
        } else {
            binding.cardQuota.visibility = View.GONE
        }
    }

    private fun confirmOpen() {
        // Drops taps when render has not allowed opening or a request is already running.
        if (!canOpen || opening) return
        AppDialog.confirm(this, "开通供货权限",
            "开通后可用会员账号密码登录供应商管理端（上货、发卡、结算）。确认开通？",
            "确认开通", "取消") { doOpen() }
    }

    private fun doOpen() {
        // Flag and button are set before the coroutine starts, so a second tap is rejected
        // immediately.
        opening = true; binding.btnOpen.isEnabled = false; binding.btnOpen.text = "提交中…"
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val r = accountGson.fromJson(ApiRouter.post("api/supplier/open"), SupplierOpenResult::class.java)
                AccountUi.ok(this@SupplierActivity, r.msg.ifEmpty { "已开通供货权限" })
                load()
            } catch (e: Throwable) { AccountUi.handleError(this@SupplierActivity, e) }
            finally {
                AccountUi.showLoading(binding.progress, false)
                // The label is restored whatever the outcome; the reload's render then decides
                // whether the button stays visible.
                binding.btnOpen.isEnabled = true; binding.btnOpen.text = "开通供货权限"
                opening = false
            }
        }
    }
}
