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
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AItemMessageBinding
import com.example.loginapp.databinding.AMessageBinding
import kotlinx.coroutines.launch

/** 消息中心。 */
class MessageActivity : AppCompatActivity() {

    lateinit var b: AMessageBinding
    /**
     * Stays set until a load finishes, whether it succeeds or fails. Any load() call in the
     * meantime is dropped, including the one after marking read.
     */
    private var loading = false
    private val items: MutableList<MessageRow> = mutableListOf()
    private val adapter = object : RecyclerView.Adapter<MsgVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgVH =
            MsgVH(AItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: MsgVH, position: Int) {
            val m = items[position]
            holder.ib.tvTitle.text = m.title.ifEmpty { "站内消息" }
            holder.ib.tvTime.text = m.addtime
            holder.ib.tvContent.text = m.content
            holder.ib.tvContent.isGone = m.content.isEmpty()
            holder.ib.tvDot.isGone = m.read
            holder.ib.tvRead.isGone = m.read
            // Holders are reused, so listeners are rebound on every bind with the row captured
            // here.
            holder.ib.tvRead.setOnClickListener { markRead(m.id) }
            // Tapping a row sends a request only while it is unread.
            holder.ib.root.setOnClickListener { if (!m.read) markRead(m.id) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = AMessageBinding.inflate(layoutInflater)
        setContentView(b.root)
        // Without a login, stop after showing the layout, with no listeners, adapter or request.
        if (!AccountUi.requireLogin(this)) return
        b.btnMarkAllRead.setOnClickListener { markAllRead() }
        b.rv.layoutManager = LinearLayoutManager(this)
        b.rv.adapter = adapter
        b.swipe.setOnRefreshListener { load() }
        load()
    }

    fun load() {
        if (loading) return
        loading = true
        AccountUi.showLoading(b.progress, true)
        lifecycleScope.launch {
            try {
                // Only page 1 is requested and the list is replaced wholesale, so rows beyond it
                // never appear.
                val d = accountGson.fromJson(ApiRouter.get("api/message", mapOf("page" to "1")),
                        MessageListResult::class.java)
                items.clear()
                items.addAll(d.list)
                adapter.notifyDataSetChanged()
                b.tvUnread.text = "${d.unread} 条未读消息"
                // Hidden when nothing is unread.
                b.btnMarkAllRead.isVisible = d.unread > 0
                AccountUi.showEmpty(b.tvEmpty, items.isEmpty(), "暂无消息")
            } catch (e: Throwable) { AccountUi.handleError(this@MessageActivity, e) } finally {
                // Reset in finally so a failed request neither blocks later refreshes nor leaves
                // the swipe spinner running.
                loading = false
                AccountUi.showLoading(b.progress, false)
                b.swipe.isRefreshing = false
            }
        }
    }

    private fun markRead(id: Int) {
        AccountUi.showLoading(b.progress, true)
        lifecycleScope.launch {
            try {
                val r = accountGson.fromJson(ApiRouter.post("api/message/read", mapOf("id" to id.toString())),
                        MessageReadResult::class.java)
                AccountUi.ok(this@MessageActivity, r.msg.ifEmpty { "已标记为已读" })
                load()
            } catch (e: Throwable) { AccountUi.handleError(this@MessageActivity, e) } finally {
                AccountUi.showLoading(b.progress, false)
            }
        }
    }

    private fun markAllRead() {
        AccountUi.showLoading(b.progress, true)
        lifecycleScope.launch {
            try {
                // Same endpoint as markRead, with "all" in place of an id.
                val r = accountGson.fromJson(ApiRouter.post("api/message/read", mapOf("all" to "1")),
                        MessageReadResult::class.java)
                AccountUi.ok(this@MessageActivity, r.msg.ifEmpty { "已全部标记为已读" })
                load()
            } catch (e: Throwable) { AccountUi.handleError(this@MessageActivity, e) } finally {
                AccountUi.showLoading(b.progress, false)
            }
        }
    }

    class MsgVH(val ib: AItemMessageBinding) : RecyclerView.ViewHolder(ib.root)
}
