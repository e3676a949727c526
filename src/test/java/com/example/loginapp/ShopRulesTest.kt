/*
 * Checks the rules behind the shopping screens against the stub. It covers Home and category
 * paging and retry after errors, replies held back so they arrive after newer lists, and screens
 * torn down with requests in flight. It also covers the detail and buy screens' stock, quantity
 * and spec limits, the parameter form with its server checks, the order captcha gate, and
 * real-name and free products. The remaining checks are card text parsing, order status texts and
 * tabs, and coroutine cancellation. stub.hold, a predicate over each request's path-and-parameters
 * string, keeps matching replies back until it is changed. demo's balance starts at ¥100, and each
 * test checks what it becomes.
 */
package com.example.loginapp

import android.app.Activity
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.loginapp.account.RealnameActivity
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.OrderItem
import com.example.loginapp.data.OrderSt
import com.example.loginapp.data.TokenManager
import com.example.loginapp.ui.BaseTradeActivity
import com.example.loginapp.ui.BuyActivity
import com.example.loginapp.ui.CategoryFragment
import com.example.loginapp.ui.CardContent
import com.example.loginapp.ui.GeetestActivity
import com.example.loginapp.ui.HomeFragment
import com.example.loginapp.ui.OrderListActivity
import com.example.loginapp.ui.OrderListFragment
import com.example.loginapp.ui.ToolDetailActivity
import com.example.loginapp.ui.parseCardResult
import java.util.function.Predicate
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The rules the shopping jobs rest on: limits, checks, gates, status texts, card text, errors. */
class ShopRulesTest : ShopSteps() {

    /**
     * Builds the intent with BuyActivity's own builder for product [tid], starts the screen and
     * waits for its form.
     */
    private fun openBuy(tid: Int): BuyActivity =
        start(BuyActivity::class.java, BuyActivity.intent(RuntimeEnvironment.getApplication(), tid, "")).awaitForm()

    /**
     * Flattens a view tree depth first, root first, so that lookups by text or type reach spec
     * chips and fields at any depth.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Taps submit and waits for the dialog that names [title]; closes it with its main button. */
    private fun BuyActivity.submitBlocked(title: String) {
        // Submit is refused on the client with a dialog; the main button closes it so that the
        // next step starts from the form.
        tap(findViewById(R.id.btnSubmit))
        waitUntil("the dialog $title") { dialogText().contains(title) }
        tapDialog(R.id.btnOk)
    }

    @Test
    fun homePullToRefreshShowsNewProductsAndRetryRecoversFromAnError() {
        val tabs = login()
        val home = tabs.tab<HomeFragment>()
        val rv = home.findViewById<RecyclerView>(R.id.rvTools)
        val swipe = home.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // The stub's catalogue shows 8 products on Home, and the added product brings the count to
        // 9 after a pull.
        waitUntil("the products") { count(rv) == 8 }
        stub.addProducts(3, "新上架代充", 1)
        pull(swipe)
        waitUntil("the new product") { count(rv) == 9 }

        stub.maintenance = true
        try {
            pull(swipe)
            // In maintenance the reload fails, and the error view with the stub's message replaces
            // the list.
            waitUntil("the error view") { home.findViewById<View>(R.id.errorView).isShown }
            assertEquals("系统维护中，请稍后再试", home.text(R.id.tvError))
            assertFalse(rv.isShown)
        } finally {
            stub.maintenance = false
        }
        tap(home.findViewById(R.id.btnRetry))
        waitUntil("the products again") { rv.isShown && count(rv) == 9 }
        // The retry's reload must also end the spinner left by the failed pull.
        assertFalse(swipe.isRefreshing)

        // A page that fails is asked again on the next scroll, on home and in a category.
        stub.addProducts(1, "加购点卡", 20)
        pull(swipe)
        // With 29 products only the first page of 18 shows, until the list is scrolled.
        waitUntil("home's first page") { count(rv) == 18 }
        pageFailsThenLoads(tabs, rv, 29)
        tabs.select(R.id.nav_category)
        val catRv = tabs.tab<CategoryFragment>().findViewById<RecyclerView>(R.id.rvTools)
        waitUntil("游戏点卡's first page") { count(catRv) == 18 }
        pageFailsThenLoads(tabs, catRv, 23)
    }

