/*
 * Shows the daily check-in screen from one GET reply and sends the check-in with a POST. load
 * parses the reply into CheckinStatus, and render fills the wheel, the cycle bar, the per-day
 * reward cells and the recent list from it. render also stores the reply in status, which
 * doCheckin needs before it will send anything. A successful check-in shows the result and calls
 * load again, while signing keeps further taps from sending a second request in the meantime.
 */
package com.example.loginapp.account

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.ACheckinBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

/**
 * 每日签到：今日状态、连续天数与本轮进度、按天奖励、签到规则与最近记录。
 * 数据来自 GET api/checkin，签到走 POST api/checkin。
 */
class CheckinActivity : AppCompatActivity() {

    private lateinit var binding: ACheckinBinding
    /**
     * Null until the first load succeeds; doCheckin does nothing while it is null.
     */
    private var status: CheckinStatus? = null
    private var signing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ACheckinBinding.inflate(layoutInflater); setContentView(binding.root)
        // When login is required, return before any listener is set or any request is made.
        if (!AccountUi.requireLogin(this)) return

        binding.btnCheckin.setOnClickListener { doCheckin() }
        // A pull refresh runs the same load, which also clears the refreshing spinner in finally.
        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                // ApiRouter.checkinStatus() keeps only code/msg, so the full reply is read here.
                val raw = ApiRouter.get("api/checkin")
                // Parsing happens inside the try, so malformed JSON is reported through the same
                // error handler as a failed request.
                render(accountGson.fromJson(raw, CheckinStatus::class.java))
            } catch (t: Throwable) { AccountUi.handleError(this@CheckinActivity, t) }
            finally { AccountUi.showLoading(binding.progress, false); binding.swipe.isRefreshing = false }
        }
    }

    private fun render(d: CheckinStatus) {
        status = d
        // A missing or non-positive dayCap falls back to a 7-day cycle.
        val cap = if (d.dayCap > 0) d.dayCap else 7
        // Days already signed in the current cycle: 8 days in a row with a 7-day cycle is day 1 of
        // the second round. A full cycle not yet continued today starts again from 0.
        var done = if (d.continueDays <= 0) 0 else (d.continueDays - 1) % cap + 1
        // Example: continueDays 7 and not signed today gives done 0, so today's cell starts a new
        // round.
        if (!d.signedToday && done == cap) done = 0

        binding.tvWheelTop.text = when {
            !d.open -> "未开放"
            d.signedToday -> "已签到"
            else -> "签到"
        }
        binding.tvWheelSub.text = d.date.ifEmpty { "-" }
        binding.tvContinue.text = "已连续签到 ${d.continueDays} 天"
        // The same rewardToday value is shown both before and after signing; only the wording
        // changes.
        binding.tvReward.text = if (d.signedToday) "今日已领 ${AccountUi.money(d.rewardToday)}"
            else "今日可领 ${AccountUi.money(d.rewardToday)}"
        binding.tvTotal.text = "累计获得 ${AccountUi.money(d.totalReward)}"

        binding.tvZoneTitle.text = "连续签到奖励（$cap 天一轮）"
        // max is set before progress so the bar's progress is measured against this cycle length.
        binding.pbCycle.max = cap
        binding.pbCycle.progress = done
        binding.tvCycle.text = "本轮进度 $done / $cap 天"
        renderRewards(d, cap, done)

        binding.tvRule.text = d.rule
        // The rule text is hidden when empty.
        binding.tvRule.isGone = d.rule.isEmpty()

        renderRecent(d.recent)

        // can controls the dimming, while !signing only affects whether the button is enabled, so
        // a render during a request keeps it disabled but fully opaque.
        val can = d.open && !d.signedToday
        binding.btnCheckin.isEnabled = can && !signing
        binding.btnCheckin.alpha = if (can) 1f else 0.5f
        binding.btnCheckin.text = when {
            !d.open -> "签到暂未开放"
            d.signedToday -> "今日已签到"
            else -> "立即签到"
        }
    }

    /** 一轮 cap 天的奖励格子：已签为对勾，最后一天为宝石，其余为礼物。 */
    private fun renderRewards(d: CheckinStatus, cap: Int, done: Int) {
        binding.gridReward.removeAllViews()
        for (day in 1..cap) {
            // A day missing from reward_map falls back to the base reward.
            val reward = d.rewardOf(day).takeIf { it > 0 } ?: d.reward
            // A finished day shows the tick even on the last day of the cycle; the gem shows only
            // while that day is still ahead.
            val icon = when {
                day <= done -> R.drawable.a_ic_checkin_ok
                day == cap -> R.drawable.a_ic_checkin_gem
                else -> R.drawable.a_ic_checkin_gift
            }
            val cell = TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
                text = "第${day}天\n+${AccountUi.money(reward)}"
                // Finished days use the grey colour; days still ahead use the dark one.
                setTextColor(if (day <= done) 0xFF8A94A6.toInt() else 0xFF222B3A.toInt())
            }
            binding.gridReward.addView(cell)
        }
    }

    private fun renderRecent(list: List<CheckinRow>) {
        binding.boxRecent.removeAllViews()
        list.forEach { r ->
            val row = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                setPadding(0, dp(6), 0, dp(6))
            }
            row.addView(TextView(this).apply {
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                // The date is shown, or the time when the date is empty.
                text = "${r.date.ifEmpty { r.time }} · 连续 ${r.continueDays} 天"
                setTextColor(0xFF222B3A.toInt())
            })
            row.addView(TextView(this).apply {
                text = "+${AccountUi.money(r.reward)}"
                setTextColor(0xFF12805C.toInt())
            })
            binding.boxRecent.addView(row)
        }
        // The empty text shows only when the list has no rows.
        binding.tvRecentEmpty.isVisible = list.isEmpty()
    }

    private fun doCheckin() {
        // A tap before the first load finishes is ignored.
        val d = status ?: return
        // signing stops a second request while one is still in flight; it is cleared in finally.
        if (!d.open || d.signedToday || signing) return
        signing = true
        binding.btnCheckin.isEnabled = false
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val raw = ApiRouter.post("api/checkin")
                val r = accountGson.fromJson(raw, CheckinDoneResult::class.java)
                val msg = buildString {
                    append(r.msg.ifEmpty { "签到成功" })
                    append("\n\n获得奖励：${AccountUi.money(r.reward)}")
                    append("\n已连续签到：${r.continueDays} 天")
                    append("\n当前余额：${AccountUi.money(r.rmb)}")
                }
                AppDialog.alert(this@CheckinActivity, "签到成功", msg, "知道了")
                // Reloads so the wheel, the cycle and the recent list show today's check-in.
                load()
            } catch (t: Throwable) {
                AccountUi.handleError(this@CheckinActivity, t)
                // Re-enabled only on error; on success the reload's render decides the button
                // state.
                binding.btnCheckin.isEnabled = true
            } finally { signing = false; AccountUi.showLoading(binding.progress, false) }
        }
    }

    /**
     * Truncates toward zero: at density 2.75, dp(6) is 16.
     */
    private fun dp(v: Int): Int = (v * resources.displayMetrics.density).toInt()
}
