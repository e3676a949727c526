/*
 * Lists membership levels from one GET reply and lets the user pay for an upgrade from the
 * balance. render rebuilds every row from LevelResult and stores the reply in data. A row's button
 * is wired only when that level is among the server's targets, is not the current level, and
 * upgrades are open. Tapping it asks for confirmation showing the price and the balance; doUpgrade
 * then posts the level id, shows the outcome and reloads, while upgrading blocks a second request.
 */
package com.example.loginapp.account

import android.os.Bundle
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AItemLevelBinding
import com.example.loginapp.databinding.ALevelBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

/**
 * 会员等级：当前等级、返点比例与余额，列出全部等级，可升级的档位用余额付款升级。
 * 数据来自 api/level，升级走 api/level/upgrade；余额不足等由服务端报错，经统一错误处理弹出。
 */
class LevelActivity : AppCompatActivity() {

    private lateinit var binding: ALevelBinding
    /**
     * Last rendered reply; confirmUpgrade reads the balance from it.
     */
    private var data: LevelResult? = null
    /**
     * True while an upgrade request is in flight; cleared in doUpgrade's finally.
     */
    private var upgrading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ALevelBinding.inflate(layoutInflater); setContentView(binding.root)
        // When login is required, return before any listener is set or any request is made.
        if (!AccountUi.requireLogin(this)) return

        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val raw = ApiRouter.get("api/level")
                // Parsing happens inside the try, so malformed JSON goes through the same error
                // handler.
                render(accountGson.fromJson(raw, LevelResult::class.java))
            } catch (t: Throwable) { AccountUi.handleError(this@LevelActivity, t) }
            finally { AccountUi.showLoading(binding.progress, false); binding.swipe.isRefreshing = false }
        }
    }

    private fun render(d: LevelResult) {
        data = d
        // Uses levelName, then curName, then "-" when both are empty.
        binding.tvCur.text = d.levelName.ifEmpty { d.curName }.ifEmpty { "-" }
        // A non-positive rebate is shown as a dash rather than 0%.
        binding.tvRebate.text = if (d.rebatePct > 0) "返点比例 ${AccountUi.num(d.rebatePct)}%" else "返点比例 —"
        binding.tvRmb.text = "账户余额 ${AccountUi.money(d.rmb)}"
        binding.tvRule.text = d.rule
        binding.tvRule.isGone = d.rule.isEmpty()

        // Rows are rebuilt whole on every load, so a refresh never leaves stale rows.
        binding.boxLevels.removeAllViews()
        d.levels.forEach { lv ->
            val ib = AItemLevelBinding.inflate(LayoutInflater.from(this), binding.boxLevels, false)
            // A level is upgradable only when the server lists it among the targets.
            val target = d.targets.firstOrNull { it.id == lv.id }
            // A row counts as current if the server marks it as mine or its id equals curLevel.
            val mine = lv.isMine || lv.id == d.curLevel
            ib.tvName.text = lv.name.ifEmpty { "等级 ${lv.id}" }
            ib.tvDesc.text = when {
                mine -> "当前等级"
                target != null -> "返点 ${AccountUi.num(target.rebate)}%"
                else -> ""
            }
            ib.tvDesc.isGone = ib.tvDesc.text.isEmpty()
            ib.tvPrice.text = if (target != null) AccountUi.money(target.price) else ""
            ib.tvPrice.isGone = target == null
            // Example: a target level with upgradeOpen false shows the button text 未开放, but the
            // button is disabled and has no click handler.
            val can = !mine && target != null && d.upgradeOpen
            ib.btnUpgrade.text = when {
                mine -> "当前"
                target == null -> "不可升级"
                !d.upgradeOpen -> "未开放"
                else -> "升级"
            }
            ib.btnUpgrade.isEnabled = can
            ib.btnUpgrade.alpha = if (can) 1f else 0.5f
            // Rows that cannot be upgraded get no click listener at all.
            if (can && target != null) ib.btnUpgrade.setOnClickListener { confirmUpgrade(target) }
            binding.boxLevels.addView(ib.root)
        }
        binding.cardLevels.isVisible = d.levels.isNotEmpty()
        // Shows the empty message only when the server returns no levels; the card is hidden in
        // the same case.
        AccountUi.showEmpty(binding.tvEmpty, d.levels.isEmpty(), "暂无会员等级。")
    }

    private fun confirmUpgrade(t: LevelTarget) {
        // Does nothing before the first load has stored data.
        val d = data ?: return
        AppDialog.confirm(this, "确认升级",
            "升级到「${t.name}」需支付 ${AccountUi.money(t.price)}，将从账户余额扣除。\n当前余额：${AccountUi.money(d.rmb)}",
            "确认升级", "取消") { doUpgrade(t) }
    }

    private fun doUpgrade(t: LevelTarget) {
        // Stops a second upgrade request while one is still in flight; cleared in finally.
        if (upgrading) return
        upgrading = true
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                // Only the level id is sent, as a string.
                val raw = ApiRouter.post("api/level/upgrade", mapOf("level" to t.id.toString()))
                val r = accountGson.fromJson(raw, LevelUpgradeResult::class.java)
                val msg = buildString {
                    append(r.msg.ifEmpty { "升级成功" })
                    // Falls back to the chosen target's name when the reply carries no level name.
                    append("\n\n当前等级：${r.levelName.ifEmpty { t.name }}")
                    append("\n当前余额：${AccountUi.money(r.rmb)}")
                }
                AppDialog.alert(this@LevelActivity, "升级结果", msg, "知道了")
                // Reloads so the current level, the balance and the rows reflect the upgrade.
                load()
            } catch (e: Throwable) { AccountUi.handleError(this@LevelActivity, e) }
            finally { upgrading = false; AccountUi.showLoading(binding.progress, false) }
        }
    }
}