    private fun pageFailsThenLoads(tabs: MainTabActivity, rv: RecyclerView, all: Int) {
        // A toast from an earlier failure must be gone first, or the next check would pass on the
        // old one.
        waitUntil("an earlier toast to go") { !screenText(tabs).contains("系统维护中，请稍后再试") }
        stub.maintenance = true
        // Scrolling far down asks for the next page while maintenance is on, so that page fails
        // and shows its toast.
        rv.scrollBy(0, 100_000)
        waitUntil("the failed page's toast") { screenText(tabs).contains("系统维护中，请稍后再试") }
        stub.maintenance = false
        // Scrolling up and then down again triggers the load-more check anew. The failed page is
        // asked for again, and the list reaches [all].
        rv.scrollBy(0, -500)
        rv.scrollBy(0, 100_000)
        waitUntil("the failed page") { count(rv) == all }
    }

    @Test
    fun anOlderReplyNeverLandsInTheListOfANewSearchCategoryOrOrderTab() {
        // Holds back the unfiltered lists for category 0 and category 1 and the unpaid orders.
        // Their replies then arrive only after the search, the other category and the 已发货 tab have
        // filled the lists.
        stub.hold = Predicate { q -> listOf("api/tools?{cid=0, kw=,", "api/tools?{cid=1, kw=,").any { q.startsWith(it) } || q.contains("st=unpaid") }
        val tabs = login()
        val home = tabs.tab<HomeFragment>()
        val rv = home.findViewById<RecyclerView>(R.id.rvTools)
        home.findViewById<EditText>(R.id.etSearch).setText("月卡")
        waitUntil("the search result") { count(rv) == 2 && row(rv, "视频会员月卡（图片卡密）") != null }

        tabs.select(R.id.nav_category)
        val cat = tabs.tab<CategoryFragment>()
        val catRv = cat.findViewById<RecyclerView>(R.id.rvTools)
        tapRow(cat.findViewById(R.id.rvCategory), "视频会员")
        waitUntil("视频会员's products") { cat.text(R.id.tvCategoryName) == "视频会员" && count(catRv) == 2 }

        val list = orderList(start(OrderListActivity::class.java))
        val tabBox = list.findViewById<ViewGroup>(R.id.boxTabs)
        waitUntil("all orders") { list.text(R.id.tvFooter).startsWith("已显示 1 / 共 1 条") }
        // Tapping 待付款 (whose reply is held) and then 已发货 leaves an older tab's reply still
        // pending.
        for (label in listOf("待付款", "已发货")) tap(views(tabBox).first { (it as? TextView)?.text?.toString() == label })
        waitUntil("the 已发货 tab") { list.text(R.id.tvFooter) == "当前筛选（已发货）已显示 1 条 · 服务端共 1 条 · 已全部加载" }

        stub.hold = Predicate { false }
        val end = System.currentTimeMillis() + 600
        // Releasing the hold lets the older replies arrive within 600 ms of real time. Each list
        // must still show the newer result afterwards.
        waitUntil("the held replies") { System.currentTimeMillis() > end }
        assertEquals(2, count(rv))
        assertEquals(2, count(catRv))
        assertEquals("当前筛选（已发货）已显示 1 条 · 服务端共 1 条 · 已全部加载", list.text(R.id.tvFooter))
    }

