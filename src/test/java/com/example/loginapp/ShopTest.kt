/*
 * Drives the shop app from its login screen against the stub server under Robolectric, tapping
 * through the tabs, product lists, detail, buy and order screens, and checks both the texts shown
 * and the stub's balances. ShopSteps turns the base class's looper waiting and activity starting
 * into shop steps: find a tab's fragment view, find and tap a row by its text, open a product from
 * the home search, reach the buy form and confirm dialogs. Replies from the stub arrive
 * asynchronously, so each step that starts work ends by running the main looper, and each
 * assertion follows a waitUntil showing the screen has caught up. A tapped screen only exists once
 * next() builds it from the intent its parent recorded, so tests call next in the same order as
 * the taps.
 */
package com.example.loginapp

import android.content.ClipboardManager
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.ui.BuyActivity
import com.example.loginapp.ui.CategoryFragment
import com.example.loginapp.ui.HomeFragment
import com.example.loginapp.ui.OrderDetailActivity
import com.example.loginapp.ui.OrderListActivity
import com.example.loginapp.ui.OrderListFragment
import com.example.loginapp.ui.OrderPayHelper
import com.example.loginapp.ui.ToolDetailActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps shared by the shop tests: tabs, rows, dialogs and the clipboard. */
abstract class ShopSteps : StubTest() {

    /**
     * Polls until a fragment of type T is attached with its view created, then returns that view;
     * inline is needed so the reified T can be used in the is-checks.
     */
    inline fun <reified T : Fragment> MainTabActivity.tab(): View {
        waitUntil("the ${T::class.java.simpleName}") { supportFragmentManager.fragments.any { it is T && it.view != null } }
        return supportFragmentManager.fragments.first { it is T }.requireView()
    }

    /**
     * Setting selectedItemId acts like tapping the item, so the navigation's listener switches the
     * tab just as a user's tap would.
     */
    fun MainTabActivity.select(item: Int) {
        findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = item
    }

