/*
 * Drives the "my" profile tab: it binds the function grid and header clicks once the view exists,
 * and refreshes account data on every resume. When logged out, refresh writes placeholders. When
 * logged in, it shows cached name and ID first, then one coroutine loads the profile, the wallet
 * assets and the order counts in sequence, with a fallback for each failure. Order counts come
 * from up to five pages of status=all orders sorted locally, plus one separate unpaid query.
 * Logout asks for confirmation, calls the API, shows a toast and reopens MainActivity after a
 * short delay.
 */
package com.example.loginapp.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.MainActivity
import com.example.loginapp.MainTabActivity
import com.example.loginapp.R
import com.example.loginapp.RechargeActivity
import com.example.loginapp.account.AboutActivity
import com.example.loginapp.account.CheckinActivity
import com.example.loginapp.account.InviteActivity
import com.example.loginapp.account.LevelActivity
import com.example.loginapp.account.MessageActivity
import com.example.loginapp.account.MoreActivity
import com.example.loginapp.account.PointsActivity
import com.example.loginapp.account.ProfileEditActivity
import com.example.loginapp.account.SupplierActivity
import com.example.loginapp.account.TicketListActivity
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.ImageLoader
import com.example.loginapp.data.OrderItem
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.FragmentProfileBinding
import com.example.loginapp.databinding.ItemProfileFuncBinding
import kotlinx.coroutines.launch

/** 我的 / 个人中心：对接后端 me、资产与订单接口。 */
class ProfileFragment : Fragment() {

