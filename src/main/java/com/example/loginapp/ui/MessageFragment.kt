/*
 * Shows the signed-in user's in-site messages in a list and lets them mark messages as read. Each
 * onResume and each swipe-to-refresh calls load, which fetches page one from api/message, replaces
 * the shared items list and updates the unread counter. The inline adapter renders that same list.
 * Marking one or all messages read posts to api/message/read and then calls load again, so the
 * read state on screen comes from the refetched list, not from a local edit. The loading flag
 * keeps fetches from overlapping.
 */
package com.example.loginapp.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.account.AccountUi
import com.example.loginapp.account.MessageListResult
import com.example.loginapp.account.MessageReadResult
import com.example.loginapp.account.MessageRow
import com.example.loginapp.account.accountGson
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.AItemMessageBinding
import com.example.loginapp.databinding.AMessageBinding
import kotlinx.coroutines.launch

/** 站内消息列表 + 标记已读。 */
class MessageFragment : Fragment() {

    private var binding: AMessageBinding? = null
    /**
     * Non-null accessor that is valid only between onCreateView and onDestroyView; using it
     * outside that window throws.
     */
    private val b get() = binding!!

    /**
     * Backing list for the adapter. Only load clears or refills it, and the adapter reads it
     * directly.
     */
    private val items = ArrayList<MessageRow>()

    private val adapter = object : RecyclerView.Adapter<MsgVH>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MsgVH =
            MsgVH(AItemMessageBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: MsgVH, position: Int) {
            val m = items[position]
            val ib = holder.ib
            ib.tvTitle.text = m.title.ifEmpty { "站内消息" }
            ib.tvTime.text = m.addtime
            ib.tvContent.text = m.content
            ib.tvContent.visibility = if (m.content.isNotEmpty()) View.VISIBLE else View.GONE
            // Unread messages show both the dot and the read button; read messages hide both.
            ib.tvDot.visibility = if (m.read) View.GONE else View.VISIBLE
            ib.tvRead.visibility = if (m.read) View.GONE else View.VISIBLE
            // The button always sends a mark-read request, but tapping the row sends one only for
            // unread messages. Both listeners capture the row as it was at bind time.
            ib.tvRead.setOnClickListener { markRead(m.id) }
            ib.root.setOnClickListener { if (!m.read) markRead(m.id) }
        }
    }

    class MsgVH(val ib: AItemMessageBinding) : RecyclerView.ViewHolder(ib.root)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = AMessageBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.btnMarkAllRead.visibility = View.GONE
        b.rv.layoutManager = LinearLayoutManager(requireContext())
        b.rv.adapter = adapter
        b.swipe.setOnRefreshListener { load() }
    }

    override fun onResume() { super.onResume(); load() }

    /**
     * Guard flag for load. It is set before the coroutine starts and cleared in its finally block.
     */
    private var loading = false

    private fun load() {
        // While a fetch is in flight, further calls return at once, so a resume or swipe during
        // loading does not start a second request.
        if (loading) return
        // Logged-out users get an empty list and a login prompt without any network call.
        if (!TokenManager.isLoggedIn()) {
            items.clear(); adapter.notifyDataSetChanged()
            b.tvUnread.text = "登录后查看站内消息"
            AccountUi.showEmpty(b.tvEmpty, true, "未登录，请先到「我的」页面登录后查看站内消息。")
            return
        }
        loading = true
        AccountUi.showLoading(b.progress, true)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Only the first page is requested.
                val obj = ApiRouter.get("api/message", mapOf("page" to "1"))
                val d = accountGson.fromJson(obj, MessageListResult::class.java)
                items.clear(); items.addAll(d.list)
                adapter.notifyDataSetChanged()
                b.tvUnread.text = "${d.unread} 条未读消息"
                AccountUi.showEmpty(b.tvEmpty, items.isEmpty(), "暂无消息")
            } catch (e: Throwable) {
                AccountUi.handleError(requireActivity(), e)
            } finally {
                // Runs on both success and failure, so the spinner and the swipe indicator are
                // cleared and later loads are not blocked.
                loading = false
                AccountUi.showLoading(b.progress, false)
                b.swipe.isRefreshing = false
            }
        }
    }

    private fun markRead(id: Int) {
        viewLifecycleOwner.lifecycleScope.launch {
            // load runs only after the post succeeds. A failure goes to the shared error handler
            // and leaves the list unchanged.
            try { ApiRouter.post("api/message/read", mapOf("id" to id.toString())); load() }
            catch (e: Throwable) { AccountUi.handleError(requireActivity(), e) }
        }
    }

    /**
     * Uses the same endpoint with all=1. If the server's msg is empty, a default toast text is
     * shown before the reload.
     */
    private fun markAllRead() {
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val obj = ApiRouter.post("api/message/read", mapOf("all" to "1"))
                val r = accountGson.fromJson(obj, MessageReadResult::class.java)
                AccountUi.toast(requireContext(), r.msg.ifEmpty { "已全部标记为已读" })
                load()
            } catch (e: Throwable) { AccountUi.handleError(requireActivity(), e) }
        }
    }

    /**
     * Clearing the binding drops this fragment's reference to the destroyed view hierarchy.
     */
    override fun onDestroyView() { binding = null; super.onDestroyView() }
}
