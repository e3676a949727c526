/*
 * Shows the user's point balance, how points are earned, and a list of goods the user can redeem,
 * then lets them redeem one. onCreate wires up the list and pull-to-refresh, then calls load,
 * which fetches the data and passes it to render. render fills the shared goods list and sets
 * mallOpen, and the adapter reads both when it binds each row. A redeem tap opens a confirm
 * dialog, then doRedeem posts the request, shows the server's message and reloads so the balance
 * and stock update.
 */
package com.example.loginapp.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AItemPointBinding
import com.example.loginapp.databinding.APointsBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

/** 积分商城 + 我的积分 */
class PointsActivity : AppCompatActivity() {

    private lateinit var binding: APointsBinding
    /**
     * Only render sets this, so rows treat the mall as closed until the first load succeeds, and a
     * change only reaches the buttons once the adapter rebinds.
     */
    private var mallOpen = false
    /**
     * Blocks a second redeem request while one is running; the finally block clears it, so a
     * failed request does not lock redeeming.
     */
    private var redeeming = false
    /**
     * The adapter reads this list directly, so render replaces its contents in place rather than
     * assigning a new list.
     */
    private val goods = ArrayList<PointGood>()

    private val adapter = object : RecyclerView.Adapter<PointVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointVH =
            PointVH(AItemPointBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = goods.size
        override fun onBindViewHolder(holder: PointVH, position: Int) {
            val g = goods[position]
            holder.ib.tvName.text = g.name.ifEmpty { "积分商品" }
            // The remark is shown in place of the description when it has text; if both are empty,
            // the next line hides the view.
            holder.ib.tvDesc.text = if (g.remark.isNotEmpty()) g.remark else g.desc
            holder.ib.tvDesc.isGone = holder.ib.tvDesc.text.isEmpty()
            holder.ib.tvCost.text = "需 ${g.point} 积分"
            // Only the unlimited flag means unlimited stock; a negative stock counts as sold out, as
            // the server and soldOut below treat it.
            holder.ib.tvStock.text = if (g.unlimited) "不限库存" else "剩余 ${g.stock.coerceAtLeast(0)} 件"
            val soldOut = !g.unlimited && g.stock <= 0
            val can = mallOpen && !soldOut
            holder.ib.btnRedeem.text = if (soldOut) "已兑完" else "兑换"
            holder.ib.btnRedeem.isEnabled = can
            holder.ib.btnRedeem.alpha = if (can) 1f else 0.5f
            holder.ib.btnRedeem.setOnClickListener { if (can) confirmRedeem(g) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = APointsBinding.inflate(layoutInflater); setContentView(binding.root)
        // If requireLogin returns false, the list, the refresh listener and the first load are
        // never set up.
        if (!AccountUi.requireLogin(this)) return
        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        binding.swipe.setOnRefreshListener { load() }
        load()
    }

    private fun load() {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val raw = ApiRouter.get("api/points/goods", mapOf("page" to "1"))
                render(accountGson.fromJson(raw, PointGoodsResult::class.java))
            } catch (t: Throwable) { AccountUi.handleError(this@PointsActivity, t) }
            finally { AccountUi.showLoading(binding.progress, false); binding.swipe.isRefreshing = false }
        }
    }

    private fun render(d: PointGoodsResult) {
        mallOpen = d.mallOpen
        binding.tvPoint.text = d.point.toString()
        binding.tvRate.text = when {
            !d.earnOpen -> "当前未开启消费返积分"
            // For example, rate 5 gives 100.0/5 = 20, so ¥20 earns one point; a zero or negative
            // rate falls to the generic text and is never divided.
            d.rate > 0 -> "消费每 ¥${AccountUi.num(100.0/d.rate)} 得 1 积分"
            else -> "消费可获得积分"
        }
        if (!d.mallOpen) {
            binding.tvMallState.isVisible = true
            binding.tvMallState.text = "积分商城暂未开放，开放后可用积分兑换商品。"
            binding.tvMallState.setBackgroundResource(R.drawable.a_badge_soft)
            binding.tvMallState.setTextColor(0xFF8A6A1A.toInt())
        } else binding.tvMallState.isGone = true
        // Replacing the whole list and calling notifyDataSetChanged rebinds every row, so a new
        // mallOpen value also updates the buttons of goods that did not change.
        goods.clear(); goods.addAll(d.list)
        adapter.notifyDataSetChanged()
        binding.tvGoodsEmpty.isVisible = d.list.isEmpty()
        binding.tvGoodsEmpty.text = if (d.mallOpen) "暂无上架商品，敬请期待。" else "积分商城暂未开放。"
        binding.cardGoods.isVisible = true
    }

    private fun confirmRedeem(g: PointGood) {
        AppDialog.confirm(this, "确认兑换", "确定消耗 ${g.point} 积分兑换「${g.name}」吗？", "确认兑换", "取消") { doRedeem(g) }
    }

    private fun doRedeem(g: PointGood) {
        if (redeeming) return
        redeeming = true
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val raw = ApiRouter.post("api/points/redeem", mapOf("gid" to g.id.toString()))
                val r = accountGson.fromJson(raw, RedeemResult::class.java)
                // With an empty msg and a non-empty content, the text becomes the default success
                // line, a blank line, the content heading and then the content.
                val msg = (r.msg.ifEmpty { "兑换成功" }).let { m ->
                    if (r.content.isNotEmpty()) "$m\n\n发放内容：\n${r.content}" else m
                }
                AppDialog.alert(this@PointsActivity, "兑换结果", msg, "知道了")
                // Reloads so the point balance and stock counts reflect the redemption.
                load()
            } catch (t: Throwable) { AccountUi.handleError(this@PointsActivity, t) }
            finally { redeeming = false; AccountUi.showLoading(binding.progress, false) }
        }
    }

    class PointVH(val ib: AItemPointBinding) : RecyclerView.ViewHolder(ib.root)
}
