/*
 * Shows a screen of fund records with three tabs, each fetching one record type from
 * ApiRouter.fundDetail and passing the rows to FundLogAdapter. onCreate wires the tabs and
 * pull-to-refresh, then calls switchType, which sets currentType, restyles the tabs and calls
 * load. load lets only one request run at a time through the loading flag. Its coroutine keeps the
 * type it asked for, drops a response that no longer matches currentType, and calls load again in
 * finally so the newest tab gets fetched. The balance and frozen amounts at the top are refreshed
 * from every accepted response.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.WFundLogBinding

import kotlinx.coroutines.launch

/**
 * 资金流水页面：顶部显示余额与冻结金额；3 个 tab 切换类型。
 *
 *  - type=balance|commission|frozen
 */
class FundLogActivity : BaseTradeActivity() {

    private lateinit var viewBinding: WFundLogBinding
    private lateinit var adapter: FundLogAdapter
    /**
     * Starts as balance, and the first switchType in onCreate still runs because the list is empty
     * at that point.
     */
    private var currentType: String = TYPE_BALANCE
    /**
     * Set at the start of load and cleared in the coroutine's finally block; lifecycleScope runs
     * on the main thread, so the flag is never raced.
     */
    private var loading = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = WFundLogBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        // Returns before adapter is assigned, so no later method here may run for a logged-out
        // user.
        if (!TokenManager.isLoggedIn()) { goLogin(); return }

        adapter = FundLogAdapter()
        viewBinding.recyclerView.layoutManager = LinearLayoutManager(this)
        viewBinding.recyclerView.adapter = adapter

        viewBinding.swipeRefresh.setColorSchemeColors(0xFFE5484D.toInt())
        viewBinding.swipeRefresh.setOnRefreshListener { load() }

        viewBinding.tabBalance.setOnClickListener { switchType(TYPE_BALANCE) }
        viewBinding.tabCommission.setOnClickListener { switchType(TYPE_COMMISSION) }
        viewBinding.tabFrozen.setOnClickListener { switchType(TYPE_FROZEN) }

        switchType(TYPE_BALANCE)  // 首次自动加载
    }

    private fun switchType(t: String) {
        // Tapping the current tab again is ignored only when it already has rows; with an empty
        // list, for example after a failed load, the tap sends the request again.
        if (currentType == t && adapter.itemCount > 0) return
        currentType = t
        updateTabs()
        load()
    }

    private fun updateTabs() {
        renderTab(viewBinding.tabBalance, viewBinding.tvTabBalance, currentType == TYPE_BALANCE)
        renderTab(viewBinding.tabCommission, viewBinding.tvTabCommission, currentType == TYPE_COMMISSION)
        renderTab(viewBinding.tabFrozen, viewBinding.tvTabFrozen, currentType == TYPE_FROZEN)
    }

    private fun renderTab(container: View, label: TextView, on: Boolean) {
        container.setBackgroundResource(if (on) R.drawable.bg_tab_seg_gold else 0)
        label.setTextColor(Color.parseColor(if (on) "#E9C97F" else "#5B6675"))
        label.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    private fun load() {
        // A call made while a request is in flight returns without sending another request; a tab
        // switch that has already changed currentType is loaded when that request ends.
        if (loading) return
        loading = true
        // The spinner shows only when the list is empty; later loads keep the old rows on screen
        // until the response replaces them.
        if (adapter.itemCount == 0) show(viewBinding.progress, true)
        // Kept so the coroutine can tell whether the tab changed while the request was in flight.
        val type = currentType
        lifecycleScope.launch {
            try {
                val r = ApiRouter.fundDetail(type)
                // 请求期间已切到别的 tab：不显示旧类型的行，finally 里加载新类型
                if (type != currentType) return@launch
                viewBinding.tvRmb.text = money(r.rmb)
                viewBinding.tvFrozen.text = money(r.frozen)
                val list = r.list
                adapter.submit(list)
                show(viewBinding.empty, list.isEmpty())
                show(viewBinding.recyclerView, list.isNotEmpty())
                show(viewBinding.tvFooter, true)
                // Example: total 50 with 20 rows gives the "showing latest 20" message, total 20
                // with 20 rows gives the plain count, and total 0 or below gives the empty
                // message.
                viewBinding.tvFooter.text = when {
                    r.total <= 0 -> "暂无该类型的资金流水"
                    r.total <= list.size -> "共 ${r.total} 条记录"
                    else -> "共 ${r.total} 条记录，当前仅显示最近 ${list.size} 条（服务端暂不支持分页）"
                }
            } catch (throwable: Throwable) {
                handleError(throwable)
                // After an error, rows from an earlier success stay visible; the empty view and
                // failure footer appear only when nothing is listed.
                if (adapter.itemCount == 0) {
                    show(viewBinding.empty, true)
                    show(viewBinding.recyclerView, false)
                    show(viewBinding.tvFooter, true)
                    viewBinding.tvFooter.text = "加载失败，下拉可重试"
                }
            } finally {
                loading = false
                show(viewBinding.progress, false)
                viewBinding.swipeRefresh.isRefreshing = false
                // Fetches the tab chosen during the request; loading is already false here, so
                // this call is not turned away.
                if (type != currentType) load()
            }
        }
    }

    companion object {
        const val TYPE_BALANCE = "balance"
        const val TYPE_COMMISSION = "commission"
        const val TYPE_FROZEN = "frozen"
    }
}