    @Test
    fun leavingTheTabsOrTheOrdersWhileTheirRequestsAreInFlightNeitherCrashesNorShowsAFailure() {
        val handler = Thread.currentThread().uncaughtExceptionHandler
        var crash: Throwable? = null
        // A crash from a late reply would go to the thread's uncaught handler, so it is recorded
        // here. The handler is restored before asserting.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        val main = openLogin()
        main.submit("demo", "demo123")
        waitUntil("the main tabs") { main.isFinishing }
        // Every request from here on is held, so both screens are torn down with their requests
        // still open.
        stub.hold = Predicate { true }
        // The tabs are built by hand from the intent the login started, which puts their lifecycle
        // in the test's hands.
        val tabs = Robolectric.buildActivity(MainTabActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        for (item in listOf(R.id.nav_category, R.id.nav_message, R.id.nav_profile)) tabs.get().select(item)
        val orders = Robolectric.buildActivity(OrderListActivity::class.java).setup()
        idle()
        tabs.pause().stop().destroy()
        orders.pause().stop().destroy()
        // The hold is released only after both screens are destroyed, so the replies reach screens
        // that are gone. That must neither crash nor show the failure text.
        stub.hold = Predicate { false }
        idle()
        Thread.currentThread().uncaughtExceptionHandler = handler
        assertNull(crash)
        assertFalse(screenText(orders.get()).contains("加载失败"))
    }

    @Test
    fun detailListsSpecsAndItsBuyButtonStopsSoldOutAndLoggedOut() {
        val tabs = login()
        val home = tabs.tab<HomeFragment>()
        val rv = home.findViewById<RecyclerView>(R.id.rvTools)
        home.findViewById<EditText>(R.id.etSearch).setText("限量卡")
        waitUntil("the sold-out product") { count(rv) == 1 }
        tapRow(rv, "限量卡（已售罄）")
        // Tapping a sold-out row shows a notice first instead of opening the detail.
        waitUntil("the sold-out notice") { dialogText().contains("「限量卡（已售罄）」当前已售罄") }
        tapDialog(R.id.btnOk) // 查看详情
        val soldOut = next(tabs, ToolDetailActivity::class.java).awaitLoaded()
        assertEquals("已售罄", soldOut.text(R.id.tvStock))
        assertEquals("缺货", soldOut.text(R.id.badge))
        tap(soldOut.findViewById(R.id.btnBuy))
        waitUntil("the sold-out dialog") { dialogText().contains("当前已售罄或库存不足") }
        // On a sold-out product the buy button only shows a dialog and starts nothing.
        assertNull(shadowOf(soldOut).nextStartedActivity)

        val specs = start(ToolDetailActivity::class.java, Intent(RuntimeEnvironment.getApplication(), ToolDetailActivity::class.java)
            .putExtra("extra_tid", 2)).awaitLoaded()
        // Product 2's two specs are listed with their prices.
        assertEquals("· 月卡  ¥30.00\n· 季卡  ¥80.00", specs.text(R.id.tvSpecs))

        TokenManager.clear() // the session ended elsewhere
        tap(specs.findViewById(R.id.btnBuy))
        waitUntil("the login dialog") { dialogText().contains("请先登录") }
        tapDialog(R.id.btnOk) // 去登录
        // Without a session, buy sends the user to the login screen and closes the detail.
        assertEquals(MainActivity::class.java.name, shadowOf(specs).nextStartedActivity.component!!.className)
        assertTrue(specs.isFinishing)
    }

    @Test
    fun buyClampsQuantityToMaxAndSpecStockAndAsksForASpec() {
        login()
        val cards = openBuy(1) // min 1, max 5, 6 in stock
        assertEquals("最少 1 份，最多 5 份，整品可售库存 6（最终以服务端库存校验为准）", cards.text(R.id.tvQtyHint))
        tap(cards.findViewById(R.id.btnMinus))
        assertEquals("1", cards.text(R.id.etNum))
        // Six taps from 1 stop at the maximum of 5, and 5 × ¥6.00 = ¥30.00.
        repeat(6) { tap(cards.findViewById(R.id.btnPlus)) }
        assertEquals("¥30.00", cards.text(R.id.tvPay))
        // Typing 9 is also cut to 5, so the total stays ¥30.00.
        cards.findViewById<EditText>(R.id.etNum).setText("9")
        assertEquals("¥30.00", cards.text(R.id.tvPay))
        tap(cards.findViewById(R.id.btnSubmit))
        waitUntil("the confirm dialog") { dialogText().contains("数量：5 份") }
        tapDialog(R.id.btnCancel)

        val specs = openBuy(2) // 月卡 ¥30 (2 cards), 季卡 ¥80 (1 card), max 3
        assertEquals("¥30.00 起", specs.text(R.id.tvPriceLine))
        specs.submitBlocked("请选择商品规格")
        fun spec(name: String) = views(specs.findViewById(R.id.specList)).first { (it as? TextView)?.text?.startsWith(name) == true }
        assertEquals("月卡　¥30.00　（剩 2）", (spec("月卡") as TextView).text.toString())
        tap(spec("月卡"))
        // Only 2 月卡 are left, so 3 becomes 2, and 2 × ¥30 = ¥60.00.
        specs.findViewById<EditText>(R.id.etNum).setText("3")
        assertEquals("¥60.00", specs.text(R.id.tvPay))
        // Switching to 季卡 resets the quantity to 1, its maximum under a stock of 1. Plus keeps it
        // at 1.
        tap(spec("季卡"))
        assertEquals("1", specs.text(R.id.etNum))
        assertEquals("¥80.00", specs.text(R.id.tvPriceLine))
        assertTrue(specs.text(R.id.tvQtyHint).contains("最多 1 份，该规格剩 1 份"))
        tap(specs.findViewById(R.id.btnPlus))
        assertEquals("¥80.00", specs.text(R.id.tvPay))
    }

    @Test
    fun buyFormBuildsEachFieldTypeAndChecksThemBeforeAndOnTheServer() {
        login()
        val buy = openBuy(8) // select 区服, text 游戏账号, optional email and textarea
        val params = buy.findViewById<ViewGroup>(R.id.paramList)
        val labels = listOf("区服 *", "请选择区服", "游戏账号 *", "请填写要代练的账号", "联系邮箱（选填）", "备注（选填）")
        // The texts list each field's label followed by its placeholder, in form order.
        waitUntil("the fields") { texts(params) == labels }
        val edits = views(params).filterIsInstance<EditText>().filter { it.isShown }
        assertEquals(listOf("请输入游戏账号", "请输入联系邮箱", "请输入备注"), edits.map { it.hint.toString() })
        // The email field carries the email address input variation.
        assertEquals(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, edits[1].inputType and InputType.TYPE_MASK_VARIATION)
        // The textarea field is multi-line.
        assertFalse(edits[2].isSingleLine)

        buy.submitBlocked("请选择区服")
        views(params).filterIsInstance<Spinner>().first().setSelection(2)
        // Lets the selection take effect before the next submit checks it.
        idle()
        buy.submitBlocked("请填写游戏账号")
        edits[0].setText("player01")
        buy.submitAndConfirm("应付金额：¥10.00")
        waitUntil("the result sheet") { dialogText().contains("状态：待处理") }
        assertTrue(dialogText().contains("订单正在处理中"))
        // The order cost ¥10.00, so 100 − 10 = 90.
        assertEquals(90.0, stub.balance("demo"), 0.001)

        val topUp = openBuy(4) // the server checks the phone field's rule
        // 12345 is not a valid phone, but the client lets it through. The server's refusal with
        // code -1 is shown, and the balance stays at ¥90.
        views(topUp.findViewById(R.id.paramList)).filterIsInstance<EditText>().first().setText("12345")
        topUp.submitAndConfirm("应付金额：¥49.50")
        waitUntil("the server's message") { dialogText().contains("充值手机号格式不正确") }
        assertTrue(dialogText().contains("下单失败（code=-1）"))
        assertEquals(90.0, stub.balance("demo"), 0.001)
    }

    /**
     * True once an activity was started for a result and it is the verify page.
     */
    private fun verifyStarted(a: Activity) =
        shadowOf(a).peekNextStartedActivityForResult()?.intent?.component?.className == GeetestActivity::class.java.name

    @Test
    fun orderCaptchaGateBlocksOnCancelAndOrdersWithAPass() {
        login()
        stub.captchaMode = "geetest"
        val buy = openBuy(1)
        buy.submitAndConfirm("应付金额：¥6.00")
        waitUntil("the verify page") { verifyStarted(buy) }
        var req = shadowOf(buy).nextStartedActivityForResult.intent
        assertEquals("order", req.getStringExtra("scene"))
        // A cancelled verify page blocks the order, so no money is taken.
        shadowOf(buy).receiveResult(req, Activity.RESULT_CANCELED, Intent().putExtra("message", "已取消验证"))
        waitUntil("the blocked dialog") { dialogText().contains("未完成验证") }
        tapDialog(R.id.btnOk)
        assertEquals(100.0, stub.balance("demo"), 0.001)

        buy.submitAndConfirm("应付金额：¥6.00")
        waitUntil("the verify page again") { verifyStarted(buy) }
        req = shadowOf(buy).nextStartedActivityForResult.intent
        // The pass's fields are copied into extras, as the verify page returns them.
        val pass = Intent().apply { stub.issueGeetest("order").forEach { (k, v) -> putExtra(k, v) } }
        shadowOf(buy).receiveResult(req, Activity.RESULT_OK, pass)
        waitUntil("the result sheet") { dialogText().contains("卡号：DQ60-0001") }
        // 100 − 6 = ¥94 after the order goes through.
        assertEquals(94.0, stub.balance("demo"), 0.001)
    }

    @Test
    fun realNameProductAnswersCode9AndLeadsToRealnameScreen() {
        login()
        val buy = openBuy(5)
        views(buy.findViewById(R.id.paramList)).filterIsInstance<EditText>().first().setText("demo-account")
        buy.submitAndConfirm("应付金额：¥20.00")
        waitUntil("the real-name dialog") { dialogText().contains("购买该商品需要先完成实名认证") }
        tapDialog(R.id.btnOk) // 去实名认证
        assertEquals(RealnameActivity::class.java.name, shadowOf(buy).nextStartedActivity.component!!.className)
        // The order is refused before payment, so the balance stays at ¥100.
        assertEquals(100.0, stub.balance("demo"), 0.001)
    }

    @Test
    fun resultSheetCleansCardTextLoadsCardPicturesAndClaimsFreeProducts() {
        // The result is trimmed at both ends, and each br form becomes a newline. The
        // [[CARDIMG:n]] markers are removed and kept as image ids, and &amp; is unescaped once, so
        // &amp;lt; becomes &lt; and not <.
        assertEquals(
            CardContent("卡号：A&B 密码：1\n\n卡号：C 密码：&lt;x&gt;", listOf(301, 302)),
            parseCardResult("  卡号：A&amp;B 密码：1<br>[[CARDIMG:301]]<BR />卡号：C 密码：&amp;lt;x&amp;gt;[[CARDIMG:302]]<br/> ")
        )
        login()
        val image = openBuy(3)
        image.submitAndConfirm("应付金额：¥15.00")
        waitUntil("the result sheet") { dialogText().contains("图片卡密 1 张") }
        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        // The one image card is fetched from api/cardimg into the sheet's picture list.
        waitUntil("the card picture from api/cardimg") { sheet.findViewById<ViewGroup>(R.id.imageList).childCount == 1 }
        // With no text to copy, the copy button says so.
        assertEquals("暂无可复制内容", (sheet.findViewById<View>(R.id.btnCancel) as TextView).text.toString())

        val free = openBuy(7)
        assertEquals("立即领取", free.text(R.id.btnSubmit))
        assertEquals("免费", free.text(R.id.tvPay))
        free.submitAndConfirm("应付金额：免费")
        waitUntil("the free card") { dialogText().contains("卡号：FREE-0001 密码：TRY-0001") }
        assertTrue(dialogText().contains("实付：免费"))
        // The ¥15.00 image card was paid and the free one cost nothing: 100 − 15 = ¥85.
        assertEquals(85.0, stub.balance("demo"), 0.001)
    }

    @Test
    fun orderStatusTextsAndTabsFollowTheStatusCodes() {
        // Status codes 0 to 4 map to their texts when the second argument is 0.
        assertEquals(listOf("待处理", "已完成", "进行中", "异常", "已撤回"), (0..4).map { BaseTradeActivity.orderStatusText(it, 0) })
        // A second argument of 3 adds the card-sent suffix to status 0 only.
        assertEquals("待处理·已发卡", BaseTradeActivity.orderStatusText(0, 3))
        assertEquals("已完成", BaseTradeActivity.orderStatusText(1, 3))
        // OrderSt.statusText must agree with the activity's texts for every status from −1 to 4,
        // with both second-argument values.
        for (st in -1..4) for (dj in listOf(0, 3)) assertEquals(BaseTradeActivity.orderStatusText(st, dj), OrderSt.statusText(st, dj))

        val unpaid = OrderItem(id = 1, status = -1, payable = 1, stKey = "unpaid")
        val pending = OrderItem(id = 2, status = 0)
        val shipped = OrderItem(id = 3, status = 1, djzt = 3, stKey = "shipped")
        val refunded = OrderItem(id = 4, status = 4, stKey = "after")
        val rows = listOf(unpaid, pending, shipped, refunded)
        val tabs = OrderSt.TABS.associate { (key, _) -> key to rows.filter { OrderListFragment.matchTab(it, key) } }
        // "all" holds every row, and each other tab matches exactly one of them.
        assertEquals(mapOf("all" to rows, "unpaid" to listOf(unpaid), "0" to listOf(pending), "shipped" to listOf(shipped), "after" to listOf(refunded)), tabs)
    }

    @Test
    fun aRequestCancelledInFlightEndsAsACancellationAndNotAsANetworkError() {
        var err: Throwable? = null
        runBlocking {
            val job = launch { try { ApiRouter.index() } catch (t: Throwable) { err = t } }
            yield() // the request is sent and waits for its reply
            // The job is cancelled while the request is still waiting for its reply.
            job.cancel()
        }
        // The error caught inside the job must be a CancellationException, not a network error.
        assertTrue("$err", err is CancellationException)
    }
}
