/*
 * Shows fund entries in a dialog with three tabs, each holding a type string sent to
 * ApiRouter.fundDetail. onCreateDialog builds the content, wires the tabs to switchType and posts
 * the first load. switchType sets currentType, restyles the tabs and loads again. load checks
 * login, shows the progress view and runs the request in lifecycleScope. Every result path checks
 * isAdded and currentType before touching the binding, and the list height is capped at creation
 * and after each load.
 */
package com.example.loginapp.ui

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.loginapp.account.AccountUi
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.DialogFundDetailBinding
import java.math.BigDecimal
import java.math.RoundingMode
import kotlinx.coroutines.launch

/**
 * 资金明细弹窗。
 *  - Tab 切换：余额 / 佣金 / 冻结；
 *  - 流水列表：按当前类型加载，显示加载中与空态提示。
 */
class FundDetailDialog : AppCompatDialogFragment() {

    companion object {
        const val TYPE_BALANCE = "balance"
        const val TYPE_COMMISSION = "commission"
        const val TYPE_FROZEN = "frozen"
    }

    private var binding: DialogFundDetailBinding? = null
    /**
     * Throws IllegalStateException while binding is null, that is, before onCreateDialog sets it
     * or after onDestroyView or onDestroy clear it.
     */
    private val b get() = checkNotNull(binding)
    private lateinit var adapter: FundDetailAdapter

    /**
     * Starts on balance. updateTabUI is not called at creation, so the tabs keep their layout
     * styling until one is tapped.
     */
    private var currentType: String = TYPE_BALANCE
    /** 已创建的 Dialog，再次调用 onCreateDialog 时直接返回。 */
    private var appDialog: AppDialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns no view because the content is placed in the dialog that onCreateDialog builds.
        return null
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        appDialog?.let { return it }

        val content = DialogFundDetailBinding.inflate(layoutInflater)
        binding = content

        adapter = FundDetailAdapter()
        content.recyclerView.adapter = adapter
        content.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        content.tabBalance.setOnClickListener { switchType(TYPE_BALANCE) }
        content.tabCommission.setOnClickListener { switchType(TYPE_COMMISSION) }
        content.tabFrozen.setOnClickListener { switchType(TYPE_FROZEN) }

        val d = AppDialog.result(
            ctx = requireContext(),
            title = "资金明细",
            body = content.root,
            note = "服务端只返回最近 20 条流水（暂不支持分页），条数以顶部说明为准。",
            buttons = listOf(AppDialog.Btn("关闭", AppDialog.Style.NEUTRAL))
        )
        appDialog = d

        clampListHeight(content)
        // Posted so the first load runs from the main thread's queue after the list view is
        // attached.
        content.recyclerView.post { load() }
        return d
    }

    private fun clampListHeight(content: DialogFundDetailBinding) {
        val dm = resources.displayMetrics
        // The cap is the smaller of 320dp and 40% of screen height. For example, density 3 with a
        // 2400px-tall screen gives min(960, 960) = 960px.
        val maxH = minOf((320 * dm.density).toInt(), (dm.heightPixels * 0.4f).toInt())
        // Posted because the height is only known after layout. A list shorter than the cap is
        // left alone, and once lowered to the cap the height stays fixed.
        content.recyclerView.post {
            val h = content.recyclerView.height
            if (h > maxH) {
                val lp = content.recyclerView.layoutParams
                lp.height = maxH
                content.recyclerView.layoutParams = lp
            }
        }
    }

    private fun switchType(type: String) {
        currentType = type
        updateTabUI()
        load()
    }

    private fun updateTabUI() {
        // The selected tab gets the active color and bold type, and the other two get the inactive
        // color and normal weight.
        val active = 0xFFE5484D.toInt()
        val inactive = 0xFF8A94A6.toInt()
        b.tabBalance.setTextColor(if (currentType == TYPE_BALANCE) active else inactive)
        b.tabCommission.setTextColor(if (currentType == TYPE_COMMISSION) active else inactive)
        b.tabFrozen.setTextColor(if (currentType == TYPE_FROZEN) active else inactive)
        b.tabBalance.typeface = if (currentType == TYPE_BALANCE) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        b.tabCommission.typeface = if (currentType == TYPE_COMMISSION) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
        b.tabFrozen.typeface = if (currentType == TYPE_FROZEN) android.graphics.Typeface.DEFAULT_BOLD else android.graphics.Typeface.DEFAULT
    }

    private fun load() {
        // Posted or clicked calls can arrive after the fragment is detached, and nothing is loaded
        // then.
        if (!isAdded) return
        if (!TokenManager.isLoggedIn()) {
            // The dialog is closed before the login prompt opens, so the two are not stacked. The
            // Activity is taken first: once dismissed, the fragment is detached.
            val act = requireActivity()
            dismiss()
            AppDialog.alert(act, "请先登录", "登录后才能查看资金明细。", "去登录", cancelable = false) {
                AccountUi.goLogin(act)
            }
            return
        }
        b.progress.visibility = View.VISIBLE
        b.empty.visibility = View.GONE
        // Captured before the coroutine starts, so each reply can be compared with the tab that is
        // current when it arrives.
        val type = currentType
        lifecycleScope.launch {
            try {
                val result = ApiRouter.fundDetail(type)
                // The request may finish after the dialog closed; the binding may be null by then.
                // A reply for a tab that is no longer selected is dropped; its newer request shows.
                if (!isAdded || type != currentType) return@launch
                b.progress.visibility = View.GONE
                adapter.submit(result.list)
                // The list grew after the first height check, so it is checked again.
                clampListHeight(b)
                // The empty view doubles as the empty-state message, the truncation notice and the
                // error text.
                if (result.list.isEmpty()) {
                    b.empty.visibility = View.VISIBLE
                    b.empty.text = "暂无该类型的资金明细"
                } else {
                    b.empty.visibility = View.GONE
                    // When the server total exceeds the rows returned, the empty view shows a
                    // notice. For example, total 35 with 20 rows gives "共 35 条，当前仅显示最近 20 条".
                    if (result.total > result.list.size) {
                        b.empty.visibility = View.VISIBLE
                        b.empty.text = "共 ${result.total} 条，当前仅显示最近 ${result.list.size} 条（服务端暂不支持分页）"
                    }
                }
            } catch (e: ApiException) {
                if (!isAdded || type != currentType) return@launch
                b.progress.visibility = View.GONE
                // Clears rows left over from the previous load so they do not stay under the error
                // text.
                adapter.submit(emptyList())
                b.empty.visibility = View.VISIBLE
                b.empty.text = when {
                    // An expired login gets a fixed hint, and any other API error shows its own
                    // message, both in the list area and as a toast.
                    e.isNotLogin() -> "登录已过期，请重新登录"
                    else -> e.message
                }
                AppToast.error(requireContext(), e.message)
            } catch (_: Exception) {
                if (!isAdded || type != currentType) return@launch
                b.progress.visibility = View.GONE
                adapter.submit(emptyList())
                b.empty.visibility = View.VISIBLE
                b.empty.text = "加载失败，请稍后重试"
                AppToast.error(requireContext(), "加载失败")
            }
        }
    }

    private fun money(v: Double): String {
        val safe = if (v.isNaN() || v.isInfinite()) 0.0 else v
        return "¥${BigDecimal(safe).setScale(2, RoundingMode.HALF_UP).toPlainString()}"
    }

    override fun onDestroyView() {
        // Drops the view references once the dialog's view is destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        binding = null
        // Cleared so that a later onCreateDialog builds a fresh dialog instead of returning this
        // one.
        appDialog = null
        super.onDestroy()
    }
}
