/*
 * Exercises the SecondFragment market tab against the stub, logged in as demo with a starting
 * balance of ¥100. It covers quotes per kind and face value, the publish form's freeze and fee
 * figures, my buys and trades, the logged-out view, and how the stub's market conf switches change
 * the page. The private helpers read the tabs property that openMarket sets and look views up in
 * the fragment's current view. openMarket, or login plus tab selection, must therefore come first.
 * Stub changes made during a test reach the page only after pullToRefresh.
 */
package com.example.loginapp

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.loginapp.ui.SecondFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** The Second tab: quotes, publishing a buy offer, my buys (cancel, delivered cards), trades, the logged-out view. */
class MarketTest : StubTest() {

    /**
     * Looks the fragment up on every access, so it still works if the view is rebuilt. requireView
     * throws if the fragment has no view yet.
     */
    private val page: View get() = tabs.supportFragmentManager.fragments.first { it is SecondFragment }.requireView()
    private fun <T : View> v(id: Int): T = page.findViewById(id)
    private fun text(id: Int) = v<TextView>(id).text.toString()
    /**
     * Joins all texts under the view with newlines, e.g. a my-buys row reads its title, then its
     * status. The startsWith checks rely on that order.
     */
    private fun shown(id: Int) = texts(v(id)).joinToString("\n")

    /** Logs in as demo and opens the Second tab, waiting for its first quote. */
    private fun openMarket() {
        tabs = login()
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_second
        // The fragment must have a view before text() can run, hence the any() check first. The
        // quote title then shows that the first kind has loaded.
        waitUntil("the market's quote") {
            tabs.supportFragmentManager.fragments.any { it is SecondFragment && it.view != null } &&
                text(R.id.tvQuoteTitle).startsWith("京东 E 卡")
        }
    }

    /** Taps the chip whose texts contain [label] in [box] and waits for the reload to show [then]. */
    private fun pick(box: Int, label: String, then: () -> Boolean) {
        val g = v<ViewGroup>(box)
        (0 until g.childCount).map { g.getChildAt(it) }.first { texts(it).any { t -> t.contains(label) } }.performClick()
        waitUntil("the pick of $label", cond = then)
    }

