/*
 * Drives the points mall, invite, supplier, daily check-in and member level screens, each opened
 * from its Profile tile through fromProfile, and checks both what they show and what they change.
 * Each test waits for the screen's first load, asserts the rendered rows, then taps a button and
 * answers the dialogs in the order the screen raises them. Money and points are read back from the
 * screen and from stub.balance, so a step that moves them is checked on both sides.
 */
package com.example.loginapp

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.account.CheckinActivity
import com.example.loginapp.account.InviteActivity
import com.example.loginapp.account.LevelActivity
import com.example.loginapp.account.PointsActivity
import com.example.loginapp.account.SupplierActivity
import com.example.loginapp.data.ApiRouter
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Points mall, invite, supplier, daily check-in and member level, each from its Profile tile. */
class AccountPerksTest : AccountSteps() {

    /**
     * getChildAt returns the laid-out child, not the adapter position, so on a RecyclerView row(i)
     * is the i-th item only while no row has scrolled off, which holds for the four goods here.
     */
    private fun RecyclerView.row(i: Int): View = getChildAt(i)
    private fun ViewGroup.row(i: Int): View = getChildAt(i)

    /**
     * The fourth seeded good is changed before the screen opens, so the first load already sees
     * it: row 3 must read 已兑完, stay disabled and show a stock of 0, not -1.
     */
    @Test
    fun pointsMallRedeemsAGoodForItsPoints() {
        // The sold-out good's stock comes as -1.
        seed().getAsJsonObject("points").getAsJsonArray("goods")[3].asJsonObject.addProperty("stock", -1)
        val pts = fromProfile(R.id.funcPoints, PointsActivity::class.java)
        val rv = pts.findViewById<RecyclerView>(R.id.rv)
        // The goods and the points header are awaited together, so the asserts below never see one
        // loaded without the other.
        waitUntil("the goods") { rv.childCount == 4 && pts.text(R.id.tvPoint) == "300" }
        assertEquals("消费每 ¥100 得 1 积分", pts.text(R.id.tvRate))
        assertEquals(listOf("5 元余额券", "兑换后 5 元直接加到余额", "需 100 积分", "剩余 10 件", "兑换"), texts(rv.row(0)))
        assertEquals("不限库存", rv.row(2).text(R.id.tvStock))
        assertEquals("已兑完", rv.row(3).text(R.id.btnRedeem))
        assertEquals("剩余 0 件", rv.row(3).text(R.id.tvStock))
        assertFalse(rv.row(3).findViewById<View>(R.id.btnRedeem).isEnabled)

        // Redeeming row 1 costs 250 of the 300 points, so afterwards the header must read 50 and
        // that good's stock must fall from 2 to 1. The first dialog is the confirmation and the
        // second is the result.
        assertEquals("剩余 2 件", rv.row(1).text(R.id.tvStock))
        rv.row(1).findViewById<View>(R.id.btnRedeem).performClick()
        answer("确定消耗 250 积分兑换「王者点券 60（积分兑换）」吗？")
        answer("DQ-PT-0001 / PT1-AAAA")
        waitUntil("the points and stock after") { pts.text(R.id.tvPoint) == "50" && rv.row(1).text(R.id.tvStock) == "剩余 1 件" }

        // With 50 points left, the 100-point good is refused after confirming, and the header
        // stays at 50, so a refusal must not change the balance.
        rv.row(0).findViewById<View>(R.id.btnRedeem).performClick()
        answer("确认兑换")
        answer("积分不足（需要 100，当前 50）")
        assertEquals("50", pts.text(R.id.tvPoint))
    }

