/*
 * Shows the second-hand card market screen from one server reply. onResume, pull-to-refresh, chip
 * picks and finished actions all call load, which sends the current gid and face and hands the
 * reply to render. render stores the reply in data and fills four pages: quote, publish, my buys
 * and trades. The publish form reads data for its limits and freeze estimate, confirms in a
 * dialog, posts, then reloads; cancelling an open buy takes the same path. Coroutines run in the
 * view lifecycle scope, so code that may run after onDestroyView checks _binding rather than b.
 */
package com.example.loginapp.ui

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.MainActivity
import com.example.loginapp.R
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.ImageLoader
import com.example.loginapp.data.SecondBuy
import com.example.loginapp.data.SecondConf
import com.example.loginapp.data.SecondGive
import com.example.loginapp.data.SecondKind
import com.example.loginapp.data.SecondNum
import com.example.loginapp.data.SecondResult
import com.example.loginapp.data.SecondTrade
import com.example.loginapp.databinding.FSecondBinding
import com.example.loginapp.databinding.SecItemBuyBinding
import com.example.loginapp.databinding.SecItemFaceBinding
import com.example.loginapp.databinding.SecItemGiveBinding
import com.example.loginapp.databinding.SecItemKindBinding
import com.example.loginapp.databinding.SecItemTradeBinding
import kotlinx.coroutines.launch
import kotlin.math.abs
import kotlin.math.max