    /** Fills the publish form for the current kind and [face], confirms and waits for my buys. */
    private fun publish(face: String, disc: String, num: Int) {
        v<View>(R.id.tabPublish).performClick()
        // The face chip is confirmed once the form's target line ends with the chosen face.
        pick(R.id.boxPubFaces, face) { text(R.id.tvFormTarget).endsWith(face) }
        v<EditText>(R.id.etDisc).setText(disc)
        v<EditText>(R.id.etNum).setText(num.toString())
        v<View>(R.id.btnPublish).performClick()
        waitUntil("the confirm dialog") { dialogText().contains("确认发布求购") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        // Both conditions are needed: the my-buys page can show before its rows arrive.
        waitUntil("my buys with the offer") { v<ViewGroup>(R.id.boxMyBuys).childCount > 0 && v<View>(R.id.pageBuys).isShown }
    }

    /**
     * Pulls the page down to reload: the listener the swipe gesture calls once its spinner
     * animation ends (view animations do not run under Robolectric).
     */
    private fun pullToRefresh() {
        val swipe = v<SwipeRefreshLayout>(R.id.swipe)
        // mListener is SwipeRefreshLayout's private refresh listener field. It is read by
        // reflection because only a setter is public.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        // Setting isRefreshing first leaves the spinner in the state a real pull would, before the
        // listener runs.
        swipe.isRefreshing = true
        (f.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    @Test
    fun quotesShowKindsFacesQuoteCardAndSellBook() {
        openMarket()
        // Each kind chip yields two texts, its name and its numbers, so the list alternates
        // between them.
        assertEquals(listOf("京东 E 卡", "10 / 50", "话费充值卡", "20 / 50"), texts(v(R.id.boxKinds)))
        assertEquals("京东 E 卡 10元", text(R.id.tvQuoteTitle))
        assertEquals("参考折扣 92.5%", text(R.id.tvQuoteDisc))
        assertEquals("求购折扣 80.00 ~ 100.00%", text(R.id.tvQuoteRange))
        assertEquals("库存 5", text(R.id.tvQuoteStock))
        assertEquals("挂卖 2 笔", text(R.id.tvQuoteSells))
        // There are two sell rows, each giving discount, unit price, count and masked seller. For
        // example, 10 × 92.5% = ¥9.25 and 10 × 95% = ¥9.50.
        assertEquals("92.5%　¥9.25 × 2　a***e\n95%　¥9.50 × 3　a***e", text(R.id.tvSellBook))

        pick(R.id.boxKinds, "话费充值卡") { text(R.id.tvQuoteTitle) == "话费充值卡 20元" }
        assertEquals("话费充值卡 · 面值", text(R.id.tvFaceTitle))
        // For the 20元 face, 20 × 97% = ¥19.40.
        assertEquals("97%　¥19.40 × 2　a***e", text(R.id.tvSellBook))
        pick(R.id.boxFaces, "50元") { text(R.id.tvQuoteTitle) == "话费充值卡 50元" }
        // The 50元 face has no stock, so the empty notice replaces the sell book.
        assertEquals("库存 0", text(R.id.tvQuoteStock))
        assertTrue(v<View>(R.id.tvSellEmpty).isShown)
        assertFalse(v<View>(R.id.tvSellBook).isShown)
    }

    @Test
    fun publishFreezesTheOfferFromTheBalance() {
        openMarket()
        v<View>(R.id.tabPublish).performClick()
        assertTrue(v<View>(R.id.btnPublish).isEnabled)
        // The unit price is taken to cents first: 10 × 91.67% = ¥9.17, × 3 = ¥27.51, fee ¥0.28.
        v<EditText>(R.id.etDisc).setText("91.67")
        v<EditText>(R.id.etNum).setText("3")
        // The freeze is the goods total plus the fee: 27.51 + 0.28 = 27.79.
        assertEquals("需冻结 ¥27.79", text(R.id.tvFreezeNeed))
        assertEquals("手续费 1%，最低 ¥0.10（本单 ¥0.28）", text(R.id.tvFeeHint))
        v<View>(R.id.btnPublish).performClick()
        waitUntil("the confirm dialog") { dialogText().isNotEmpty() }
        assertTrue(dialogText(), dialogText().contains("折扣 91.67% × 3 张\n将冻结 ¥27.79"))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitUntil("the wallet's freeze") { text(R.id.tvFreeze) == "¥27.79" }
        // The freeze is taken from the balance: 100 − 27.79 = ¥72.21, on both the page and the
        // stub.
        assertEquals("¥72.21", text(R.id.tvRmb))
        assertEquals(72.21, stub.balance("demo"), 0.001)
        assertTrue(shown(R.id.boxMyBuys).startsWith("京东 E 卡 10元\n求购中"))
    }

    @Test
    fun cancellingAnOpenBuyReturnsTheFreeze() {
        openMarket()
        publish("10元", "90", 2)
        // 10 × 90% = ¥9.00, × 2 = ¥18.00, plus the 1% fee of ¥0.18 gives ¥18.18.
        waitUntil("the wallet's freeze") { text(R.id.tvFreeze) == "¥18.18" }
        v<ViewGroup>(R.id.boxMyBuys).getChildAt(0).findViewById<View>(R.id.btnCancel).performClick()
        waitUntil("the cancel dialog") { dialogText().contains("撤销求购") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitUntil("the cancelled offer") { shown(R.id.boxMyBuys).contains("已撤销") }
        // Cancelling returns the whole freeze, fee included, so the balance is back to ¥100.
        assertEquals("¥0.00", text(R.id.tvFreeze))
        assertEquals("¥100.00", text(R.id.tvRmb))
        assertEquals(100.0, stub.balance("demo"), 0.001)
        // The cancelled row no longer offers a cancel button.
        assertFalse(v<ViewGroup>(R.id.boxMyBuys).getChildAt(0).findViewById<View>(R.id.btnCancel).isShown)
    }

    @Test
    fun myBuysShowDeliveredCardsIncludingImageCards() {
        openMarket()
        // 50 × 96% = ¥48.00, plus a ¥0.48 fee gives ¥48.48, and 100 − 48.48 = ¥51.52 as checked
        // below.
        publish("50元", "96", 1)
        val row = v<ViewGroup>(R.id.boxMyBuys).getChildAt(0)
        // The offer is met at once from the stub's stock, so the row is completed with one
        // delivered card and its text.
        assertTrue(texts(row).containsAll(listOf("京东 E 卡 50元", "已完成", "已交付 1 张", "卡号 JDE-50-0001\n卡密 JD2A-0001")))
        waitUntil("the card image") { row.findViewById<View>(R.id.ivGive).isShown }
        // With the offer filled, nothing stays frozen.
        assertEquals("¥0.00", text(R.id.tvFreeze))
        assertEquals(51.52, stub.balance("demo"), 0.001)
    }

    @Test
    fun tradesListShowsWhatTheOfferBought() {
        openMarket()
        publish("10元", "93", 3)
        // Only part of the offer is filled, so the row shows the partial state.
        assertTrue(shown(R.id.boxMyBuys).contains("部分交付"))
        v<View>(R.id.tabTrades).performClick()
        assertEquals("1 笔", text(R.id.tvTradesCount))
        // Two cards were bought from the 92.5% sells at ¥9.25 each, below the offer's 93%.
        assertTrue(shown(R.id.boxTrades), shown(R.id.boxTrades).startsWith("京东 E 卡 10元\n买入　92.5%　¥9.25 × 2\n"))
        // The unfilled card keeps its freeze: 10 × 93% = ¥9.30, plus the ¥0.10 minimum fee (1%
        // would be ¥0.093), gives ¥9.40.
        assertEquals("¥9.40", text(R.id.tvFreeze))
        assertEquals(71.92, stub.balance("demo"), 0.001)
    }

    @Test
    fun loggedOutViewShowsTheGuideAndItsLoginButton() {
        stub.accessTokenTtl = 1
        stub.refreshTokenTtl = 1
        tabs = login()
        val end = System.currentTimeMillis() + 1500
        // Both tokens last one second, so after 1.5 s of real time the session has also ended on
        // the server and a refresh cannot renew it.
        waitUntil("the session to end on the server") { System.currentTimeMillis() > end }
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_second
        waitUntil("the expired notice") { screenText(tabs).contains("登录已过期") }
        // The reload after expiry switches the page to the logged-out view, while the quotes still
        // show.
        pullToRefresh()
        waitUntil("the login guide") { v<View>(R.id.boxLoginGuide).isShown }
        assertFalse(v<View>(R.id.boxWallet).isShown)
        assertEquals("京东 E 卡 10元", text(R.id.tvQuoteTitle))
        v<View>(R.id.tabPublish).performClick()
        assertTrue(v<View>(R.id.tvFormLoginHint).isShown)
        assertFalse(v<View>(R.id.btnPublish).isEnabled)
        v<View>(R.id.btnGoLogin).performClick()
        val login = next(tabs, MainActivity::class.java)
        waitUntil("the login form") { login.findViewById<View>(R.id.layoutVcode).isShown }
    }

    @Test
    fun publishFormKeepsToTheConfRangesAndShowsTheServersRefusal() {
        openMarket()
        v<View>(R.id.tabPublish).performClick()
        assertEquals("单次 1 ~ 20 张", text(R.id.tvFormNumRange))
        assertEquals("80.00 ~ 100.00", v<EditText>(R.id.etDisc).hint.toString())
        v<EditText>(R.id.etNum).setText("20")
        // Plus at the maximum of 20 leaves 20.
        v<View>(R.id.btnPlus).performClick()
        assertEquals("20", v<EditText>(R.id.etNum).text.toString())
        v<EditText>(R.id.etNum).setText("1")
        // Minus at the minimum of 1 leaves 1.
        v<View>(R.id.btnMinus).performClick()
        assertEquals("1", v<EditText>(R.id.etNum).text.toString())
        // The fee's minimum: 10 × 80% = 8.00, 1% of it is below ¥0.10.
        v<EditText>(R.id.etDisc).setText("80")
        // 8.00 + the ¥0.10 minimum fee = ¥8.10.
        assertEquals("需冻结 ¥8.10", text(R.id.tvFreezeNeed))
        assertTrue(text(R.id.tvFeeHint).endsWith("（本单 ¥0.10）"))

        // Each out-of-range value is refused on the client with its message, and no confirm dialog
        // opens, so dialogText stays empty.
        for ((disc, num, msg) in listOf(
            Triple("79.9", "1", "折扣需在 80.00 ~ 100.00 之间"),
            Triple("90", "21", "数量需在 1 ~ 20 之间"),
        )) {
            v<EditText>(R.id.etDisc).setText(disc)
            v<EditText>(R.id.etNum).setText(num)
            v<View>(R.id.btnPublish).performClick()
            assertTrue("$disc × $num", screenText(tabs).contains(msg))
            assertEquals("", dialogText())
        }

        pick(R.id.boxPubFaces, "50元") { text(R.id.tvFormTarget).endsWith("50元") }
        v<EditText>(R.id.etDisc).setText("90")
        v<EditText>(R.id.etNum).setText("3")
        v<View>(R.id.btnPublish).performClick()
        // 50 × 90% = ¥45.00, × 3 = ¥135.00, plus a ¥1.35 fee gives ¥136.35. The form lets this
        // through, though it exceeds the ¥100 balance.
        waitUntil("the confirm dialog") { dialogText().contains("将冻结 ¥136.35") }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitUntil("the server's refusal") { screenText(tabs).contains("余额不足，本次求购需冻结 ¥136.35") }
        // The server refused the offer, so nothing was frozen.
        assertEquals(100.0, stub.balance("demo"), 0.001)
    }

    @Test
    fun levelGateClosedMarketAndCancelSwitch() {
        openMarket()
        publish("10元", "90", 1)
        // The stub's conf now asks for level 2 and turns cancelling off; the page sees this only
        // after the reload.
        stub.marketConf("level", 2)
        stub.marketConf("cancel", false)
        pullToRefresh()
        waitUntil("the cancel switch") { text(R.id.tvMyBuysHint) == "当前不支持撤销求购" }
        val row = v<ViewGroup>(R.id.boxMyBuys).getChildAt(0)
        assertFalse(row.findViewById<View>(R.id.btnCancel).isShown)
        // An existing row swaps its cancel button for the off notice.
        assertTrue(row.findViewById<View>(R.id.tvCancelOff).isShown)

        v<View>(R.id.tabPublish).performClick()
        // demo is Lv1, so the level gate closes the form.
        assertEquals("需达到 Lv2 才能发布求购，当前 Lv1", shown(R.id.tvFormLevelHint))
        assertFalse(v<View>(R.id.btnPublish).isEnabled)
        stub.marketConf("level", 1)
        stub.marketConf("buy", false)
        pullToRefresh()
        // With the level met but buying paused, the paused notice replaces the level hint.
        waitUntil("the paused hint") { shown(R.id.tvFormClosed) == "求购暂停中" }
        assertFalse(v<View>(R.id.tvFormLevelHint).isShown)
        assertFalse(v<View>(R.id.btnPublish).isEnabled)
        stub.marketConf("open", false)
        pullToRefresh()
        waitUntil("the closed market") { shown(R.id.tvFormClosed) == "二手市场暂未开放" }
        // With the market closed, the header badge shows it as well.
        assertEquals("市场已关闭", text(R.id.tvHeroBadge))
    }
}
