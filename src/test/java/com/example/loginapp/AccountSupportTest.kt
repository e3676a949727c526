/*
 * Checks the Message tab and the ticket screens: the unread count and mark-read action, the ticket
 * list with its stats and a second page, a new ticket with three pictures, and the new-ticket
 * form's refusals. Tickets come both from ApiRouter calls, which fill the list past one page, and
 * from the form, and each result is read back from the screens and from the API. rowAt scrolls the
 * list and waits for a row to be bound; the paging and detail steps rely on it.
 */
package com.example.loginapp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.account.TicketDetailActivity
import com.example.loginapp.account.TicketListActivity
import com.example.loginapp.account.TicketNewActivity
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.ui.HomeFragment
import com.example.loginapp.ui.MessageFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The Message tab and the tickets: list, detail with pictures, a new ticket. */
class AccountSupportTest : AccountSteps() {

    /**
     * Returns the bound item view at an adapter position, scrolling there first. Scrolling to the
     * last loaded row is also how the paging test gets the list to ask for its next page.
     */
    private fun RecyclerView.rowAt(pos: Int): View {
        // Asked on each step: a page that lands while the list lays out is shown only at its next layout.
        waitUntil("row $pos") { scrollToPosition(pos); findViewHolderForAdapterPosition(pos) != null }
        return findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Lists children in layout order; for a RecyclerView these are only the rows laid out at the
     * moment.
     */
    private fun ViewGroup.children() = (0 until childCount).map { getChildAt(it) }

    @Test
    fun messageTabListsMessagesAndMarksOneRead() {
        // The login screen finishing is the sign that the main tabs were started from it.
        val main = openLogin()
        main.submit("demo", "demo123")
        waitUntil("the main tabs") { main.isFinishing }
        // Recreated as after a rotation: the restored Home tab is the one hidden when Messages shows.
        tabs = nextKept(main, MainTabActivity::class.java).recreate().get()
        // Setting the nav selection switches the fragment. The filter below then requires exactly
        // one visible fragment in the container, so a restored Home tab left showing would fail
        // it.
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_message
        waitUntil("the messages") { tabs.findViewById<TextView>(R.id.tvUnread)?.text?.toString() == "2 条未读消息" }
        assertEquals(listOf("MessageFragment"), tabs.supportFragmentManager.fragments.filter { it.id == R.id.fragmentContainer && !it.isHidden }.map { it.javaClass.simpleName })
        val rv = tabs.supportFragmentManager.fragments.first { it is MessageFragment }.requireView().findViewById<RecyclerView>(R.id.rv)
        // Messages are listed newest first, and only the unread first row shows its dot.
        assertEquals(listOf("订单已发货", "欢迎使用演示商城"), rv.children().map { it.text(R.id.tvTitle) })
        assertTrue(rv.getChildAt(0).findViewById<View>(R.id.tvDot).isShown)

        // Marking the first message read must change the header to one unread, hide its dot, keep
        // the second message's read action and bring the server's unread count down to 1.
        rv.getChildAt(0).findViewById<View>(R.id.tvRead).performClick()
        waitUntil("one message left unread") { tabs.text(R.id.tvUnread) == "1 条未读消息" }
        assertFalse(rv.getChildAt(0).findViewById<View>(R.id.tvDot).isShown)
        assertTrue(rv.getChildAt(1).findViewById<View>(R.id.tvRead).isShown)
        assertEquals(1, runBlocking { ApiRouter.get("api/message") }.get("unread").asInt)
        // Going back Home after the recreate must reuse the restored HomeFragment, not add a
        // second one.
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_home
        idle()
        assertEquals(1, tabs.supportFragmentManager.fragments.count { it is HomeFragment })
    }

    @Test
    fun ticketListShowsStatsPagesAndOpensTheDetail() {
        openProfile()
        runBlocking {
            // Twenty-one tickets of type 3, shown as 其他, plus the one already seeded make 22. The
            // first page holds 20 of them, so two wait for the second page.
            repeat(21) { ApiRouter.post("api/ticket/submit", mapOf("type" to "3", "content" to "第 ${it + 1} 个问题的描述")) }
        }
        tabs.tap(R.id.funcTicket)
        val list = next(tabs, TicketListActivity::class.java)
        val rv = list.findViewById<RecyclerView>(R.id.rv)
        waitUntil("the first page") { list.text(R.id.tvCount) == "我的工单（22）" }
        assertEquals(listOf("全部 22", "待处理 21", "处理中 0", "已完成 1"),
            listOf(R.id.tvStatAll, R.id.tvStatWait, R.id.tvStatDoing, R.id.tvStatDone).map { list.text(it) })
        assertEquals(20, rv.adapter!!.itemCount)
        assertEquals(listOf("#22", "其他", "待处理", "第 21 个问题的描述"), texts(rv.rowAt(0)).take(4))

        // Binding row 19, the last row of the first page, is expected to load the other two. Row
        // 21 is then the oldest, seeded ticket #1.
        rv.rowAt(19)
        waitUntil("the second page") { rv.adapter!!.itemCount == 22 }
        val first = rv.rowAt(21)
        assertEquals(listOf("#1", "订单问题", "已完成", "卡密无法使用，请核实。"), texts(first).take(4))
        first.performClick()
        val detail = next(list, TicketDetailActivity::class.java)
        waitUntil("the detail") { detail.text(R.id.tvNo) == "工单 #1" }
        assertEquals(listOf("已完成", "订单问题", "卡密无法使用，请核实。"),
            listOf(R.id.tvStatus, R.id.tvType, R.id.tvContent).map { detail.text(it) })
        // The order line may be a labelled text ending in #1） or the bare #1, so both are
        // accepted.
        assertTrue(detail.text(R.id.tvOrder).endsWith("#1）") || detail.text(R.id.tvOrder) == "#1")
        // Ticket #1 has no pictures, so its picture card stays hidden.
        assertFalse(detail.findViewById<View>(R.id.cardPics).isShown)
    }

    @Test
    fun newTicketWithPicturesShowsInTheListAndItsDetail() {
        openProfile()
        tabs.tap(R.id.funcTicket)
        // Keeping the controller lets the test pause the list while the form is open and resume it
        // afterwards, as happens when a user leaves and returns.
        val listCtl = nextKept(tabs, TicketListActivity::class.java)
        val list = listCtl.get()
        waitUntil("the list") { list.text(R.id.tvCount) == "我的工单（1）" }
        list.tap(R.id.btnNewTicket)
        listCtl.pause()
        val form = next(list, TicketNewActivity::class.java)
        val types = form.findViewById<ViewGroup>(R.id.boxTypes)
        waitUntil("the ticket types") { types.childCount == 4 }
        // Type 1 is chosen; the form title and the tick must follow that choice.
        types.getChildAt(1).performClick()
        assertEquals("问题描述（充值问题）", form.text(R.id.tvFormTitle))
        assertEquals("✓", types.getChildAt(1).text(R.id.tvTick))
        form.type(R.id.etOrderId, "1")
        form.type(R.id.etContent, "充值后余额没有变化，请帮忙查看")

        val pics = form.findViewById<ViewGroup>(R.id.boxPics)
        // Each round taps the last child of boxPics, answers the picker and waits for the count in
        // the hint. After three pictures, boxPics holds exactly 3 children, so no add tile is left
        // at the limit.
        for (i in 1..3) {
            pics.getChildAt(pics.childCount - 1).performClick()
            pickPicture(form, "shot$i.png")
            waitUntil("picture $i") { form.text(R.id.tvPicHint) == "凭证图片（选填）已选 $i / 3 张" }
        }
        assertEquals(3, pics.childCount)
        // The submit shows the new number #2, and the form closes itself.
        form.tap(R.id.btnSubmit)
        answer("工单编号：#2")
        assertTrue(form.isFinishing)

        listCtl.resume()
        waitUntil("the new ticket in the list") { list.text(R.id.tvCount) == "我的工单（2）" }
        val row = list.findViewById<RecyclerView>(R.id.rv).rowAt(0)
        // The fifth text is the picture summary that the list shows for a ticket with pictures.
        assertEquals(listOf("#2", "充值问题", "待处理", "充值后余额没有变化，请帮忙查看", "共 3 张凭证图，点击看大图"), texts(row).take(5))
        row.performClick()
        val detail = next(list, TicketDetailActivity::class.java)
        val box = detail.findViewById<ViewGroup>(R.id.boxPics)
        // The test waits until all three thumbnails show the uploaded bitmap rather than the
        // ic_feedback art.
        waitUntil("the pictures") {
            box.childCount == 3 && box.children().all { showsPicture(it.findViewById(R.id.ivPic), R.drawable.ic_feedback) }
        }
        assertEquals("凭证图片（3 张）", detail.text(R.id.tvPicsTitle))
        assertTrue(detail.text(R.id.tvOrder).endsWith("#1）") || detail.text(R.id.tvOrder) == "#1")
        // Tapping a thumbnail opens the large picture in a dialog.
        box.getChildAt(0).findViewById<View>(R.id.ivPic).performClick()
        waitUntil("the big picture") { dialogText().contains("图片仅你本人和客服可见。") }
    }

    @Test
    fun newTicketFormRejectsBadInput() {
        openProfile()
        tabs.tap(R.id.funcTicket)
        val list = next(tabs, TicketListActivity::class.java)
        list.tap(R.id.btnNewTicket)
        val form = next(list, TicketNewActivity::class.java)
        val types = form.findViewById<ViewGroup>(R.id.boxTypes)
        waitUntil("the ticket types") { types.childCount == 4 }

        // The content is filled but no type is chosen, so the type rule fires first. Then come the
        // digit check on the order id, the server's order check, and last the empty description.
        form.type(R.id.etContent, "充值后余额没有变化")
        form.tap(R.id.btnSubmit)
        answer("请先选择本次工单的问题类型")
        types.getChildAt(0).performClick()
        form.type(R.id.etOrderId, "A12")
        form.tap(R.id.btnSubmit)
        answer("关联订单号只能填写数字")
        // 999 passes the digit check, so it is the server that refuses it.
        form.type(R.id.etOrderId, "999")
        form.tap(R.id.btnSubmit)
        answer("订单不存在或不属于当前账号")
        form.type(R.id.etOrderId, "")
        form.type(R.id.etContent, "")
        form.tap(R.id.btnSubmit)
        answer("请描述你遇到的问题")
        assertFalse(form.isFinishing)
        // Only the seeded ticket exists, so none of the refused submits created one.
        assertEquals(1, runBlocking { ApiRouter.get("api/ticket") }.get("total").asInt)
    }
}