/** 二手卡券市场：行情、发布求购、我的求购、成交记录（api/second）。 */
class SecondFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView. Code that may outlive the view reads this
     * nullable field instead of b.
     */
    private var _binding: FSecondBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Outside that window it throws.
     */
    private val b get() = _binding!!

    /** 最近一次 api/second 结果；发布表单按它的 conf 校验与估算。 */
    private var data: SecondResult? = null
    /**
     * gid and face are the selection sent to secondList. render overwrites both from each reply,
     * so they end up holding whatever kind and face the server settled on. face is kept as the
     * SecondNum.plain string so selectFace can compare strings.
     */
    private var gid = 0
    private var face = ""
    /**
     * Kept as a field, so the chosen page survives view recreation; onViewCreated restores it
     * through showTab(tab).
     */
    private var tab = TAB_QUOTE
    /**
     * Only the newest load renders, so a quick second pick is not overwritten by an older reply.
     */
    private var loadSeq = 0

    companion object {
        /**
         * Page size for secondList. Only page 1 is ever requested.
         */
        private const val PER = 20
        /**
         * The four tab values are positions in the page and tab lists built in showTab, so their
         * order must match those lists.
         */
        private const val TAB_QUOTE = 0
        private const val TAB_PUBLISH = 1
        private const val TAB_BUYS = 2
        private const val TAB_TRADES = 3
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = FSecondBinding.inflate(inflater, container, false)
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        b.swipe.setOnRefreshListener { load() }
        b.btnGoLogin.setOnClickListener { goLogin() }
        b.tvFormLoginHint.setOnClickListener { goLogin() }
        b.tabQuote.setOnClickListener { showTab(TAB_QUOTE) }
        b.tabPublish.setOnClickListener { showTab(TAB_PUBLISH) }
        b.tabBuys.setOnClickListener { showTab(TAB_BUYS) }
        b.tabTrades.setOnClickListener { showTab(TAB_TRADES) }
        b.btnMinus.setOnClickListener { stepNum(-1) }
        b.btnPlus.setOnClickListener { stepNum(1) }
        // 折扣、数量一改就重算冻结预估。
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) { renderFreeze() }
        }
        b.etDisc.addTextChangedListener(watcher)
        b.etNum.addTextChangedListener(watcher)
        b.btnPublish.setOnClickListener { confirmPublish() }
        // Only switches pages here; the data itself arrives from the load started in onResume.
        showTab(tab)
    }

    /**
     * Reloads on every resume so login state, wallet and orders stay current.
     */
    override fun onResume() { super.onResume(); load() }

    private fun load() {
        // Also called from a finally that may run after the view is gone.
        val vb = _binding ?: return
        // Each call bumps loadSeq and keeps its own copy. Example: pick kind A (seq 1), then B
        // (seq 2); if A's reply lands last, 1 != 2, so it is dropped without rendering, toasting
        // or touching the spinner.
        val seq = ++loadSeq
        // The center progress bar appears only when the swipe indicator is not already spinning,
        // so a pull-to-refresh never shows two indicators.
        if (!vb.swipe.isRefreshing) vb.progress.visibility = View.VISIBLE
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // gid / face 为空时由服务端选默认品类和面值。
                val r = ApiRouter.secondList(gid, face, 1, PER)
                if (seq == loadSeq) render(r)
            } catch (e: ApiException) {
                if (seq == loadSeq) AppToast.error(context, e.message)
            } catch (e: Exception) {
                if (seq == loadSeq) AppToast.error(context, "网络异常，请重试")
            } finally {
                // Only the newest load resets the indicators. Otherwise an older request finishing
                // first would hide the spinner of a newer one still running.
                if (seq == loadSeq) _binding?.let {
                    it.progress.visibility = View.GONE
                    it.swipe.isRefreshing = false
                }
            }
        }
    }

    private fun render(r: SecondResult) {
        // Returns before data is stored when the view is gone, so data always matches what was
        // last drawn.
        val vb = _binding ?: return
        data = r
        gid = r.gid
        // A face of zero or less becomes the empty string, so the next load lets the server choose
        // again.
        face = if (r.face > 0) SecondNum.plain(r.face) else ""
        val conf = r.conf ?: SecondConf()
        // Falls back to finding the kind in the list by gid. With no kind, the quote card is
        // hidden and both face boxes stay empty.
        val kind = r.kind ?: r.list.firstOrNull { it.gid == r.gid }
        val cur = r.currentFace
        val unit = kind?.unit.orEmpty()

        // 顶部：市场状态，已登录显示钱包，未登录显示登录引导。
        vb.tvHeroBadge.text = if (conf.open) "求购开放中" else "市场已关闭"
        vb.boxWallet.visibility = if (r.loggedIn) View.VISIBLE else View.GONE
        vb.boxLoginGuide.visibility = if (r.loggedIn) View.GONE else View.VISIBLE
        vb.tvRmb.text = "¥" + SecondNum.money(r.rmb)
        vb.tvFreeze.text = "¥" + SecondNum.money(r.freeze)

        // 行情：品类、面值、报价卡、挂卖盘。
        val faceTitle = kind?.let { "${it.name} · 面值" } ?: "面值"
        // The same kind list is drawn twice, once for the quote page and once for the publish
        // page, each in its own box.
        fillKinds(vb.boxKinds, vb.tvKindCount, vb.tvKindEmpty, r.list)
        fillFaces(vb.boxFaces, vb.tvFaceCount, vb.tvFaceEmpty, kind, r.face)
        vb.tvFaceTitle.text = faceTitle
        vb.cardQuote.visibility = if (kind != null) View.VISIBLE else View.GONE
        if (kind != null) {
            vb.tvQuoteTitle.text = if (cur != null) "${kind.name} ${faceText(cur.face, unit)}" else kind.name
            vb.tvQuoteKind.text = kind.descr.ifBlank { kind.faceText }
            vb.tvQuoteDisc.text = "参考折扣 " + discText(cur?.disc ?: kind.disc)
            vb.tvQuoteRange.text = "求购折扣 ${conf.discRangeText}%"
            vb.tvQuoteStock.text = "库存 ${cur?.stock ?: kind.stock}"
            vb.tvQuoteSells.text = "挂卖 ${r.sells.size} 笔"
        }
        vb.tvSellBook.text = r.sells.joinToString("\n") { s ->
            "${discText(s.disc)}　¥${SecondNum.money(s.price)} × ${s.leftSafe}" +
                (if (s.who.isNotBlank()) "　${s.who}" else "")
        }
        vb.tvSellBook.visibility = if (r.sells.isEmpty()) View.GONE else View.VISIBLE
        vb.tvSellEmpty.visibility = if (r.sells.isEmpty()) View.VISIBLE else View.GONE

        // 发布求购：选择器 + 表单 + 规则；不满足条件时按钮不可用并给出原因。
        fillKinds(vb.boxPubKinds, vb.tvPubKindCount, vb.tvPubKindEmpty, r.list)
        fillFaces(vb.boxPubFaces, vb.tvPubFaceCount, vb.tvPubFaceEmpty, kind, r.face)
        vb.tvPubFaceTitle.text = faceTitle
        vb.tvFormTarget.text = if (kind != null && cur != null) {
            "求购 ${kind.name} ${faceText(cur.face, unit)}"
        } else "请选择品类和面值"
        vb.tvDiscLabel.text = "折扣（%）"
        vb.etDisc.hint = conf.discRangeText
        vb.tvNumLabel.text = "数量"
        vb.tvFormNumRange.text = "单次 ${conf.numRangeText} 张"
        // Seeds the quantity with conf.min only while the field is blank, so a number the user
        // typed survives reloads.
        if (vb.etNum.text.isNullOrBlank()) vb.etNum.setText(conf.min.toString())
        vb.tvFormRules.text = rulesText(conf)
        // closed and levelLow only pick the hint lines. The publish button's state depends solely
        // on r.canBuy and a current face.
        val closed = !conf.open || !conf.buy
        val levelLow = r.loggedIn && r.myLevel < conf.level
        vb.tvFormClosed.text = if (!conf.open) "二手市场暂未开放" else "求购暂停中"
        vb.tvFormClosed.visibility = if (closed) View.VISIBLE else View.GONE
        vb.tvFormLevelHint.text = "需达到 Lv${conf.level} 才能发布求购，当前 Lv${r.myLevel}"
        vb.tvFormLevelHint.visibility = if (levelLow) View.VISIBLE else View.GONE
        vb.tvFormLoginHint.text = "登录后才能发布求购，点此登录"
        vb.tvFormLoginHint.visibility = if (r.loggedIn) View.GONE else View.VISIBLE
        val can = r.canBuy && cur != null
        vb.btnPublish.isEnabled = can
        vb.btnPublish.alpha = if (can) 1f else 0.5f
        // Runs after data is replaced, so the estimate uses the newly selected face and conf.
        renderFreeze()

        // 我的求购
        vb.tvMyBuysHint.text = when {
            !r.loggedIn -> "登录后查看我的求购"
            conf.cancel -> "求购中的订单可撤销，未成交部分的冻结金额退回余额"
            else -> "当前不支持撤销求购"
        }
        vb.tvMyBuysCount.text = "${r.myBuys.size} 单"
        // Rows are rebuilt from scratch on each render; without the clear, every reload would
        // append duplicates.
        vb.boxMyBuys.removeAllViews()
        r.myBuys.forEach { addBuyRow(vb.boxMyBuys, it, conf) }
        vb.tvMyBuysEmpty.visibility = if (r.loggedIn && r.myBuys.isEmpty()) View.VISIBLE else View.GONE

        // 成交记录
        vb.tvTradesCount.text = "${r.myTrades.size} 笔"
        vb.boxTrades.removeAllViews()
        // myZid lets each trade row tell whether the user was buyer or seller.
        r.myTrades.forEach { addTradeRow(vb.boxTrades, it, r.myZid) }
        vb.tvTradesEmpty.text = if (r.loggedIn) "暂无成交记录" else "登录后查看成交记录"
        vb.tvTradesEmpty.visibility = if (r.myTrades.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun showTab(t: Int) {
        // Stored before the binding check, so the choice is remembered even while no view exists.
        tab = t
        val vb = _binding ?: return
        listOf(vb.pageQuote, vb.pagePublish, vb.pageBuys, vb.pageTrades).forEachIndexed { i, page ->
            page.visibility = if (i == t) View.VISIBLE else View.GONE
        }
        listOf(
            vb.tabQuote to vb.tvTabQuote, vb.tabPublish to vb.tvTabPublish,
            vb.tabBuys to vb.tvTabBuys, vb.tabTrades to vb.tvTabTrades
        ).forEachIndexed { i, (box, label) ->
            val on = i == t
            // A resource id of 0 removes the background from inactive tabs.
            box.setBackgroundResource(if (on) R.drawable.sec_bg_tab_on else 0)
            label.setTextColor(if (on) 0xFF222B3A.toInt() else 0xFF8A94A6.toInt())
            label.typeface = if (on) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    private fun fillKinds(box: LinearLayout, count: TextView, empty: TextView, kinds: List<SecondKind>) {
        box.removeAllViews()
        kinds.forEach { k ->
            val kb = SecItemKindBinding.inflate(layoutInflater, box, true)
            kb.tvKindName.text = k.name
            kb.tvKindSub.text = k.faceText
            val url = ImageLoader.absoluteUrl(k.img)
            if (url.isEmpty()) kb.ivKindImg.visibility = View.GONE
            else ImageLoader.loadProduct(kb.ivKindImg, url)
            // Highlights against the gid field, which render sets from the reply before calling
            // fillKinds; that order keeps the chip in step with the reply.
            kb.root.setBackgroundResource(if (k.gid == gid) R.drawable.sec_bg_chip_on else R.drawable.sec_bg_chip)
            kb.root.setOnClickListener { selectKind(k.gid) }
        }
        count.text = "${kinds.size} 种"
        empty.visibility = if (kinds.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun fillFaces(box: LinearLayout, count: TextView, empty: TextView, kind: SecondKind?, sel: Double) {
        box.removeAllViews()
        val faces = kind?.faces.orEmpty()
        faces.forEach { f ->
            val fb = SecItemFaceBinding.inflate(layoutInflater, box, true)
            fb.tvFaceVal.text = faceText(f.face, kind?.unit.orEmpty())
            fb.tvFaceSub.text = "${discText(f.disc)} · 库存 ${f.stock}"
            fb.root.setBackgroundResource(
                if (abs(f.face - sel) < 0.001) R.drawable.sec_bg_chip_on else R.drawable.sec_bg_chip
            )
            fb.root.setOnClickListener { selectFace(f.face) }
        }
        count.text = "${faces.size} 种"
        empty.visibility = if (faces.isEmpty()) View.VISIBLE else View.GONE
    }

    private fun selectKind(g: Int) {
        // Tapping the already-selected kind does nothing, so it triggers no reload.
        if (g == gid) return
        // 换品类时面值交给服务端选默认。
        gid = g
        face = ""
        load()
    }

    private fun selectFace(f: Double) {
        val s = SecondNum.plain(f)
        // Compared in the same plain form that render stores, so tapping the current face does not
        // reload.
        if (s == face) return
        face = s
        load()
    }

    private fun addBuyRow(box: LinearLayout, buy: SecondBuy, conf: SecondConf) {
        val rb = SecItemBuyBinding.inflate(layoutInflater, box, true)
        rb.tvName.text = "${buy.nameText} ${faceText(buy.face, buy.unit)}"
        rb.tvPill.text = buy.statusText
        rb.tvPill.setBackgroundResource(
            when (buy.status) {
                // Status codes 1, 2 and 3 each get their own pill background; any other value uses
                // the default pill.
                1 -> R.drawable.sec_bg_pill_part
                2 -> R.drawable.sec_bg_pill_done
                3 -> R.drawable.sec_bg_pill_off
                else -> R.drawable.sec_bg_pill
            }
        )
        rb.tvKv.text = buildString {
            append("折扣 ${discText(buy.disc)}　单价 ¥${SecondNum.money(buy.price)}\n")
            append("数量 ${buy.num}　待交付 ${buy.leftNum}\n")
            // The frozen amount is listed only for buys still open.
            if (buy.open) append("冻结 ¥${SecondNum.money(buy.freezeAmount)}\n")
            append("发布 ${buy.addtimeText}")
            buy.finishTime?.takeIf { it.isNotBlank() }?.let { append("\n完成 $it") }
            buy.cancelTime?.takeIf { it.isNotBlank() }?.let { append("\n撤销 $it") }
        }
        // 仅求购中 / 部分交付的单可撤销，且要 conf.cancel 开启。
        rb.btnCancel.visibility = if (buy.open && conf.cancel) View.VISIBLE else View.GONE
        // An open buy shows either the cancel button or the not-cancellable note, never both; a
        // closed buy shows neither.
        rb.tvCancelOff.visibility = if (buy.open && !conf.cancel) View.VISIBLE else View.GONE
        rb.btnCancel.setOnClickListener { confirmCancel(buy) }
        rb.boxGive.visibility = if (buy.give.isEmpty()) View.GONE else View.VISIBLE
        rb.tvGiveTitle.text = "已交付 ${buy.give.size} 张"
        buy.give.forEach { addGiveRow(rb.boxGiveRows, it) }
    }

    private fun addGiveRow(box: LinearLayout, g: SecondGive) {
        val gb = SecItemGiveBinding.inflate(layoutInflater, box, true)
        // Keeps only the card number and password that are not blank. With neither, the text falls
        // back to an image label or a dash.
        val lines = listOfNotNull(
            g.cardNo.takeIf { it.isNotBlank() }?.let { "卡号 $it" },
            g.cardPwd.takeIf { it.isNotBlank() }?.let { "卡密 $it" }
        )
        gb.tvGive.text = lines.joinToString("\n").ifEmpty { if (g.isImage) "图片卡密" else "—" }
        gb.ivGive.visibility = View.GONE
        // The image view stays hidden unless bytes later decode to a bitmap.
        if (!g.isImage) return
        // 图片卡密需登录取字节（api/second/cardimg）。
        viewLifecycleOwner.lifecycleScope.launch {
            val bmp = try {
                val bytes = ApiRouter.secondCardImage(g.id)
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            } catch (e: Exception) {
                null
            }
            if (bmp != null) {
                gb.ivGive.setImageBitmap(bmp)
                gb.ivGive.visibility = View.VISIBLE
            } else {
                gb.tvGive.append("\n图片加载失败，下拉刷新重试")
            }
        }
    }

    private fun addTradeRow(box: LinearLayout, t: SecondTrade, myZid: Int) {
        val tb = SecItemTradeBinding.inflate(layoutInflater, box, true)
        tb.tvName.text = "${t.nameText} ${faceText(t.face, t.unit)}"
        // The first matching branch wins, so a trade where myZid equals both buyerZid and
        // sellerZid shows as a buy. A trade matching neither gets no side label.
        val side = when (myZid) {
            t.buyerZid -> "买入　"
            t.sellerZid -> "卖出　"
            else -> ""
        }
        tb.tvKv.text = "$side${discText(t.disc)}　¥${SecondNum.money(t.price)} × ${t.num}\n${t.addtimeText}"
    }

    private fun stepNum(d: Int) {
        val conf = data?.conf ?: SecondConf()
        // Non-numeric or empty input counts as conf.min. Example: min 1, max 10, text "10", plus 1
        // gives 11, clamped to 10. Taking max(conf.min, conf.max) as the upper bound keeps
        // coerceIn from throwing when max is below min.
        val cur = b.etNum.text?.toString()?.trim()?.toIntOrNull() ?: conf.min
        b.etNum.setText((cur + d).coerceIn(conf.min, max(conf.min, conf.max)).toString())
    }

    /**
     * 冻结预估：单价 = 面值 × 折扣%，金额 = 单价 × 数量；手续费开启时另加 金额 × fee%，不低于 feemin。
     * 单价、金额与手续费各取到分，与服务端冻结的数目一致。
     * Returns the total to freeze and the fee in it.
     */
    private fun freezeOf(r: SecondResult, conf: SecondConf, disc: Double, num: Int): Pair<Double, Double> {
        // Example: face 100, disc 92.5 gives unit 92.5; times 3 gives 277.5. With a 2% fee and
        // feemin 5, the fee is max(5.55, 5) = 5.55, so the total is 283.05.
        val amount = cents(cents(r.face * disc / 100) * num)
        // A fee applies only when both the config and the reply have fees switched on; otherwise
        // it is 0.
        val fee = if (conf.feeOpen && r.feeOpen) max(cents(amount * conf.fee / 100), conf.feemin) else 0.0
        return cents(amount + fee) to fee
    }

    /**
     * Math.round rounds half up to a Long, and dividing by 100.0 turns it back into a two-decimal
     * value.
     */
    private fun cents(v: Double): Double = Math.round(v * 100) / 100.0

    private fun renderFreeze() {
        val vb = _binding ?: return
        // Before the first reply there is nothing to estimate, so the labels keep their layout
        // text.
        val r = data ?: return
        val conf = r.conf ?: SecondConf()
        val feeRule = if (conf.feeOpen && r.feeOpen) {
            "手续费 ${SecondNum.trim(conf.fee)}%，最低 ¥${SecondNum.money(conf.feemin)}"
        } else "免手续费"
        val disc = SecondNum.parseInput(vb.etDisc.text?.toString())
        val num = vb.etNum.text?.toString()?.trim()?.toIntOrNull()
        // Any missing input, or no current face, shows only the prompt and the fee rule instead of
        // an amount.
        if (disc == null || num == null || r.currentFace == null) {
            vb.tvFreezeNeed.text = "填写折扣和数量后显示需冻结金额"
            vb.tvFeeHint.text = feeRule
            return
        }
        val (total, fee) = freezeOf(r, conf, disc, num)
        vb.tvFreezeNeed.text = "需冻结 ¥${SecondNum.money(total)}"
        vb.tvFeeHint.text = if (fee > 0) "$feeRule（本单 ¥${SecondNum.money(fee)}）" else feeRule
    }

    /**
     * Optional rules map to null when their limit is zero or their text is blank, and
     * listOfNotNull drops them; each remaining line gets a bullet.
     */
    private fun rulesText(conf: SecondConf): String = listOfNotNull(
        conf.notice.takeIf { it.isNotBlank() },
        "折扣范围 ${conf.discRangeText}%，单次数量 ${conf.numRangeText}",
        if (conf.ttl > 0) "求购单有效期 ${conf.ttl} 小时" else null,
        if (conf.maxopen > 0) "同时进行中的求购最多 ${conf.maxopen} 单" else null,
        if (conf.daily > 0) "每日最多发布 ${conf.daily} 单" else null,
        if (conf.maxfreeze > 0) "冻结总额上限 ¥${SecondNum.money(conf.maxfreeze)}" else null,
        if (conf.level > 0) "需会员等级 Lv${conf.level} 及以上" else null,
        if (conf.cancel) "未成交部分可撤销，冻结金额退回余额" else "发布后不可撤销",
        conf.contact.takeIf { it.isNotBlank() }?.let { "联系：$it" }
    ).joinToString("\n") { "· $it" }

    private fun confirmPublish() {
        val r = data ?: return
        // A signed-out user is sent to login instead of being validated.
        if (!r.loggedIn) { goLogin(); return }
        val conf = r.conf ?: SecondConf()
        val cur = r.currentFace ?: return
        val disc = SecondNum.parseInput(b.etDisc.text?.toString())
        // Both bounds are inclusive, and unparseable input fails here with the same message.
        if (disc == null || disc < conf.dmin || disc > conf.dmax) {
            AppToast.error(context, "折扣需在 ${conf.discRangeText} 之间")
            return
        }
        val num = b.etNum.text?.toString()?.trim()?.toIntOrNull()
        if (num == null || num < conf.min || num > conf.max) {
            AppToast.error(context, "数量需在 ${conf.numRangeText} 之间")
            return
        }
        val kind = r.kind ?: r.list.firstOrNull { it.gid == r.gid }
        val (total, _) = freezeOf(r, conf, disc, num)
        // Kind and face are captured now, so OK publishes what the dialog showed even if a reload
        // changes the selection before the user answers.
        val gidNow = r.gid
        val faceNow = SecondNum.plain(cur.face)
        AppDialog.confirm(
            requireActivity(),
            "确认发布求购",
            "${kind?.name.orEmpty()} ${faceText(cur.face, kind?.unit.orEmpty())}\n" +
                "折扣 ${discText(disc)} × $num 张\n将冻结 ¥${SecondNum.money(total)}",
            okText = "发布",
            onOk = { publish(gidNow, faceNow, disc, num) }
        )
    }

    private fun publish(g: Int, f: String, disc: Double, num: Int) {
        val vb = _binding ?: return
        // Disabled while the request runs. The finally block re-enables it and reloads whatever
        // the outcome.
        vb.btnPublish.isEnabled = false
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = ApiRouter.secondBuy(g, f, SecondNum.plain(disc), num)
                AppToast.success(context, res.msg.ifBlank { "求购已发布，冻结 ¥${SecondNum.money(res.freeze)}" })
                _binding?.etDisc?.setText("")
                // Jumps to the my-buys page; the load in finally then fills it with the new order.
                showTab(TAB_BUYS)
            } catch (e: ApiException) {
                fail(e)
            } catch (e: Exception) {
                AppToast.error(context, "网络异常，请重试")
            } finally {
                _binding?.btnPublish?.isEnabled = true
                load()
            }
        }
    }

    private fun confirmCancel(buy: SecondBuy) {
        AppDialog.confirm(
            requireActivity(),
            "撤销求购",
            "撤销后，未成交部分的冻结金额将退回余额。",
            okText = "撤销",
            cancelText = "再想想",
            onOk = { cancelBuy(buy.id) }
        )
    }

    private fun cancelBuy(id: Int) {
        // Returns when no view exists, since launch needs the view lifecycle owner.
        if (_binding == null) return
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = ApiRouter.secondCancel(id)
                AppToast.success(context, res.msg.ifBlank { "已撤销，退回 ¥${SecondNum.money(res.refund)}" })
                // Reloads only on success; a failed cancel leaves the screen as it is.
                load()
            } catch (e: ApiException) {
                fail(e)
            } catch (e: Exception) {
                AppToast.error(context, "网络异常，请重试")
            }
        }
    }

    private fun fail(e: ApiException) {
        // Hands the error to ApiException.handle: a not-logged-in case opens login, and any other
        // message is toasted.
        e.handle(onNotLogin = { goLogin() }, onToast = { AppToast.error(context, it) })
    }

    /**
     * A blank unit falls back to 元.
     */
    private fun faceText(face: Double, unit: String): String = SecondNum.trim(face) + unit.ifBlank { "元" }

    /** 折扣按百分数显示，如 92.5 → "92.5%"；无值显示 —。 */
    private fun discText(disc: Double): String = if (disc > 0) "${SecondNum.trim(disc)}%" else "—"

    private fun goLogin() {
        val i = Intent(requireContext(), MainActivity::class.java).apply {
            // CLEAR_TOP removes activities above an existing MainActivity, and SINGLE_TOP reuses
            // that instance when it is already on top instead of creating a new one.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        startActivity(i)
    }

    /**
     * Cleared so the fragment holds no views after its view is destroyed.
     */
    override fun onDestroyView() { _binding = null; super.onDestroyView() }
}
