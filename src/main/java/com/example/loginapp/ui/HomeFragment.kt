/*
 * Shows the home tab: a site header and category grid loaded by ApiRouter.index, and a paged
 * two-column grid of tools fetched from api/tools using the current category id, search keyword
 * and page. Search text (after a 400 ms pause), pull-to-refresh, the retry button and category
 * taps that cannot switch to the category tab all call refreshTools, which restarts at page one.
 * Scrolling near the end calls loadMore for the next page instead. The query fields carry state
 * between these paths, and toolsJob lets each new load cancel the previous one. Tapping a tool
 * opens ToolDetailActivity, with a confirmation dialog first when it is sold out.
 */
package com.example.loginapp.ui

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.MainTabActivity
import com.example.loginapp.R
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.ClassItem
import com.example.loginapp.databinding.AItemHomeCateBinding
import com.example.loginapp.databinding.FragmentHomeBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class HomeFragment : Fragment() {

    private var _binding: FragmentHomeBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * because _binding is null.
     */
    private val b get() = _binding!!

    /**
     * Zero selects no category, which matches the cid 0 entry that CategoryCateAdapter.submit puts
     * first and highlights by default.
     */
    private var currentCid = 0
    private var currentKw  = ""
    /**
     * Page numbers start at 1. loadMore raises this before its request and the catch blocks lower
     * it again on failure, so after an error it still points at the last page that loaded.
     */
    private var currentPage = 1
    private var totalPages  = 1
    private var isLoading   = false
    private var searchJob: Job? = null
    private var toolsJob: Job? = null

    private lateinit var categoryAdapter: CategoryCateAdapter
    private lateinit var toolAdapter: TradeToolAdapter

    override fun onCreateView(inflater: LayoutInflater, c: ViewGroup?, s: Bundle?): View {
        _binding = FragmentHomeBinding.inflate(inflater, c, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 分类：优先切换到分类 tab，无法切换时在首页内按分类过滤商品
        categoryAdapter = CategoryCateAdapter { cate ->
            if (!openCategoryTab(cate.cid)) {
                currentCid = cate.cid
                categoryAdapter.setSelected(cate.cid)
                refreshTools()
            }
        }
        b.rvCategory.layoutManager = GridLayoutManager(requireContext(), 4)
        b.rvCategory.adapter = categoryAdapter

        // 商品
        toolAdapter = TradeToolAdapter { tool -> openDetail(tool) }
        val lm = GridLayoutManager(requireContext(), 2)
        b.rvTools.layoutManager = lm
        b.rvTools.adapter = toolAdapter
        b.rvTools.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (dy <= 0) return
                val last = lm.findLastVisibleItemPosition()
                // The next page is requested once the last visible row is within three of the end.
                // With 18 rows loaded, scrolling index 15 into view triggers it. Upward scrolls
                // (dy <= 0) are ignored.
                if (!isLoading && currentPage < totalPages && last >= toolAdapter.itemCount - 3) loadMore()
            }
        })

        // 下拉刷新
        b.swipeRefresh.setOnRefreshListener { loadIndex(); refreshTools() }

        // 搜索（防抖 400ms）
        b.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, st: Int, c: Int, a: Int) {}
            override fun onTextChanged(s: CharSequence?, st: Int, b: Int, a: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The keyword is trimmed, so "  shoe " and "shoe" send the same query. Clearing
                // the box gives "" and shows all tools again.
                currentKw = s?.toString()?.trim() ?: ""
                // Every keystroke cancels the pending search, so only text left unchanged for 400
                // ms reaches refreshTools.
                searchJob?.cancel()
                searchJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(400)
                    refreshTools()
                }
            }
        })

        b.btnRetry.setOnClickListener { refreshTools() }

        // 首次加载
        loadIndex()
        refreshTools()
    }

    // ── 加载首页信息 ──
    private fun loadIndex() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val data = ApiRouter.index()
                b.tvSitename.text = data.sitename.ifEmpty { "SUP供应商" }
                b.tvNotice.text   = data.notice.ifEmpty { "欢迎光临" }
                if (data.classes.isNotEmpty()) {
                    b.categorySection.visibility = View.VISIBLE
                    // submit adds an "all" entry at the front, so the grid always has one more
                    // cell than data.classes.
                    categoryAdapter.submit(data.classes)
                } else {
                    b.categorySection.visibility = View.GONE
                }
            } catch (e: ApiException) {
                b.tvSitename.text = "SUP供应商"
                b.tvNotice.text   = e.message
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that leaving the view stops this coroutine, instead
                // of the generic catch below treating it as a network error.
                throw e
            } catch (e: Exception) {
                b.tvSitename.text = "SUP供应商"
                b.tvNotice.text   = "网络异常"
            }
        }
    }

    // ── 商品加载 ──
    private fun refreshTools() {
        currentPage = 1
        // The list is emptied before the request, so a slow or failed first page never shows rows
        // from the previous query.
        toolAdapter.clear()
        showState(STATE_LOADING)
        loadTools(append = false)
    }

    private fun loadMore() {
        // This guard repeats the scroll listener's check, so a call from anywhere else also cannot
        // skip pages or run past the last one.
        if (isLoading || currentPage >= totalPages) return
        currentPage++
        loadTools(append = true)
    }

    /**
     * isLoading is set before the coroutine starts, so scroll events arriving while the request is
     * in flight cannot start a second load. A new load cancels the one still running, so its reply
     * never lands in the new list. The finally block of the latest load clears isLoading and stops
     * the pull-to-refresh spinner, on success or failure.
     */
    private fun loadTools(append: Boolean) {
        toolsJob?.cancel()
        isLoading = true
        toolsJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val params = mapOf(
                    "cid"   to currentCid.toString(),
                    "kw"    to currentKw,
                    "page"  to currentPage.toString(),
                    "limit" to LIMIT,
                )
                val raw  = ApiRouter.get("api/tools", params)
                val page = parseJson(raw, TradeToolsPage::class.java)
                // A reply with pages 0 or less becomes 1, so loadMore stops after the first page
                // instead of requesting pages that do not exist.
                totalPages = page.pages.coerceAtLeast(1)

                val items = page.list
                // An empty first page shows the empty view. An empty later page keeps the content
                // visible and appends nothing.
                if (items.isEmpty() && !append) {
                    showState(STATE_EMPTY)
                } else {
                    showState(STATE_CONTENT)
                    if (append) toolAdapter.append(items) else toolAdapter.submit(items)
                }
            } catch (e: ApiException) {
                // A first-page failure replaces the screen with the error view. A later page only
                // shows a toast, so rows already loaded stay visible, and its page is asked again
                // on the next scroll.
                if (!append) {
                    showState(STATE_ERROR, e.message)
                } else {
                    currentPage--
                    AppToast.error(context, e.message)
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (!append) {
                    showState(STATE_ERROR, "网络异常，请重试")
                } else {
                    currentPage--
                    AppToast.error(context, "加载失败")
                }
            } finally {
                // Inside finally, isActive is true only if this load finished without being
                // cancelled. A load cancelled by a newer one finds toolsJob pointing at that
                // newer, active job and leaves isLoading alone. A load cancelled because the view
                // was torn down sees a job that is no longer active and still resets.
                if (isActive || toolsJob?.isActive != true) {
                    isLoading = false
                    b.swipeRefresh.isRefreshing = false
                }
            }
        }
    }

    /**
     * Exactly one of the four views is visible afterwards. The error text changes only when a
     * message is given, so a null exception message keeps the previous text.
     */
    private fun showState(state: Int, errMsg: String? = null) {
        b.loadingView.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        b.emptyView.visibility   = if (state == STATE_EMPTY)   View.VISIBLE else View.GONE
        b.errorView.visibility   = if (state == STATE_ERROR)   View.VISIBLE else View.GONE
        b.rvTools.visibility     = if (state == STATE_CONTENT) View.VISIBLE else View.GONE
        if (state == STATE_ERROR && errMsg != null) b.tvError.text = errMsg
    }

    private fun openDetail(tool: TradeTool) {
        // Tools without a positive tid are ignored and open nothing.
        if (tool.tid <= 0) return
        if (tool.soldOut) {
            // A null or blank name falls back to a generic label in the dialog text.
            val toolName = tool.name?.takeUnless { it.isBlank() } ?: "该商品"
            AppDialog.confirm(
                requireActivity(),
                "该商品暂时缺货",
                "「$toolName」当前已售罄，暂时无法下单。\n你仍然可以先看看商品详情，或者稍后再来。",
                "查看详情",
                "我知道了"
            ) { launchDetail(tool.tid) }
            return
        }
        launchDetail(tool.tid)
    }

    private fun launchDetail(tid: Int) {
        startActivity(
            Intent(requireContext(), ToolDetailActivity::class.java)
                .putExtra(ToolDetailActivity.EXTRA_TID, tid)
        )
    }

    private fun openCategoryTab(cid: Int): Boolean {
        // Returns false when the host is not MainTabActivity or when either view is missing, and
        // the caller then filters the home list instead.
        val activity = activity as? MainTabActivity ?: return false
        val nav = activity.findViewById<BottomNavigationView>(R.id.bottomNav) ?: return false
        val container = activity.findViewById<View>(R.id.fragmentContainer) ?: return false
        return runCatching {
            nav.selectedItemId = R.id.nav_category
            val applyCid: () -> Unit = {
                activity.supportFragmentManager.fragments.filterIsInstance<CategoryFragment>().firstOrNull()?.selectCid(cid)
            }
            // The first call reaches a CategoryFragment that already exists. The posted call runs
            // after the tab switch has been processed, so a fragment created by that switch also
            // gets the cid. The result is true even if neither call finds a fragment. Any
            // exception inside this block yields false.
            applyCid()
            container.post { applyCid() }
            true
        }.getOrDefault(false)
    }

    override fun onDestroyView() {
        // Coroutines in viewLifecycleOwner.lifecycleScope are cancelled with the view, so none of
        // them touch b after it is cleared.
        _binding = null
        super.onDestroyView()
    }

    companion object {
        private const val STATE_LOADING = 0
        private const val STATE_EMPTY   = 1
        private const val STATE_ERROR   = 2
        private const val STATE_CONTENT = 3
        /**
         * Kept as a string because every query parameter sent to ApiRouter.get is a string.
         */
        private const val LIMIT = "18"
    }

    private class CategoryCateAdapter(
        private val onSelect: (ClassItem) -> Unit
    ) : RecyclerView.Adapter<CategoryCateAdapter.VH>() {

        private var items = listOf<ClassItem>()
        /**
         * Starts at 0, so the prepended "all" cell is highlighted until setSelected picks another
         * cid.
         */
        private var selectedCid = 0

        fun submit(list: List<ClassItem>) {
            items = listOf(ClassItem(cid = 0, name = "全部商品")) + list
            notifyDataSetChanged()
        }

        fun setSelected(cid: Int) {
            val old = selectedCid
            selectedCid = cid
            // Only the previously selected cell and the newly selected cell are redrawn, not the
            // whole grid.
            notifyItemChanged(items.indexOfFirst { it.cid == old })
            notifyItemChanged(items.indexOfFirst { it.cid == cid })
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val binding = AItemHomeCateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return VH(binding)
        }

        override fun onBindViewHolder(h: VH, position: Int) {
            val item = items[position]
            val selected = item.cid == selectedCid
            h.b.root.setBackgroundResource(
                if (selected) R.drawable.a_bg_cate_on else R.drawable.a_bg_cate_off
            )
            h.b.tvChar.setBackgroundResource(
                if (selected) R.drawable.a_bg_cate_circle_on else R.drawable.a_bg_cate_circle_off
            )
            // The badge shows the first character of the name, with a fixed fallback when the name
            // is empty.
            h.b.tvChar.text = item.name.take(1).ifEmpty { "全" }
            h.b.tvName.text = item.name.ifEmpty { "全部商品" }
            // Opaque white text on the selected background, and a dark gray otherwise.
            h.b.tvName.setTextColor(if (selected) 0xFFFFFFFF.toInt() else 0xFF222B3A.toInt())
            h.b.root.setOnClickListener { onSelect(item) }
        }

        override fun getItemCount(): Int = items.size

        class VH(val b: AItemHomeCateBinding) : RecyclerView.ViewHolder(b.root)
    }
}