    @Test
    fun inviteShowsTheLinkInviteesAndRebates() {
        // bob, invited by demo, buys a card with money from a recharge card key.
        login("bob", "bob12345")
        // The recharge, order and payment go straight through ApiRouter. The logout lets
        // fromProfile sign in as its default account (ID 1001), whose invite page should then list
        // this one order's rebate.
        runBlocking {
            ApiRouter.redeem("JKK-050-BBBB-0002")
            val order = ApiRouter.post("api/order", mapOf("tid" to "1", "num" to "1"))
            ApiRouter.post("api/order/pay", mapOf("orderid" to order.get("orderid").asString))
            ApiRouter.logout()
        }
        val inv = fromProfile(R.id.funcInvite, InviteActivity::class.java)
        // The invitee count and the rebate total are awaited together, so the asserts below read a
        // fully loaded page.
        waitUntil("the invite page") { inv.text(R.id.tvCount) == "1 人" && inv.text(R.id.tvTotal) == "0.30" }
        assertEquals(listOf("5 %", "0.00"), listOf(inv.text(R.id.tvPct), inv.text(R.id.tvFrozen)))
        assertEquals(stub.baseUrl() + "/?ref=1001", inv.text(R.id.tvUrl))
        assertEquals("邀请码（我的推广 ID）：1001", inv.text(R.id.tvCode))
        assertEquals("我的下级（1 人）", inv.text(R.id.tvSubsTitle))
        assertEquals(listOf("B", "b*b", "ID.1003 · 注册于 2024-02-01 08:00:00", "正常"), texts(inv.findViewById(R.id.rvSubs)))
        // With a single rebate, its order line comes first and its +0.30 amount comes last.
        val log = texts(inv.findViewById(R.id.rvLogs))
        assertEquals("下级 bob 订单 #2", log[0])
        assertEquals("+0.30", log.last())

        // Copy must put exactly the shown invite URL on the system clipboard; primaryClip!! fails
        // the test if nothing was copied.
        inv.tap(R.id.btnCopy)
        val clip = (inv.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(stub.baseUrl() + "/?ref=1001", clip.getItemAt(0).text.toString())
    }

    @Test
    fun supplierPageShowsItsRulesAndOpens() {
        // Before opening, the open button shows and the quota card is hidden; once the account is
        // a supplier, the button is checked gone.
        val sup = fromProfile(R.id.funcSupplier, SupplierActivity::class.java)
        waitUntil("the supplier page") { sup.text(R.id.tvState) == "未开通" }
        assertTrue(sup.text(R.id.tvNote).endsWith("；上架商品需总站审核通过后才会在商城售卖。"))
        assertTrue(sup.findViewById<View>(R.id.btnOpen).isShown)
        assertFalse(sup.findViewById<View>(R.id.cardQuota).isShown)

        sup.tap(R.id.btnOpen)
        answer("开通供货权限")
        waitUntil("the opened account") { sup.text(R.id.tvState) == "已开通" }
        assertEquals("供货商编号：5001", sup.text(R.id.tvSid))
        assertEquals("在架商品：0 / 20", sup.text(R.id.tvQuota))
        // The settle text is one string with a full-width space and two line breaks, so any change
        // to its layout must change this literal too.
        assertEquals("货款余额：0.00　结算中冻结：0.00\n结算周期：7 天\n账号余额（与会员共用）：100.00", sup.text(R.id.tvSettle))
        assertEquals("允许上架类目：游戏点卡、视频会员", sup.text(R.id.tvCats))
        assertFalse(sup.findViewById<View>(R.id.btnOpen).isShown)
    }

    @Test
    fun checkinCreditsTheRewardAndGrowsTheStreak() {
        // alice signed in yesterday and the day before.
        val ck = fromProfile(R.id.funcCheckin, CheckinActivity::class.java, "alice", "alice123")
        // tvContinue must also be non-empty, so the streak fields are not read before the status
        // request fills them.
        waitUntil("the check-in status") { ck.text(R.id.btnCheckin) == "立即签到" && ck.text(R.id.tvContinue).isNotEmpty() }
        assertEquals(listOf("已连续签到 2 天", "今日可领 0.30", "本轮进度 2 / 7 天"),
            listOf(R.id.tvContinue, R.id.tvReward, R.id.tvCycle).map { ck.text(it) })

        // One tap credits the day's 0.30: the streak goes from 2 to 3, the cycle from 2 / 7 to 3 /
        // 7, and the balance from 500.00 to 500.30, which is checked in the dialog and again on
        // the stub.
        ck.tap(R.id.btnCheckin)
        answer("获得奖励：0.30\n已连续签到：3 天\n当前余额：500.30")
        waitUntil("today's check-in") { ck.text(R.id.btnCheckin) == "今日已签到" }
        assertEquals(listOf("已连续签到 3 天", "今日已领 0.30", "本轮进度 3 / 7 天", "累计获得 0.60"),
            listOf(R.id.tvContinue, R.id.tvReward, R.id.tvCycle, R.id.tvTotal).map { ck.text(it) })
        assertFalse(ck.findViewById<View>(R.id.btnCheckin).isEnabled)
        // The newest check-in is the first child of boxRecent, and its last text is the credited
        // amount.
        assertTrue(texts(ck.findViewById<ViewGroup>(R.id.boxRecent).row(0)).last() == "+0.30")
        assertEquals(500.30, stub.balance("alice"), 0.001)
    }

    @Test
    fun levelUpgradeIsPaidFromTheBalance() {
        val lv = fromProfile(R.id.funcLevel, LevelActivity::class.java)
        val rows = lv.findViewById<ViewGroup>(R.id.boxLevels)
        // Three level rows are awaited. Row 0 is the current level, so it shows 当前 where the other
        // rows show a price and 升级.
        waitUntil("the levels") { rows.childCount == 3 }
        assertEquals(listOf("普通会员", "返点比例 5%", "账户余额 100.00"),
            listOf(R.id.tvCur, R.id.tvRebate, R.id.tvRmb).map { lv.text(it) })
        assertEquals(listOf("普通会员", "当前等级", "当前"), texts(rows.row(0)))
        assertEquals(listOf("VIP 会员", "返点 3%", "30.00", "升级"), texts(rows.row(1)))
        assertEquals(listOf("钻石会员", "返点 6%", "88.00", "升级"), texts(rows.row(2)))

        // Upgrading to VIP takes 30.00 from the 100.00 balance and leaves 70.00. The diamond row's
        // price falls by the same 30.00, from 88.00 to 58.00.
        rows.row(1).findViewById<View>(R.id.btnUpgrade).performClick()
        answer("升级到「VIP 会员」需支付 30.00")
        answer("已升级为 VIP 会员")
        waitUntil("the new level") { lv.text(R.id.tvCur) == "VIP 会员" }
        assertEquals("账户余额 70.00", lv.text(R.id.tvRmb))
        assertEquals(listOf("VIP 会员", "当前等级", "当前"), texts(rows.row(1)))
        assertEquals(listOf("钻石会员", "返点 6%", "58.00", "升级"), texts(rows.row(2)))
        assertEquals(70.0, stub.balance("demo"), 0.001)
    }

    @Test
    fun secondCheckinAndUpgradeWithoutMoneyAreRefused() {
        // This account's balance is 0.10, below the 30.00 VIP price, so the same login serves both
        // refusals.
        val ck = fromProfile(R.id.funcCheckin, CheckinActivity::class.java, "bob", "bob12345")
        waitUntil("the check-in status") { ck.text(R.id.btnCheckin) == "立即签到" && ck.text(R.id.tvContinue).isNotEmpty() }
        // The same account signs in on another device while this screen is open.
        runBlocking { ApiRouter.post("api/checkin") }
        // The sign-in made through ApiRouter does not refresh this screen, so the button still
        // offers 立即签到. The tap must be refused by the server and leave the balance at 0.10.
        ck.tap(R.id.btnCheckin)
        answer("今天已经签到过了")
        assertEquals(0.10, stub.balance("bob"), 0.001)

        // tabs is still the Profile tab underneath, so the level screen is opened from it with
        // next.
        tabs.tap(R.id.funcLevel)
        val lv = next(tabs, LevelActivity::class.java)
        val rows = lv.findViewById<ViewGroup>(R.id.boxLevels)
        waitUntil("the levels") { rows.childCount == 3 }
        rows.row(1).findViewById<View>(R.id.btnUpgrade).performClick()
        answer("确认升级")
        // After the confirmation, the upgrade is refused for lack of money, and the level and the
        // balance must both stay as they were.
        answer("余额不足，升级需 ¥30.00")
        assertEquals("普通会员", lv.text(R.id.tvCur))
        assertEquals(0.10, stub.balance("bob"), 0.001)
    }
}
