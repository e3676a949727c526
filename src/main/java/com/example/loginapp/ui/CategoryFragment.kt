/*
 * Shows a two-pane browser: a left list of categories from api/classes with a local entry of cid 0
 * placed first, and a right two-column grid of items from api/tools loaded page by page. Picking a
 * category, a settled search edit, a pull to refresh or selectCid all end in refreshTools, which
 * resets to page 1 and calls loadTools; scrolling near the end calls loadMore, which appends the
 * next page. The fields currentCid, keyword, currentPage, totalPages and isLoading are shared by
 * every request, and toolsJob lets only the latest tools request update the views. A selectCid
 * call made before categories have loaded is held in pendingCid and applied by the next
 * loadCategories(false).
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.ClassItem
import com.example.loginapp.databinding.CFragmentCategoryBinding
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class CategoryFragment : Fragment() {

    private var _binding: CFragmentCategoryBinding? = null
    /**
     * Throws once onDestroyView has cleared _binding, so it is only used from callbacks and
     * coroutines tied to the view lifecycle.
     */
    private val binding get() = _binding!!

    private lateinit var sideAdapter: SideCategoryAdapter
    private lateinit var toolAdapter: TradeToolAdapter
    private lateinit var gridLayout: GridLayoutManager

    /**
     * 0 matches the local entry placed first in the category list.
     */
    private var currentCid: Int = 0
    private var currentName: String = "全部商品"  // 默认值
    private var keyword: String = ""
    /**
     * Pages start at 1; totalPages is never below 1 once a reply arrives.
     */
    private var currentPage: Int = 1
    private var totalPages: Int = 1
    private var isLoading: Boolean = false
    private var searchJob: Job? = null
    private var toolsJob: Job? = null
    /**
     * -1 means no category request is waiting.
     */
    private var pendingCid: Int = -1
    /**
     * Holds the local entry plus the server list, so selectCid can look up a cid without a
     * request.
     */
    private var loadedCategories: List<ClassItem> = emptyList()

    companion object {
        // Kept as a string because every request parameter is a string; one page fills 9 rows of
        // 2.
        private const val LIMIT = "18"
        private const val STATE_LOADING = 0
        private const val STATE_EMPTY = 1
        private const val STATE_ERROR = 2
        private const val STATE_CONTENT = 3
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = CFragmentCategoryBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 侧边分类列表
        sideAdapter = SideCategoryAdapter { item ->
            if (item.cid != currentCid) {
                // Tapping the category already selected does nothing; a blank name falls back to
                // the default title.
                currentCid = item.cid
                currentName = item.name.ifBlank { "全部商品" }
                binding.tvCategoryName.text = currentName
                sideAdapter.setSelected(item.cid)
                refreshTools()
            }
        }
        binding.rvCategory.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCategory.adapter = sideAdapter

        // 右侧商品网格
        toolAdapter = TradeToolAdapter { item ->
            openDetail(item)
        }
        gridLayout = GridLayoutManager(requireContext(), 2)
        binding.rvTools.layoutManager = gridLayout
        binding.rvTools.adapter = toolAdapter

        // 滚动加载更多
        binding.rvTools.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                // Only downward scrolls can trigger paging.
                if (dy <= 0) return
                val last = gridLayout.findLastVisibleItemPosition()
                // Loads once the last visible item is within 4 of the end; with 18 items, position
                // 14 gives 14 >= 18 - 4, so page 2 is requested.
                if (!isLoading && currentPage < totalPages && last >= toolAdapter.itemCount - 4) {
                    loadMore()
                }
            }
        })

        binding.swipeTools.setOnRefreshListener { refreshTools() }
        // keepSelection keeps the current category and skips the full loading view, since the
        // swipe indicator already shows progress.
        binding.swipeCategory.setOnRefreshListener { loadCategories(keepSelection = true) }

        binding.etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // The keyword is stored at once, but each edit cancels the pending search, so
                // typing three letters quickly sends one request 400 ms after the last one.
                keyword = s?.toString()?.trim().orEmpty()
                searchJob?.cancel()
                searchJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(400)
                    refreshTools()
                }
            }
        })

        // 重试按钮
        binding.btnRetry.setOnClickListener { refreshTools() }
        binding.tvCategoryError.setOnClickListener { loadCategories(keepSelection = false) }
        binding.tvCategoryEmpty.setOnClickListener { loadCategories(keepSelection = false) }

        // The grid is first filled only after categories arrive, because loadCategories chooses
        // the category and then calls refreshTools.
        loadCategories(false)
        loadSearchFlag()
    }

    /** 加载分类列表（左侧） */
    private fun loadCategories(keepSelection: Boolean) {
        if (!keepSelection) {
            binding.categoryLoading.visibility = View.VISIBLE
            binding.tvCategoryError.visibility = View.GONE
            binding.tvCategoryEmpty.visibility = View.GONE
        }
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val root = ApiRouter.get("api/classes")
                val parsed = parseJson(root, ClassListResult::class.java)
                // The local entry is always first, so after a successful load the side list holds
                // at least one item.
                val allList = listOf(ClassItem(cid = 0, name = "全部")) + parsed.list
                loadedCategories = allList
                sideAdapter.submit(allList)
                // With no server categories nothing is selected and the grid shows the empty state
                // without asking for items.
                if (parsed.list.isEmpty()) {
                    binding.tvCategoryEmpty.visibility = View.VISIBLE
                    sideAdapter.setSelected(-1)
                    showToolsState(STATE_EMPTY)
                } else {
                    binding.tvCategoryEmpty.visibility = View.GONE
                    // A pending cid wins on a full load, falling back to the first server
                    // category; a kept selection falls back to the local entry. For example,
                    // pendingCid 5 missing from the list selects the first server category.
                    val target = if (!keepSelection && pendingCid >= 0) {
                        allList.firstOrNull { it.cid == pendingCid } ?: parsed.list.first()
                    } else if (keepSelection) {
                        allList.firstOrNull { it.cid == currentCid } ?: allList.first()
                    } else {
                        parsed.list.first()
                    }
                    pendingCid = -1
                    currentCid = target.cid
                    currentName = target.name.ifBlank { "全部商品" }
                    binding.tvCategoryName.text = currentName
                    sideAdapter.setSelected(target.cid)
                    refreshTools()
                }
            } catch (e: ApiException) {
                showCategoryError(e.message)
            } catch (e: CancellationException) {
                // Rethrown so that cancelling the coroutine is not shown as a network error.
                throw e
            } catch (e: Exception) {
                showCategoryError("网络异常，请重试")
            } finally {
                binding.categoryLoading.visibility = View.GONE
                binding.swipeCategory.isRefreshing = false
                // Only the local "全部" entry, or nothing, means there are no categories to show.
                binding.tvCategoryEmpty.visibility = if (sideAdapter.itemCount <= 1) View.VISIBLE else View.GONE
            }
        }
    }

    private fun showCategoryError(msg: String?) {
        // The full error view with retry appears only when no list has ever loaded; otherwise the
        // old list stays and only a toast is shown.
        if (sideAdapter.itemCount == 0) {
            binding.tvCategoryError.text = "${msg}\n点击重试"
            binding.tvCategoryError.visibility = View.VISIBLE
            showToolsState(STATE_ERROR, msg)
        } else {
            AppToast.error(context, msg)
        }
    }

    /** 外部调用：跳转到指定分类 */
    fun selectCid(cid: Int) {
        // Negative ids are ignored, so -1 can keep meaning no pending request.
        if (cid < 0) return
        // Stored before the checks below, so a call made before the view or categories exist is
        // applied by the next full category load.
        pendingCid = cid
        if (_binding == null || !::sideAdapter.isInitialized) return

        // An unknown cid returns here with pendingCid still set.
        val target = loadedCategories.firstOrNull { it.cid == cid } ?: return
        // Selecting the current category clears the request without reloading.
        if (target.cid == currentCid) {
            pendingCid = -1
            return
        }
        pendingCid = -1
        currentCid = target.cid
        currentName = target.name.ifBlank { "全部商品" }
        _binding?.tvCategoryName?.text = currentName
        sideAdapter.setSelected(target.cid)
        refreshTools()
    }

    /** 搜索开关 */
    private fun loadSearchFlag() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val root = ApiRouter.get("api/index")
                val value = root.get("search_open")
                // Enabled only for the text 1 or true in any case, after trimming; a missing or
                // null value disables search.
                val enabled = value != null && !value.isJsonNull && (
                        value.asString.trim() == "1" || value.asString.trim().equals("true", true)
                        )
                binding.searchBox.visibility = if (enabled) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                // Any failure, including a value that cannot be read as a string, hides the search
                // box.
                binding.searchBox.visibility = View.GONE
            }
        }
    }

    /** 刷新商品列表 */
    private fun refreshTools() {
        // Clears the grid and shows the loading view before the request, so old items never mix
        // with the new query.
        currentPage = 1
        toolAdapter.clear()
        showToolsState(STATE_LOADING)
        loadTools(append = false)
    }

    private fun loadMore() {
        // currentPage is raised before the request and lowered again if that page fails.
        if (isLoading || currentPage >= totalPages) return
        currentPage++
        loadTools(append = true)
    }

    private fun loadTools(append: Boolean) {
        // Set before the coroutine starts, so scroll events arriving meanwhile cannot start a
        // second load. A new load cancels the one still running, so its reply never lands in the
        // new list.
        toolsJob?.cancel()
        isLoading = true
        toolsJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Reads the shared fields when the coroutine runs, so the request uses the latest
                // category and keyword.
                val params = mapOf(
                    "cid" to currentCid.toString(),
                    "kw" to keyword,
                    "page" to currentPage.toString(),
                    "limit" to LIMIT
                )
                val root = ApiRouter.get("api/tools", params)
                val parsed = parseJson(root, TradeToolsPage::class.java)
                // A page count below 1 is clamped to 1, which stops loadMore.
                totalPages = parsed.pages.coerceAtLeast(1)
                // An empty appended page adds nothing and leaves the grid showing.
                if (parsed.list.isEmpty() && !append) {
                    showToolsState(STATE_EMPTY)
                } else {
                    if (append) toolAdapter.append(parsed.list)
                    else toolAdapter.submit(parsed.list)
                    showToolsState(STATE_CONTENT)
                }
            } catch (e: ApiException) {
                // Paging errors only toast, so already loaded items stay on screen; the failed page
                // is asked again on the next scroll.
                if (append) currentPage--
                if (append) AppToast.error(context, e.message) else showToolsState(STATE_ERROR, e.message)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                if (append) currentPage--
                if (append) AppToast.error(context, "加载失败") else showToolsState(STATE_ERROR, "网络异常，请重试")
            } finally {
                // A job cancelled by a newer loadTools leaves isLoading alone, because toolsJob
                // then points to the newer job, which is active and still loading; only the job
                // that finishes normally, or the last one, clears the flag.
                if (isActive || toolsJob?.isActive != true) {
                    isLoading = false
                    binding.swipeTools.isRefreshing = false
                }
            }
        }
    }

    /**
     * state is one of STATE_LOADING..STATE_CONTENT. Exactly one of the four views is visible.
     */
    private fun showToolsState(state: Int, msg: String? = null) {
        binding.loadingView.visibility = if (state == STATE_LOADING) View.VISIBLE else View.GONE
        binding.emptyView.visibility = if (state == STATE_EMPTY) View.VISIBLE else View.GONE
        binding.errorView.visibility = if (state == STATE_ERROR) View.VISIBLE else View.GONE
        binding.swipeTools.visibility = if (state == STATE_CONTENT) View.VISIBLE else View.GONE
        // A null message keeps the error text already shown.
        if (state == STATE_ERROR && msg != null) binding.tvError.text = msg
    }

    private fun openDetail(item: TradeTool) {
        // Items without a positive tid cannot be opened.
        if (item.tid <= 0) return
        // Sold-out items first ask for confirmation; only the dialog's callback opens the detail
        // screen.
        if (item.soldOut) {
            val title = item.name?.takeIf { it.isNotBlank() } ?: "该商品"
            AppDialog.confirm(
                ctx = requireActivity(),
                title = "该商品暂时缺货",
                msg = "「$title」当前已售罄，暂时无法下单。\n你仍然可以先看看商品详情，或者稍后再来。",
                okText = "查看详情",
                cancelText = "我知道了"
            ) {
                launchDetail(item.tid)
            }
            return
        }
        launchDetail(item.tid)
    }

    private fun launchDetail(tid: Int) {
        // The detail screen gets only the tid and loads the rest itself.
        startActivity(Intent(requireContext(), ToolDetailActivity::class.java).apply {
            putExtra(ToolDetailActivity.EXTRA_TID, tid)
        })
    }

    override fun onDestroyView() {
        // Stops a pending search so refreshTools never runs after the view is gone.
        searchJob?.cancel()
        _binding = null
        super.onDestroyView()
    }
}