    /** The laid-out row of [rv] that shows [text]. */
    fun row(rv: RecyclerView, text: String): View? =
        (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { texts(it).contains(text) }

    /**
     * Only rows currently laid out as children are searched, so a row scrolled out of view is
     * never found and the wait times out; the !! relies on no looper run happening between the
     * wait and the click.
     */
    fun tapRow(rv: RecyclerView, text: String) {
        waitUntil("the row $text") { row(rv, text) != null }
        row(rv, text)!!.performClick()
        idle()
    }

    /**
     * Counts adapter items, not laid-out rows, so rows out of view are included; it is 0 before an
     * adapter is set.
     */
    fun count(rv: RecyclerView) = rv.adapter?.itemCount ?: 0

    /**
     * idle runs only the main-looper tasks already due, such as a dialog or a started activity;
     * anything waiting on a stub reply still needs waitUntil.
     */
    fun tap(v: View) {
        v.performClick()
        idle()
    }

    /**
     * Acts on the most recently shown dialog; if that dialog has no view with the id, the null
     * from findViewById makes the tap fail.
     */
    fun tapDialog(id: Int) = tap(ShadowDialog.getLatestDialog().findViewById(id))


    /**
     * Returns the first item of the primary clip as text and throws if nothing has been copied
     * yet.
     */
    fun clipboard(): String =
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()

    /** The pull-down gesture's end: the widget calls its refresh listener. */
    fun pull(swipe: SwipeRefreshLayout) {
        // SwipeRefreshLayout exposes no public way to fire its listener, so the private field is
        // read by reflection; this breaks if the library renames that field.
        val f = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (f.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        idle()
    }

    /** Home: search for [name] and tap its row; the detail screen it starts. */
    fun openFromHome(tabs: MainTabActivity, name: String): ToolDetailActivity {
        // The home list is filtered by the search box; waiting for exactly one item, laid out as a
        // row, makes sure the tap hits the searched product and not a row left from the unfiltered
        // list.
        val home = tabs.tab<HomeFragment>()
        val rv = home.findViewById<RecyclerView>(R.id.rvTools)
        home.findViewById<EditText>(R.id.etSearch).setText(name)
        waitUntil("$name found") { count(rv) == 1 && row(rv, name) != null }
        tapRow(rv, name)
        // The row's click only records the detail intent; next builds the ToolDetailActivity from
        // it.
        return next(tabs, ToolDetailActivity::class.java)
    }

    fun ToolDetailActivity.awaitLoaded(): ToolDetailActivity {
        // The scroll view becomes shown only once the detail has loaded, and isShown also requires
        // every ancestor to be visible.
        waitUntil("the product detail") { findViewById<View>(R.id.scrollView).isShown }
        return this
    }

    fun BuyActivity.awaitForm(): BuyActivity {
        waitUntil("the buy form") { findViewById<View>(R.id.bottomBar).isShown }
        return this
    }

    fun buyFromHome(tabs: MainTabActivity, name: String): BuyActivity {
        val detail = openFromHome(tabs, name).awaitLoaded()
        tap(detail.findViewById(R.id.btnBuy))
        return next(detail, BuyActivity::class.java).awaitForm()
    }

    /** Taps the buy button and confirms the order dialog. */
    fun BuyActivity.submitAndConfirm(expect: String) {
        // expect only needs to be part of the confirm dialog's text; the OK button is tapped only
        // after that text shows in the latest open dialog.
        tap(findViewById(R.id.btnSubmit))
        waitUntil("the confirm dialog") { dialogText().contains(expect) }
        tapDialog(R.id.btnOk)
    }

    /**
     * Same wait as tab(), but on the order list activity's own fragment manager.
     */
    fun orderList(list: OrderListActivity): View {
        waitUntil("the order list") { list.supportFragmentManager.fragments.any { it is OrderListFragment && it.view != null } }
        return list.supportFragmentManager.fragments.first { it is OrderListFragment }.requireView()
    }

    /** Runs app calls (order set-up) on the main thread's coroutine scope and waits for them. */
    fun appCalls(tabs: MainTabActivity, block: suspend () -> Unit) {
        // Set from the coroutine and read by the wait loop; both run on the test thread, which is
        // also the main looper here.
        var done = false
        var err: Throwable? = null
        // The block only progresses while waitUntil pumps the main looper; any failure is caught
        // so it can be thrown again on the test's own call stack.
        tabs.lifecycleScope.launch { try { block() } catch (t: Throwable) { err = t } finally { done = true } }
        waitUntil("the app calls") { done }
        // Rethrows a set-up failure so the test fails here instead of later on a puzzling screen
        // state.
        err?.let { throw it }
    }
}

/** The shopping jobs, each from the app's start against the stub. */
class ShopTest : ShopSteps() {

    @Test
    fun homeShowsSiteCategoriesProductsWithSearchAndPagingAndOpensCategoryAndDetail() {
        // 8 seeded products plus 20 added give 28, so the first page holds 18 and the second the
        // remaining 10.
        stub.addProducts(1, "加购点卡", 20) // 28 products: pages of 18
        val tabs = login()
        val home = tabs.tab<HomeFragment>()
        val rv = home.findViewById<RecyclerView>(R.id.rvTools)
        // The site name comes with its own request, which can arrive after the products.
        waitUntil("the first page and the site name") {
            // All three conditions sit in one wait because the site name comes with its own
            // request.
            count(rv) == 18 && row(rv, "王者点券 60 点卡") != null && home.text(R.id.tvSitename) == "演示发卡商城"
        }
        assertEquals("欢迎光临演示商城，所有数据均为测试数据。", home.text(R.id.tvNotice))
        val grid = home.findViewById<RecyclerView>(R.id.rvCategory)
        waitUntil("the category grid") { texts(grid).containsAll(listOf("全部商品", "游戏点卡", "视频会员", "代充服务")) }

        // Scrolling far past the end makes the list ask for the next page: 18 + 10 = 28.
        rv.scrollBy(0, 100_000)
        waitUntil("the second page") { count(rv) == 28 }

        home.findViewById<EditText>(R.id.etSearch).setText("月卡")
        waitUntil("the search result") { count(rv) == 2 && row(rv, "视频会员月卡（图片卡密）") != null }
        assertTrue(row(rv, "游戏月卡 / 季卡") != null)
        // Clearing the search reloads from page one, so the count falls back to 18 and not 28.
        home.findViewById<EditText>(R.id.etSearch).setText("")
        waitUntil("the full list again") { count(rv) == 18 }
        // The tapped row must be laid out, which it is only near the top.
        rv.scrollToPosition(0)

        tapRow(rv, "王者点券 60 点卡")
        val detail = next(tabs, ToolDetailActivity::class.java).awaitLoaded()
        assertEquals(1, detail.intent.getIntExtra("extra_tid", 0))

        // Tapping a category in the home grid switches to the category tab with that category
        // chosen, while home is hidden.
        tapRow(grid, "代充服务")
        val cat = tabs.tab<CategoryFragment>()
        val catTools = cat.findViewById<RecyclerView>(R.id.rvTools)
        waitUntil("the category tab on 代充服务") { cat.text(R.id.tvCategoryName) == "代充服务" && row(catTools, "话费代充 50 元") != null }
        assertEquals(R.id.nav_category, tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
        assertFalse(home.isShown)
    }

    @Test
    fun categoryTabListsClassesSearchesAndPagesTheChosenCategory() {
        // Category 2 gains 20 products, 22 in all: a first page of 18, then 4 more.
        stub.addProducts(2, "加购会员", 20) // 视频会员: 22 products
        val tabs = login()
        tabs.select(R.id.nav_category)
        val cat = tabs.tab<CategoryFragment>()
        val side = cat.findViewById<RecyclerView>(R.id.rvCategory)
        val rv = cat.findViewById<RecyclerView>(R.id.rvTools)
        waitUntil("the first category") { cat.text(R.id.tvCategoryName) == "游戏点卡" && row(rv, "王者点券 60 点卡") != null }
        waitUntil("the side list") { texts(side) == listOf("全部", "游戏点卡", "视频会员", "代充服务") }
        assertEquals(3, count(rv))
        waitUntil("the search box (search_open)") { cat.findViewById<View>(R.id.searchBox).isShown }

        tapRow(side, "视频会员")
        waitUntil("视频会员's first page") { cat.text(R.id.tvCategoryName) == "视频会员" && count(rv) == 18 }
        rv.scrollBy(0, 100_000)
        waitUntil("视频会员's second page") { count(rv) == 22 }

        cat.findViewById<EditText>(R.id.etSearch).setText("体验")
        waitUntil("the search in 视频会员") { count(rv) == 1 && row(rv, "免费体验卡") != null }
        tapRow(rv, "免费体验卡")
        // The search result row opens the product whose extra_tid is 7.
        assertEquals(7, next(tabs, ToolDetailActivity::class.java).intent.getIntExtra("extra_tid", 0))
    }

    @Test
    fun productDetailShowsCoverPriceStockAlertAndDescriptionImagesThenBuys() {
        val tabs = login()
        val d = openFromHome(tabs, "王者点券 60 点卡").awaitLoaded()
        assertEquals("¥6.00", d.text(R.id.tvPrice))
        assertEquals("库存 6", d.text(R.id.tvStock))
        assertEquals("自动发货", d.text(R.id.badge))
        assertEquals("卡密发放后不退不换，请确认后下单。", d.text(R.id.tvAlert))
        assertTrue(d.text(R.id.tvDesc).contains("自动发卡，付款后立即显示卡密。"))
        assertFalse(d.findViewById<View>(R.id.specBox).isShown)
        // The cover loads after the text, so its drawable is awaited before checking that the
        // placeholder is hidden.
        waitUntil("the cover image") { d.findViewById<ImageView>(R.id.ivImage).drawable != null }
        assertFalse(d.findViewById<View>(R.id.tvPlaceholder).isShown)
        val desc = d.findViewById<TextView>(R.id.tvDesc)
        // Description images are ImageSpans whose drawable becomes a BitmapDrawable only once the
        // image has loaded.
        waitUntil("the description image") {
            (desc.text as Spanned).getSpans(0, desc.text.length, ImageSpan::class.java)
                .any { it.drawable is android.graphics.drawable.BitmapDrawable }
        }
        assertEquals("立即购买", d.text(R.id.btnBuy))
        tap(d.findViewById(R.id.btnBuy))
        val buy = next(d, BuyActivity::class.java).awaitForm()
        assertEquals("王者点券 60 点卡", buy.text(R.id.tvName))
    }

    @Test
    fun buyPaysFromBalanceAndShowsTheDeliveredCards() {
        val tabs = login()
        val buy = buyFromHome(tabs, "王者点券 60 点卡")
        assertEquals("¥100.00", buy.text(R.id.tvBalance))
        // One tap takes the quantity to 2: 2 × ¥6.00 = ¥12.00, leaving ¥100.00 − ¥12.00 = ¥88.00.
        tap(buy.findViewById(R.id.btnPlus))
        assertEquals("2", buy.text(R.id.etNum))
        assertEquals("¥12.00", buy.text(R.id.tvPay))
        assertEquals("¥88.00", buy.text(R.id.tvAfter))

        buy.submitAndConfirm("应付金额：¥12.00")
        waitUntil("the result sheet") { dialogText().contains("购买成功，已发货") }
        val cards = "卡号：DQ60-0001 密码：P7K2-91QX\n卡号：DQ60-0002 密码：M3C8-44ZA"
        assertTrue(dialogText(), dialogText().contains(cards))
        assertEquals(88.0, stub.balance("demo"), 0.001)

        // The copied text holds both cards, one per line, as in the sheet.
        tapDialog(R.id.btnCancel) // 复制卡密
        assertEquals(cards, clipboard())
        tapDialog(R.id.btnNeutral) // 我的订单
        val list = next(buy, OrderListActivity::class.java)
        waitUntil("the buy screen to close") { buy.isFinishing }
        val rv = orderList(list).findViewById<RecyclerView>(R.id.recyclerView)
        // Two orders: the new one and the one already held by demo.
        waitUntil("the new order in the list") { count(rv) == 2 }
    }

    @Test
    fun notEnoughBalanceKeepsTheOrderForRechargeAndRetry() {
        val tabs = login("bob", "bob12345")
        val buy = buyFromHome(tabs, "王者点券 60 点卡")
        assertEquals("余额不足", buy.text(R.id.tvAfter))
        buy.submitAndConfirm("余额不足 ¥6.00")
        waitUntil("the pay-failed dialog") { dialogText().contains("支付未完成") }
        assertTrue(dialogText().contains("订单已创建"))
        tapDialog(R.id.btnNeutral) // 去充值
        // Reads the recharge intent but does not build that screen; the top-up below goes to the
        // API directly.
        assertEquals(RechargeActivity::class.java.name, shadowOf(buy).nextStartedActivity.component!!.className)
        waitUntil("the retry label") { buy.text(R.id.btnSubmit) == "重试支付" }

        // After the ¥50 top-up and the ¥6.00 order, bob holds 44, which holds only if he started
        // at 0.
        appCalls(tabs) { ApiRouter.redeem("JKK-050-BBBB-0002") } // bob tops up ¥50 on the recharge screen
        tap(buy.findViewById(R.id.btnSubmit))
        // Paying again for the order already created shows a continue dialog instead of creating a
        // second order.
        waitUntil("the continue dialog") { dialogText().contains("你已提交过这笔订单") }
        tapDialog(R.id.btnOk)
        waitUntil("the result sheet") { dialogText().contains("卡号：DQ60-0001 密码：P7K2-91QX") }
        assertEquals(44.0, stub.balance("bob"), 0.001)

        tapDialog(R.id.btnNeutral) // 我的订单
        val list = orderList(next(buy, OrderListActivity::class.java))
        waitUntil("bob's one order") { list.text(R.id.tvFooter) == "已显示 1 / 共 1 条 · 已全部加载" }
    }

    @Test
    fun ordersListHasFiveTabsAndPages() {
        val tabs = login()
        // 12 new orders plus demo's existing one make the 13 the footer counts: 10 on page one, 3
        // on page two.
        appCalls(tabs) { // 11 unpaid orders and one paid top-up waiting for processing
            repeat(11) { OrderPayHelper.submitOrder(4, 1, 0, mapOf(1 to "13800000009")) }
            OrderPayHelper.buy(4, 1, 0, mapOf(1 to "13800000009"))
        }
        tabs.select(R.id.nav_profile)
        waitUntil("my orders") { tabs.findViewById<View>(R.id.funcMyOrder)?.isShown == true }
        tap(tabs.findViewById(R.id.funcMyOrder))
        val list = orderList(next(tabs, OrderListActivity::class.java))
        val rv = list.findViewById<RecyclerView>(R.id.recyclerView)
        val tabBox = list.findViewById<ViewGroup>(R.id.boxTabs)
        assertEquals(listOf("全部", "待付款", "待处理", "已发货", "售后"), texts(tabBox))
        waitUntil("page 1") { list.text(R.id.tvFooter) == "已显示 10 / 共 13 条 · 上拉加载更多" }
        rv.scrollBy(0, 100_000)
        waitUntil("page 2") { list.text(R.id.tvFooter) == "已显示 13 / 共 13 条 · 已全部加载" }

        // An empty footer means the tab shows its empty view instead of a footer.
        fun tab(label: String, footer: String) {
            tap((0 until tabBox.childCount).map { tabBox.getChildAt(it) }.first { (it as TextView).text.toString() == label })
            waitUntil("the $label tab") { list.text(R.id.tvFooter) == footer || (footer.isEmpty() && list.findViewById<View>(R.id.empty).isShown) }
        }
        tab("待付款", "当前筛选（待付款）已显示 10 条 · 服务端共 11 条 · 上拉加载更多")
        // Only the paid top-up is waiting for processing; the 11 unpaid ones count under 待付款.
        tab("待处理", "当前筛选（待处理）已显示 1 条 · 服务端共 1 条 · 已全部加载")
        waitUntil("the pending row") { row(rv, "话费代充 50 元")?.let { texts(it).contains("待处理") } == true }
        tab("已发货", "当前筛选（已发货）已显示 1 条 · 服务端共 1 条 · 已全部加载")
        tab("售后", "")
        assertEquals("没有售后中的订单", list.text(R.id.tvEmptySub))
    }

    @Test
    fun orderDetailCopiesTheResultAndRefundsAPendingOrder() {
        val tabs = login()
        appCalls(tabs) { OrderPayHelper.buy(4, 1, 0, mapOf(1 to "13800000009")) } // paid, waiting for processing
        // The paid top-up costs ¥49.50: 100 − 49.5 = 50.5.
        assertEquals(50.5, stub.balance("demo"), 0.001)
        tabs.select(R.id.nav_profile)
        waitUntil("my orders") { tabs.findViewById<View>(R.id.funcMyOrder)?.isShown == true }
        tap(tabs.findViewById(R.id.funcMyOrder))
        val listAct = next(tabs, OrderListActivity::class.java)
        val rv = orderList(listAct).findViewById<RecyclerView>(R.id.recyclerView)

        tapRow(rv, "王者点券 60 点卡") // the card order of March, shipped
        val shipped = next(listAct, OrderDetailActivity::class.java)
        waitUntil("the shipped order") { shipped.text(R.id.tvStatus) == "已完成" }
        assertEquals("卡号：DQ60-0000 密码：OLD0-0000", shipped.text(R.id.tvResult))
        assertFalse(shipped.findViewById<View>(R.id.btnRefund).isShown)
        tap(shipped.findViewById(R.id.btnCopyResult))
        assertEquals("卡号：DQ60-0000 密码：OLD0-0000", clipboard())

        tapRow(rv, "话费代充 50 元")
        val pending = next(listAct, OrderDetailActivity::class.java)
        waitUntil("the pending order") { pending.text(R.id.tvStatus) == "待处理" }
        assertEquals("¥49.50", pending.text(R.id.tvMoney))
        assertEquals("13800000009", pending.text(R.id.tvAccount))
        tap(pending.findViewById(R.id.btnRefund))
        waitUntil("the refund dialog") { dialogText().contains("退款金额 ¥49.50 将退回余额") }
        tapDialog(R.id.btnOk)
        waitUntil("the refunded order") { pending.text(R.id.tvStatus) == "已撤回" }
        assertFalse(pending.findViewById<View>(R.id.btnRefund).isShown)
        assertTrue(pending.text(R.id.tvNote).startsWith("该订单已退款/撤回"))
        // The refund returns the ¥49.50: 50.5 + 49.5 = 100.
        assertEquals(100.0, stub.balance("demo"), 0.001)
    }
}
