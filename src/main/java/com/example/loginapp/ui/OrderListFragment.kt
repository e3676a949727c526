/*
 * Shows a paged order list under a row of equal-width status tabs, and filters each fetched server
 * page locally so only orders matching the selected tab are appended. A tab tap goes through
 * selectTab, which cancels any running load and calls refresh. refresh resets the paging counters
 * and clears the adapter before calling loadMore, and scrolling near the end also calls loadMore.
 * loadMore keeps fetching pages in one coroutine until at least five matching orders are added or
 * the server has no more pages, then updates the empty state and footer. The loading flag,
 * counters and loadJob are shared by these paths so that loads never overlap.
 */
package com.example.loginapp.ui

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.MainActivity
import com.example.loginapp.R
import com.example.loginapp.account.AccountUi
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.OrderItem
import com.example.loginapp.data.OrderSt
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.WOrdersBinding
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 订单列表：tab 卡片条 + 分页拉取，拉到的每页再用 [matchTab] 在本地按 tab 筛选。
 */
class OrderListFragment : Fragment() {

    private var binding: WOrdersBinding? = null
    /**
     * Throws if read while binding is null, that is before onCreateView or after onDestroyView;
     * code that can run after the view is gone uses binding?. instead.
     */
    private val b get() = binding!!

    /**
     * Stays uninitialized when onCreate redirects to login, which is why onViewCreated returns
     * early in that case.
     */
    private lateinit var adapter: OrderAdapter
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Tab key sent to the server and passed to matchTab; "all" keeps every row.
     */
    private var currentSt: String = "all"
    private var hasMore: Boolean = true
    private var loading: Boolean = false
    // 已拉取到的服务端页码；请求时 +1，所以首次请求的是第 1 页。
    private var loadedServerPage: Int = 0
    /**
     * serverTotal is the server's total, while filteredCount counts only rows actually inserted
     * after filtering; the footer shows both.
     */
    private var serverTotal: Int = 0
    private var filteredCount: Int = 0
    /**
     * Insertion order keeps the tabs in OrderSt.TABS order for iteration.
     */
    private val tabViews = LinkedHashMap<String, TextView>()
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When logged out, the adapter and layout manager are never created, so every later
        // lifecycle step must check this too.
        if (!TokenManager.isLoggedIn()) {
            goLogin()
            return
        }
        adapter = OrderAdapter { item -> openDetail(item.id) }
        layoutManager = LinearLayoutManager(requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View {
        binding = WOrdersBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!TokenManager.isLoggedIn()) return
        b.recyclerView.layoutManager = layoutManager
        b.recyclerView.adapter = adapter
        b.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls trigger paging.
                if (dy <= 0) return
                if (loading || !hasMore) return
                val last = layoutManager.findLastVisibleItemPosition()
                // Preloads when the last visible row is within two of the end; with 10 items,
                // position 8 or 9 triggers loadMore.
                if (last >= adapter.itemCount - 2) loadMore()
            }
        })
        b.swipeRefresh.setColorSchemeColors(0xFFE5484D.toInt())
        b.swipeRefresh.setOnRefreshListener { refresh() }
        buildTabs()
        // 字号自适应：boxTabs 每次布局变化后按其宽度重新计算。
        b.boxTabs.addOnLayoutChangeListener { _, left, _, right, _, _, _, _, _ ->
            val w = right - left
            fitTabTextSize(w)
        }
        // Still loads on first show although currentSt is already "all", because selectTab only
        // skips when the adapter has rows.
        selectTab("all")
    }

    /** 让所有 tab 文字同字号：取需要 text 宽度最大的那个，按 boxTabs 当前剩余内宽计算 fontSize。*/
    private fun fitTabTextSize(boxWidth: Int) {
        if (boxWidth <= 0 || tabViews.isEmpty()) return
        val density = resources.displayMetrics.density
        val gap = TAB_GAP_DP * density
        val padX = TAB_PADDING_DP * density * 2
        val safety = TAB_SAFETY_DP * density
        val horizontalPadding = TAB_BOX_PADDING_DP * density * 2 + (tabViews.size - 1) * gap
        // With density 2, boxWidth 700 px and 5 tabs: horizontalPadding = 40 + 4·12 = 88, so (700
        // − 88)/5 = 122.4, minus padX 16 and safety 6, gives 100.4 px of text room per tab.
        val perTabInner = (boxWidth - horizontalPadding) / tabViews.size - padX - safety
        if (perTabInner <= 0) return

        // 找文字最长的那个 tab，按它的宽度反算 spSize。
        var maxWidth = 0f
        for (tv in tabViews.values) {
            // 先统一用 TAB_BASE_SP 测量
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_BASE_SP)
            val w = tv.paint.measureText(tv.text.toString())
            if (w > maxWidth) maxWidth = w
        }
        if (maxWidth <= 0f) return

        // Text width scales linearly with size. If the widest label is 125.5 px at 12.5sp and the
        // room is 100.4 px, needSp = 0.8 × 12.5 = 10sp. coerceIn never enlarges past the base
        // size.
        val needSp = (perTabInner / maxWidth) * TAB_BASE_SP
        val finalSp = needSp.coerceIn(MIN_TAB_SP, TAB_BASE_SP)
        for (tv in tabViews.values) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, finalSp)
    }

    override fun onDestroyView() {
        // Dropping the binding releases the views. Coroutines in viewLifecycleOwner's scope are
        // cancelled at this point as well.
        binding = null
        super.onDestroyView()
    }

    // -------- 未登录 → MainActivity 登录页 --------
    private fun goLogin() {
        val act = activity ?: return
        startActivity(
            Intent(act, MainActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
        )
        act.finish()
    }

    // -------- tab 卡片条：TextView 行（多 tab 等宽均分） --------
    private fun buildTabs() {
        val density = resources.displayMetrics.density
        OrderSt.TABS.forEachIndexed { idx, (key, label) ->
            val tv = TextView(requireContext()).apply {
                text = label
                gravity = android.view.Gravity.CENTER
                // 初始字号；布局后由 fitTabTextSize 统一调整。
                textSize = TAB_BASE_SP
                maxLines = 1
                minHeight = (TAB_MIN_TOUCH_DP * density).toInt()
                setPadding((TAB_PADDING_DP * density).toInt(), (8f * density).toInt(),
                    (TAB_PADDING_DP * density).toInt(), (8f * density).toInt())
                setBackgroundResource(R.drawable.w_bg_tab_selector)
                isSelected = false
                setTextColor(0xFF8A94A6.toInt())
                // Width 0 with weight 1 splits the row equally. The end margin on all but the last
                // tab matches the (size − 1) gaps assumed in fitTabTextSize.
                layoutParams = LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f,
                ).apply {
                    marginEnd = if (idx == OrderSt.TABS.lastIndex) 0 else (TAB_GAP_DP * density).toInt()
                }
                setOnClickListener { selectTab(key) }
            }
            tabViews[key] = tv
            b.boxTabs.addView(tv)
        }
    }

    /** 切换 tab。其余 tab selected=false + 默认灰色；命中的 tab 设为 selected、加粗白字。 */
    private fun selectTab(st: String) {
        // Re-selecting the current tab is ignored only when it already shows rows, so an empty tab
        // reloads.
        if (currentSt == st && adapter.itemCount > 0) return
        currentSt = st
        tabViews.forEach { (key, tv) ->
            val active = key == st
            tv.isSelected = active
            tv.typeface = if (active) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            tv.setTextColor(if (active) 0xFFFFFFFF.toInt() else 0xFF8A94A6.toInt())
        }
        // A load still running for the old tab is cancelled, so the new tab is loaded afresh.
        loadJob?.cancel()
        // refresh returns early while loading is true, so the flag is cleared here. The cancelled
        // job's finally block will not clear it later.
        loading = false
        refresh()
    }

    /** 下拉刷新 / 切换 tab：清状态 + 重拉。 */
    private fun refresh() {
        if (loading) return
        loadedServerPage = 0
        hasMore = true
        serverTotal = 0
        filteredCount = 0
        adapter.clear()
        // The refresh spinner stays on until loadMore's finally block clears it.
        b.swipeRefresh.isRefreshing = true
        showEmpty(false)
        loadMore()
    }

    /**
     * 循环拉取，直到本次按 tab 筛选后新增满 5 条，或服务端没有更多。
     */
    private fun loadMore() {
        if (loading || !hasMore) return
        loading = true
        // The centre progress shows only for an empty list; otherwise the existing rows stay
        // visible.
        if (adapter.isEmpty()) b.progress.visibility = View.VISIBLE

        loadJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                var pagesFetched = 0
                var added = 0
                // A tab that rarely matches can pull many pages in one call. If each page yields 2
                // matches, three pages are fetched and added ends at 6.
                while (hasMore && added < 5) {
                    val result = ApiRouter.orders(loadedServerPage + 1, currentSt)
                    // The next request uses the page number the server returned, not the one
                    // requested.
                    loadedServerPage = result.page
                    serverTotal = result.total
                    // On page 3 of 3, hasMore becomes false and the loop stops.
                    hasMore = result.page < result.pages
                    pagesFetched += 1

                    val filtered = result.list.filter { matchTab(it, currentSt) }
                    // added counts what append reports as inserted, which may differ from
                    // filtered.size.
                    val inserted = adapter.append(filtered)
                    added += inserted
                    filteredCount += inserted
                }
                showEmpty(adapter.isEmpty())
                if (adapter.isEmpty()) {
                    // 空态提示
                    b.tvEmptySub.text = if (pagesFetched > 0) emptyHint() else "下拉可以刷新"
                }
                renderFooter()
            } catch (e: Throwable) {
                // Cancellation is rethrown so a tab switch or view destruction ends the coroutine
                // instead of being shown as a load error.
                if (e is CancellationException) throw e
                handleError(e)
                // If rows are already shown, a failure only reaches AccountUi.handleError and the
                // list stays as it is.
                if (adapter.isEmpty()) {
                    b.tvEmptySub.text = "加载失败，下拉重试"
                    showEmpty(true)
                }
            } finally {
                // A load cancelled by a tab change leaves the state to the load that replaced it.
                if (isActive || loadJob?.isActive != true) {
                    loading = false
                    binding?.progress?.visibility = View.GONE
                    binding?.swipeRefresh?.isRefreshing = false
                }
            }
        }
    }

    private fun handleError(e: Throwable) {
        val act = activity ?: return
        // Skipped while the activity is finishing.
        if (act.isFinishing) return
        AccountUi.handleError(act, e)
    }

    /**
     * Keys are the same tab keys that matchTab checks.
     */
    private fun emptyHint(): String = when (currentSt) {
        "unpaid" -> "没有待付款的订单。提交订单后未支付的记录会出现在这里"
        "0" -> "没有待处理的订单"
        "after" -> "没有售后中的订单"
        "shipped" -> "没有已发货的订单"
        else -> "这里暂时没有订单"
    }

    private fun showEmpty(show: Boolean) {
        b.empty.visibility = if (show) View.VISIBLE else View.GONE
        b.recyclerView.visibility = if (show) View.GONE else View.VISIBLE
    }

    /** 底栏统计。 */
    private fun renderFooter() {
        if (adapter.isEmpty()) {
            b.tvFooter.visibility = View.GONE
            return
        }
        b.tvFooter.visibility = View.VISIBLE
        b.tvFooter.text = if (currentSt != "all") {
            // Falls back to an empty label when currentSt is not in TABS.
            val label = OrderSt.TABS.firstOrNull { it.first == currentSt }?.second ?: ""
            "当前筛选（$label）已显示 $filteredCount 条 · 服务端共 $serverTotal 条" +
                if (hasMore) " · 上拉加载更多" else " · 已全部加载"
        } else {
            "已显示 $filteredCount / 共 $serverTotal 条" +
                if (hasMore) " · 上拉加载更多" else " · 已全部加载"
        }
    }

    private fun openDetail(orderId: Int) {
        startActivity(
            Intent(requireContext(), OrderDetailActivity::class.java)
                .putExtra(OrderDetailActivity.EXTRA_ORDER_ID, orderId),
        )
    }

    /**
     * matchTab is public in the companion, so it can be called without a fragment instance.
     */
    companion object {
        // tab 条：左右 10dp padding，tab 间 6dp 间距，每个 tab 内 4dp 水平 padding，另留 3dp 安全边。
        private const val TAB_BOX_PADDING_DP = 10f
        private const val TAB_PADDING_DP = 4f
        private const val TAB_GAP_DP = 6f
        private const val TAB_SAFETY_DP = 3f

        // 字号策略：默认 12.5sp；放不下时整排统一缩到同一字号，最低 10sp。
        private const val TAB_BASE_SP = 12.5f
        private const val MIN_TAB_SP = 10f

        // tab 最小高度（触屏区域）。
        private const val TAB_MIN_TOUCH_DP = 40f

        /**
         * 单订单 vs tab 判定（任一条命中即算归类命中）：
         * - all / 其他        : true
         * - unpaid           : payable == 1 || stKey == "unpaid" || status == -1
         * - 0                : status == 0
         * - shipped          : djzt == 3 || status == 1
         * - after            : status in {3, 4}
         */
        fun matchTab(item: OrderItem, st: String): Boolean = when (st) {
            "unpaid" -> item.payable == 1 || item.stKey == "unpaid" || item.status == -1
            "0" -> item.status == 0
            "after" -> item.status == 3 || item.status == 4
            "shipped" -> item.djzt == 3 || item.status == 1
            else -> true
        }
    }
}
