/*
 * Loads the invite payload on create and again on each swipe refresh, parses it with accountGson
 * and passes it to render. render fills the metric and link views and replaces the contents of the
 * two lists that the adapters read directly. Because of that, subs and logs must only change
 * together with a notifyDataSetChanged call. copyLink depends on inviteUrl, which stays empty
 * until a render has run.
 */
package com.example.loginapp.account

import android.os.Bundle
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AInviteBinding
import com.example.loginapp.databinding.AItemLogBinding
import com.example.loginapp.databinding.AItemSubBinding
import kotlin.math.abs
import kotlinx.coroutines.launch

/**
 * 推广返利页：邀请链接、邀请码与返利比例说明，
 * 指标为返利比例 / 已邀请人数 / 返利总额 / 冻结返利，并列出下级与返利记录。
 * 数据来自 api/invite，失败时交给 AccountUi.handleError 处理。
 */
class InviteActivity : AppCompatActivity() {

    private lateinit var b: AInviteBinding
    /**
     * Set only by render; copyLink treats an empty value as not loaded yet.
     */
    private var inviteUrl = ""

    private val subs = ArrayList<InviteSub>()
    private val logs = ArrayList<InviteLog>()

    private val subAdapter = object : RecyclerView.Adapter<SubVH>() {
        override fun onCreateViewHolder(p: ViewGroup, t: Int) =
            SubVH(AItemSubBinding.inflate(LayoutInflater.from(p.context), p, false))
        override fun getItemCount() = subs.size
        override fun onBindViewHolder(h: SubVH, pos: Int) {
            val s = subs[pos]
            // Falls back from nickname to user to a fixed label, so name is never empty and the
            // substring(0, 1) below cannot throw.
            val name = s.nickname.ifEmpty { s.user }.ifEmpty { "会员" }
            h.ib.tvChar.text = name.substring(0, 1).uppercase()
            h.ib.tvName.text = name
            h.ib.tvSub.text = "ID.${s.zid} · 注册于 ${s.addtime.ifEmpty { "-" }}"
            val ok = s.status == 1
            h.ib.tvBadge.text = if (ok) "正常" else "已停用"
            h.ib.tvBadge.setBackgroundResource(if (ok) R.drawable.a_badge_done else R.drawable.a_badge_wait)
            h.ib.tvBadge.setTextColor(if (ok) 0xFF12805C.toInt() else 0xFFB23B2E.toInt())
        }
    }

    private val logAdapter = object : RecyclerView.Adapter<LogVH>() {
        override fun onCreateViewHolder(p: ViewGroup, t: Int) =
            LogVH(AItemLogBinding.inflate(LayoutInflater.from(p.context), p, false))
        override fun getItemCount() = logs.size
        override fun onBindViewHolder(h: LogVH, pos: Int) {
            val l = logs[pos]
            h.ib.tvBz.text = l.bz.ifEmpty { l.action.ifEmpty { "返利" } }
            h.ib.tvTime.text = l.addtime.ifEmpty { "-" }
            // Shows the absolute value with a forced plus sign, so points of -3.5 and 3.5 render
            // identically.
            h.ib.tvAmt.text = "+" + AccountUi.money(abs(l.point))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = AInviteBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Returns before any adapter, listener or load is set up when requireLogin returns false.
        if (!AccountUi.requireLogin(this)) return

        b.rvSubs.layoutManager = LinearLayoutManager(this)
        b.rvSubs.adapter = subAdapter

        b.rvLogs.layoutManager = LinearLayoutManager(this)
        b.rvLogs.adapter = logAdapter

        b.btnCopy.setOnClickListener { copyLink() }
        b.tvUrl.setOnClickListener { copyLink() }
        b.swipe.setOnRefreshListener { load() }

        load()
    }

    private fun load() {
        AccountUi.showLoading(b.progress, true)
        // The coroutine is tied to the activity lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            try {
                val data = ApiRouter.get("api/invite")
                val d = accountGson.fromJson(data, InviteResult::class.java)
                render(d)
            } catch (e: Throwable) {
                AccountUi.handleError(this@InviteActivity, e)
            } finally {
                AccountUi.showLoading(b.progress, false)
                b.swipe.isRefreshing = false
            }
        }
    }

    private fun render(d: InviteResult) {
        inviteUrl = d.inviteUrl
        // A rebate percentage of zero or below shows a dash instead of a number.
        b.tvPct.text = if (d.rebatePct > 0) "${AccountUi.num(d.rebatePct)} %" else "—"
        b.tvCount.text = "${d.inviteCount} 人"
        b.tvTotal.text = AccountUi.money(d.rebateTotal)
        b.tvFrozen.text = AccountUi.money(d.rebateFrozen)

        // 邀请链接 + 码/推广ID
        b.tvUrl.text = d.inviteUrl.ifEmpty { "未获取到推广链接" }
        // An empty invite code falls back to ref rendered as text.
        b.tvCode.text = "邀请码（我的推广 ID）：${d.inviteCode.ifEmpty { "${d.ref}" }}"
        b.tvDesc.text = d.rebateDesc.ifEmpty {
            "下级下单后按下单实付金额的返利比例为你计入返利。"
        }
        // Uses the same rebatePct > 0 test as tvPct to pick the badge style and text colour.
        b.tvDesc.setBackgroundResource(if (d.rebatePct > 0) R.drawable.a_badge_done else R.drawable.a_badge_soft)
        b.tvDesc.setTextColor(if (d.rebatePct > 0) 0xFF2F6B2F.toInt() else 0xFF8A6A1A.toInt())
        // Disabling the button mirrors the empty guard in copyLink, while a click on tvUrl still
        // reaches that guard.
        b.btnCopy.isEnabled = d.inviteUrl.isNotEmpty()
        b.btnCopy.alpha = if (d.inviteUrl.isNotEmpty()) 1f else 0.5f

        // Clears and refills the backing list before notifying, so the adapter never sees a mix of
        // old and new rows.
        subs.clear(); subs.addAll(d.subs); subAdapter.notifyDataSetChanged()
        // The title count comes from inviteCount, not subs.size, so it can differ from the number
        // of rows shown.
        b.tvSubsTitle.text = "我的下级（${d.inviteCount} 人）"
        b.tvSubsEmpty.visibility = if (d.subs.isEmpty()) View.VISIBLE else View.GONE

        logs.clear(); logs.addAll(d.logs); logAdapter.notifyDataSetChanged()
        b.tvLogsEmpty.visibility = if (d.logs.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun copyLink() {
        if (inviteUrl.isEmpty()) { AccountUi.toast(this, "推广链接尚未加载完成"); return }
        // Any failure while getting the clipboard or setting the clip becomes an error message
        // that suggests copying by hand.
        try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("推广链接", inviteUrl))
            AccountUi.ok(this, "推广链接已复制")
        } catch (_: Throwable) {
            AccountUi.err(this, "复制失败，请长按链接手动复制")
        }
    }

    /**
     * Each holder keeps its item binding so onBindViewHolder can reach the views without lookups.
     */
    class SubVH(val ib: AItemSubBinding) : RecyclerView.ViewHolder(ib.root)
    class LogVH(val ib: AItemLogBinding) : RecyclerView.ViewHolder(ib.root)
}