    /**
     * Set in onCreateView and nulled in onDestroyView; viewBinding throws outside that window, so
     * code that may outlive the view reads binding and returns on null.
     */
    private var binding: FragmentProfileBinding? = null
    private val viewBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindFuncGrid()
        bindClicks()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from any screen started here re-fetches balance,
        // profile and order counts.
        refresh()
    }

    /**
     * AppUpdateGate.getKfOpen() is read only when the view is built, so a change to the switch
     * shows on the next view creation.
     */
    private fun bindFuncGrid() {
        bind(viewBinding.funcMyOrder, R.drawable.ic_order_doc, "我的订单") {
            go(OrderListActivity::class.java)
        }
        bind(viewBinding.funcInvite, R.drawable.ic_invite, "邀请好友") {
            go(InviteActivity::class.java)
        }
        bind(viewBinding.funcWallet, R.drawable.ic_chart, "资金明细") {
            go(FundLogActivity::class.java)
        }
        bind(viewBinding.funcWithdraw, R.drawable.ic_withdraw, "我要提现") {
            go(WithdrawActivity::class.java)
        }
        bind(viewBinding.funcReceive, R.drawable.ic_receive, "提现收款") {
            go(PaycodeActivity::class.java)
        }
        bind(viewBinding.funcLevel, R.drawable.ic_level, "会员升级") {
            go(LevelActivity::class.java)
        }
        bind(viewBinding.funcCheckin, R.drawable.ic_checkin, "每日签到") {
            go(CheckinActivity::class.java)
        }
        bind(viewBinding.funcTicket, R.drawable.ic_feedback, "我的工单") {
            go(TicketListActivity::class.java)
        }
        bind(viewBinding.funcMessage, R.drawable.ic_bell, "站内消息") {
            goMessageTab()
        }
        bind(viewBinding.funcProfile, R.drawable.ic_tab_profile, "个人资料") {
            go(ProfileEditActivity::class.java)
        }
        bind(viewBinding.funcRecharge, R.drawable.ic_recharge, "充值") {
            goRecharge()
        }
        bind(viewBinding.funcPoints, R.drawable.ic_star, "积分中心") {
            go(PointsActivity::class.java)
        }
        bind(viewBinding.funcSupplier, R.drawable.ic_supplier, "供应商中心") {
            go(SupplierActivity::class.java)
        }
        bind(viewBinding.funcTransfer, R.drawable.ic_transfer, "余额转账") {
            go(TransferActivity::class.java)
        }
        bind(viewBinding.funcService, R.drawable.ic_service, "联系客服") {
            go(MoreActivity::class.java)
        }
        bind(viewBinding.funcAbout, R.drawable.ic_about, "关于") {
            go(AboutActivity::class.java)
        }
        // 客服开关关闭时，「联系客服」入口隐藏。
        if (AppUpdateGate.getKfOpen() == 0) {
            viewBinding.funcService.root.visibility = View.GONE
        }
    }

    /**
     * Login is checked when the cell is tapped, not when it is bound, so a logged-out tap goes to
     * login instead of the target screen.
     */
    private fun bind(item: ItemProfileFuncBinding, iconRes: Int, label: String, onClick: () -> Unit) {
        item.ivFuncIcon.setImageResource(iconRes)
        item.tvFuncLabel.text = label
        item.root.setOnClickListener {
            if (!TokenManager.isLoggedIn()) goLogin() else onClick()
        }
    }

    /**
     * Only the header, recharge and balance entries gate on login here; settings, points, withdraw
     * and the order rows call go directly.
     */
    private fun bindClicks() {
        viewBinding.headerArea.setOnClickListener {
            if (!TokenManager.isLoggedIn()) goLogin() else go(ProfileEditActivity::class.java)
        }
        viewBinding.btnSettings.setOnClickListener { go(ProfileEditActivity::class.java) }
        // 余额区域 → 资金明细弹窗。
        viewBinding.balanceBox.setOnClickListener { openFundDetail() }
        viewBinding.pointsBox.setOnClickListener { go(PointsActivity::class.java) }
        viewBinding.btnRecharge.setOnClickListener { goRecharge() }
        viewBinding.btnWithdraw.setOnClickListener { go(WithdrawActivity::class.java) }
        viewBinding.orderPay.setOnClickListener { goOrderPage() }
        viewBinding.orderPending.setOnClickListener { goOrderPage() }
        viewBinding.orderShipped.setOnClickListener { goOrderPage() }
        viewBinding.orderAfter.setOnClickListener { goOrderPage() }
        viewBinding.orderHeaderRow.setOnClickListener { goOrderPage() }
        viewBinding.tvOrderTotal.setOnClickListener { goOrderPage() }
        viewBinding.btnLogout.setOnClickListener { confirmLogout() }
    }

    /**
     * requireContext throws if the fragment is detached; it is only reached from click listeners
     * on the live view.
     */
    private fun go(cls: Class<*>) {
        startActivity(Intent(requireContext(), cls))
    }

    private fun goOrderPage() {
        go(OrderListActivity::class.java)
    }

    /**
     * Inside MainTabActivity the message tab opens in place; with any other host the cast yields
     * null and MessageActivity is started.
     */
    private fun goMessageTab() {
        (activity as? MainTabActivity)?.openMessageTab() ?: go(MessageActivity::class.java)
    }

    private fun openFundDetail() {
        if (!TokenManager.isLoggedIn()) {
            goLogin()
            return
        }
        FundDetailDialog().show(parentFragmentManager, "fund_detail")
    }

    private fun refresh() {
        // Every field is reset, including clearing the avatar before the default icon is set, so
        // nothing from a previous session stays visible.
        if (!TokenManager.isLoggedIn()) {
            viewBinding.tvNickname.text = "点击登录"
            viewBinding.tvPhone.text = "登录后查看更多"
            viewBinding.tvBalance.text = "0.00"
            viewBinding.tvPoints.text = "0"
            ImageLoader.clear(viewBinding.ivAvatar)
            viewBinding.ivAvatar.setImageResource(R.drawable.ic_avatar)
            viewBinding.tvOrderTotal.text = "共 0 单  ›"
            viewBinding.tvPayCount.text = "0"
            viewBinding.tvPendingCount.text = "0"
            viewBinding.tvShippedCount.text = "0"
            viewBinding.tvAfterCount.text = "0"
            return
        }
        // Cached values show at once and are replaced when me() succeeds; the name falls back from
        // nickname to user to "会员用户".
        viewBinding.tvNickname.text = TokenManager.getUsername().ifEmpty { "会员用户" }
        viewBinding.tvPhone.text = "ID: ${TokenManager.getZid()}"
        // The view-lifecycle scope cancels when the view is destroyed, so viewBinding is not
        // touched after it is nulled. Each request catches its own exception, so a failed profile
        // call still lets assets and orders load.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val me = ApiRouter.me()
                viewBinding.tvNickname.text = me.nickname.ifEmpty { me.user.ifEmpty { "会员用户" } }
                viewBinding.tvPhone.text = maskPhone(me.phone)
                renderAvatar(me.faceimg)
            } catch (_: Exception) {
                // An empty URL lets loadAvatar show the default ic_avatar drawable.
                renderAvatar("")
            }
            try {
                val assets = ApiRouter.walletAssets()
                // For example, rmb 12.5 renders as "¥12.50".
                viewBinding.tvBalance.text = String.format("¥%.2f", assets.rmb)
                viewBinding.tvPoints.text = assets.point.toString()
            } catch (_: Exception) {
                viewBinding.tvBalance.text = "¥0.00"
                viewBinding.tvPoints.text = "0"
            }
            // 分类数量：先用 status=all 拉订单，再本地归类。
            refreshOrders()
        }
    }

    /**
     * 我的 Tab「我的订单」区的分类计数。
     *
     * - 基准数据：status=all 分页拉取累加，在本地按 OrderListFragment.matchTab 归类。
     * - 待付：status=unpaid 单独计数。
     */
    private suspend fun refreshOrders() {
        // If the first page fails, the counts keep whatever they last showed.
        val first = try {
            ApiRouter.orders(page = 1, st = "all")
        } catch (_: Exception) {
            return
        }
        val all = ArrayList<OrderItem>(first.list)
        var p = first.page
        // A pages value of 0 is treated as 1. With pages = 8, the loop fetches pages 2–5 and stops
        // at MAX_COUNT_PAGES, so category counts cover at most five pages while the total uses the
        // server's first.total.
        val maxPages = first.pages.coerceAtLeast(1)
        while (p < maxPages && p < MAX_COUNT_PAGES) {
            val res = try {
                ApiRouter.orders(page = p + 1, st = "all")
            } catch (_: Exception) {
                break
            }
            // An empty page or a failed page ends paging early, and the counts use what was
            // gathered so far.
            if (res.list.isEmpty()) break
            all.addAll(res.list)
            p = res.page
        }
        // The fetch loop suspends, so the fragment may have been removed before the counting
        // starts.
        if (!isAdded) return
        val pending = all.count { OrderListFragment.matchTab(it, "0") }
        val shipped = all.count { OrderListFragment.matchTab(it, "shipped") }
        val after = all.count { OrderListFragment.matchTab(it, "after") }
        val payCount = try {
            // The unpaid figure is the server's total for the unpaid status, not a count of the
            // local list.
            ApiRouter.orders(page = 1, st = "unpaid").total
        } catch (_: Exception) {
            0
        }
        // binding is read again after the last suspension so a destroyed view ends the update
        // quietly.
        val vb = binding ?: return
        vb.tvOrderTotal.text = "共 ${first.total} 单  ›"
        vb.tvPayCount.text = "$payCount"
        vb.tvPendingCount.text = "$pending"
        vb.tvShippedCount.text = "$shipped"
        vb.tvAfterCount.text = "$after"
    }

    companion object {
        /** 本地归类最多拉取的页数 */
        private const val MAX_COUNT_PAGES = 5
        /**
         * Posts on this handler are not tied to any lifecycle, so the logout callback checks the
         * activity's state itself.
         */
        private val MAIN = Handler(Looper.getMainLooper())
        private const val LOGOUT_DELAY_MS = 900L
    }

    private fun confirmLogout() {
        val act = requireActivity()
        // Only confirmation triggers logout; cancel does nothing.
        AppDialog.confirm(act, null, "确定退出登录吗？", "确定", "取消", onOk = {
            doLogout()
        })
    }

    private fun doLogout() {
        // The activity is captured up front so the toast and finish still have a target after the
        // coroutine suspends.
        val act = activity ?: return
        val nextIntent = Intent(act, MainActivity::class.java).apply {
            // CLEAR_TOP with SINGLE_TOP removes the activities above an existing MainActivity and
            // delivers the intent to it instead of creating a new instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        AppToast.show(act, "正在退出…")
        lifecycleScope.launch {
            ApiRouter.logout()
            // The result of logout is not inspected; only the fragment being detached stops the
            // navigation.
            if (!isAdded) return@launch
            AppToast.success(act, "已退出登录")
            // The 900 ms delay keeps the success toast visible before the screen changes.
            MAIN.postDelayed({
                if (!act.isFinishing && !act.isDestroyed) {
                    act.startActivity(nextIntent)
                    act.finish()
                }
            }, LOGOUT_DELAY_MS)
        }
    }

    private fun renderAvatar(faceimg: String) {
        val vb = binding ?: return
        ImageLoader.loadAvatar(vb.ivAvatar, faceimg, R.drawable.ic_avatar)
    }

    private fun goLogin() {
        val i = Intent(requireContext(), MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(i)
    }

    private fun goRecharge() {
        if (!TokenManager.isLoggedIn()) {
            goLogin()
            return
        }
        startActivity(Intent(requireContext(), RechargeActivity::class.java))
    }

    /**
     * "13812345678" becomes "138****5678"; any other length, including empty, is returned
     * unchanged.
     */
    private fun maskPhone(phone: String): String {
        if (phone.length != 11) return phone
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    override fun onDestroyView() {
        // The avatar is cleared while the binding is still held, because after binding is nulled
        // the view can no longer be reached.
        binding?.let { ImageLoader.clear(it.ivAvatar) }
        binding = null
        super.onDestroyView()
    }
}
