/*
 * Shows the signed-in user's tickets as a paged list. The scroll listener, pull-to-refresh,
 * onCreate and onResume all go through load, which fetches one page from api/ticket and parses it
 * into TicketListResult. Page 1 replaces the rows; later pages are appended. The fields items,
 * page, pages and loading are shared by the adapter, the scroll listener and load. Tapping a row
 * opens TicketDetailActivity with that ticket's id.
 */
package com.example.loginapp.account

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AItemTicketBinding
import com.example.loginapp.databinding.ATicketListBinding
import kotlinx.coroutines.launch

/**
 * 我的工单列表：分页加载、下拉刷新、滚动到底部时加载下一页。
 */
class TicketListActivity : AppCompatActivity() {

    private lateinit var binding: ATicketListBinding
    /**
     * Backing list for the adapter; it is changed only inside load's coroutine.
     */
    private val items = mutableListOf<TicketRow>()
    private var page = 1
    /**
     * Total page count from the last response; load ignores any target above it, except page 1.
     */
    private var pages = 1
    /**
     * Set before the request starts and cleared in finally, so extra scroll events during a
     * request start nothing new.
     */
    private var loading = false

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val b = AItemTicketBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return object : RecyclerView.ViewHolder(b.root) {}
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            // Rows are re-bound through bind on the recycled itemView, because the holder keeps no
            // binding reference.
            val b = AItemTicketBinding.bind(holder.itemView)
            b.tvNo.text = "#" + item.id.toString()
            b.tvType.text = item.typeName.ifEmpty { "工单类型 ${item.type}" }
            b.tvStatus.text = item.statusText.ifEmpty { statusText(item.status) }
            // Status 0 and 1 get their own badge, and every other value, including unknown codes,
            // gets the done style.
            val (bgRes, textColor) = when (item.status) {
                0 -> R.drawable.a_bg_badge_pill_wait to 0xFFB26A00.toInt()
                1 -> R.drawable.a_bg_badge_pill_doing to 0xFF1F6FEB.toInt()
                else -> R.drawable.a_bg_badge_pill_done to 0xFF12805C.toInt()
            }
            b.tvStatus.setBackgroundResource(bgRes)
            b.tvStatus.setTextColor(textColor)
            b.tvContent.text = item.content.ifEmpty { "-" }
            // Both branches set visibility, because a recycled row may still show the previous
            // ticket's state.
            if (item.picCount > 0) {
                b.tvPics.visibility = View.VISIBLE
                b.tvPics.text = "共 ${item.picCount} 张凭证图，点击看大图"
            } else {
                b.tvPics.visibility = View.GONE
            }
            b.tvTime.text = item.addtime.ifEmpty { "-" }
            b.root.setOnClickListener {
                startActivity(Intent(this@TicketListActivity, TicketDetailActivity::class.java).apply {
                    putExtra(TicketDetailActivity.EXTRA_ID, item.id)
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ATicketListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If requireLogin returns false, no listeners are attached and nothing is loaded.
        if (!AccountUi.requireLogin(this)) return

        binding.btnNewTicket.setOnClickListener {
            startActivity(Intent(this, TicketNewActivity::class.java))
        }

        binding.rv.layoutManager = LinearLayoutManager(this)
        binding.rv.adapter = adapter
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                val lm = rv.layoutManager as? LinearLayoutManager ?: return
                val last = lm.findLastVisibleItemPosition()
                // For example, with 20 rows, last visible index 18 meets 18 >= 18 and requests
                // page+1.
                if (last >= items.size - 2) load(page + 1)
            }
        })
        binding.swipe.setOnRefreshListener { load(1) }
        load(1)
    }

    override fun onResume() {
        super.onResume()
        // 已有数据时回到前台重新加载第一页。
        if (items.isNotEmpty()) load(1)
    }

    private fun load(target: Int) {
        if (loading) return
        if (target > 1 && target > pages) return
        loading = true
        // The centre spinner shows only when the list is empty; pull-to-refresh uses the swipe
        // indicator instead.
        if (target == 1 && items.isEmpty()) AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val raw = ApiRouter.get("api/ticket", mapOf("page" to target.toString()))
                val result = accountGson.fromJson(raw, TicketListResult::class.java)
                // Rows are cleared only after a successful response, so a failed refresh keeps the
                // old list.
                if (target == 1) items.clear()
                items += result.list
                // The page number comes from the response, not from target, and the next scroll
                // asks for this value plus one.
                page = result.page
                pages = result.pages
                adapter.notifyDataSetChanged()
                renderStat(result)
                AccountUi.showEmpty(binding.tvEmpty, items.isEmpty(), "暂无工单，点上方「提交工单」联系客服。")
            } catch (e: Throwable) {
                // Catches every error, including JSON parse failures; finally still resets the
                // flags and indicators.
                AccountUi.handleError(this@TicketListActivity, e)
            } finally {
                loading = false
                AccountUi.showLoading(binding.progress, false)
                binding.swipe.isRefreshing = false
            }
        }
    }

    private fun renderStat(result: TicketListResult) {
        binding.tvCount.text = "我的工单（${result.total}）"
        binding.tvStatAll.text = "全部 ${result.stat.all}"
        binding.tvStatWait.text = "待处理 ${result.stat.wait}"
        binding.tvStatDoing.text = "处理中 ${result.stat.doing}"
        binding.tvStatDone.text = "已完成 ${result.stat.done}"
    }

    /**
     * Fallback label used when the row's statusText is empty.
     */
    private fun statusText(status: Int) = when (status) {
        0 -> "待处理"
        1 -> "处理中"
        2 -> "已完成"
        else -> "状态$status"
    }
}
