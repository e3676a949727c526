/*
 * Drives the wallet screens that open from Profile through Robolectric against the stub server.
 * Each test asserts on both what the screens and dialogs show and what the stub holds afterwards,
 * such as `stub.balance`, so a screen that looks right but moved the wrong amount still fails.
 * Screens are reached by tapping Profile tiles, by `next` on the activity that the last tap
 * started, or by `start` when a fresh page must reload server state. `stub.hold` predicates count
 * requests or hold them back, which lets the tests check double taps and replies that arrive late.
 */
package com.example.loginapp

import android.app.Activity
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.ui.FundLogActivity
import com.example.loginapp.ui.PaycodeActivity
import com.example.loginapp.ui.TransferActivity
import com.example.loginapp.ui.WithdrawActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.time.Duration
import java.util.function.Predicate
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The wallet from Profile's tiles: online recharge, card keys, withdraw, payout accounts, transfer, fund log. */
class WalletTest : StubTest() {

    // ---------- recharge ----------

    private fun openRecharge(): RechargeActivity {
        // Waits for all five preset amounts and the seeded ¥100.00 balance, so that later taps act
        // on a fully loaded page and not on a half-filled grid.
        val rc = fromProfile(R.id.funcRecharge, RechargeActivity::class.java)
        waitUntil("presets and balance") {
            rc.findViewById<ViewGroup>(R.id.gridAmount).childCount == 5 && rc.text(R.id.tvCurBalance) == "¥100.00"
        }
        return rc
    }

    /** Submits [amount] and opens the pay page that the recharge screen starts. */
    private fun pay(rc: RechargeActivity, amount: String): Pair<PayWebActivity, android.content.Intent> {
        // The amount is typed even when a preset was tapped, so the submitted value is always the
        // given string.
        rc.type(R.id.etAmount, amount)
        rc.tap(R.id.btnSubmitRecharge)
        // `peekNextStartedActivity` leaves the intent queued, and the request is kept so the test
        // can later hand the pay page's result back to the recharge screen with `receiveResult`.
        waitUntil("the pay page") { shadowOf(rc).peekNextStartedActivity() != null }
        val request = shadowOf(rc).peekNextStartedActivity()
        val pay = next(rc, PayWebActivity::class.java)
        waitUntil("the balance snapshot") {
            // Reads the private field by reflection and waits until it is zero or more, which the
            // test takes to mean the pay page has recorded the balance it will compare against on
            // return.
            PayWebActivity::class.java.getDeclaredField("balanceBefore").apply { isAccessible = true }.getDouble(pay) >= 0
        }
        return pay to request
    }

    /** The gateway sends the browser to the return URL: the page's WebViewClient sees it. */
    private fun returnFromGateway(pay: PayWebActivity) {
        val web = pay.findViewById<WebView>(R.id.webPay)
        val back = pay.intent.getStringExtra(PayWebActivity.EXTRA_RETURN_URL)!!
        // A true return means the page's WebViewClient handles the return URL itself instead of
        // loading it, which is what starts the credit check.
        assertTrue(shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, back))
    }

    @Test
    fun rechargeOnlineIsCreditedOnceTheGatewayMarksItPaid() {
        val rc = openRecharge()
        // The screen lists Alipay with its check mark, and the tip shows the ¥1 to ¥5,000 range
        // and the two bonus tiers used below.
        assertTrue(screenText(rc).contains("支付宝  ✓"))
        assertTrue(rc.text(R.id.tvRechargeTip).startsWith("单笔充值 ¥1.00 ~ ¥5,000.00\n充值满 ¥100.00 送 ¥5.00\n充值满 ¥500.00 送 ¥30.00"))
        val grid = rc.findViewById<ViewGroup>(R.id.gridAmount)
        (0 until grid.childCount).map { grid.getChildAt(it) as TextView }.first { it.text == "100 元" }.performClick()
        assertEquals("100", rc.text(R.id.etAmount))

        val (pay, request) = pay(rc, "100")
        val payUrl = pay.intent.getStringExtra(PayWebActivity.EXTRA_PAY_URL)!!
        assertEquals(payUrl, shadowOf(pay.findViewById<WebView>(R.id.webPay)).lastLoadedUrl)
        // Marks the trade named in the pay URL's `trade_no` as paid on the stub, standing in for
        // the gateway. Without this call, the return gives the unverified result checked in the
        // next test.
        assertTrue(stub.markPaid(Uri.parse(payUrl).getQueryParameter("trade_no")!!))
        returnFromGateway(pay)
        // The ¥100.00 recharge reaches the ¥100.00 tier, so it earns the ¥5.00 bonus: 100 + 100 +
        // 5 = 205.
        answer("充值已到账：余额 ¥100.00 → ¥205.00")
        assertTrue(pay.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(pay).resultCode)

        // Robolectric does not route a finished activity's result back on its own, so the recharge
        // screen receives it explicitly here before it refreshes its balance.
        shadowOf(rc).receiveResult(request, shadowOf(pay).resultCode, shadowOf(pay).resultIntent)
        waitUntil("the new balance") { rc.text(R.id.tvCurBalance) == "¥205.00" }
        assertTrue(screenText(rc).contains("充值已到账"))
        assertEquals(205.0, stub.balance("demo"), 0.001)
    }

    @Test
    fun rechargeChecksAmountsAndAnUnpaidTradeIsNotCredited() {
        val rc = openRecharge()
        // An empty amount and ¥0.50, which is below the ¥1.00 minimum, are both refused with their
        // own messages.
        rc.type(R.id.etAmount, ""); rc.tap(R.id.btnSubmitRecharge); answer("请输入正确的充值金额。")
        rc.type(R.id.etAmount, "0.5"); rc.tap(R.id.btnSubmitRecharge); answer("单笔充值 ¥1.00 ~ ¥5,000.00。")
        // Neither refused amount started the pay page.
        assertEquals(null, shadowOf(rc).peekNextStartedActivity())

        val (pay, _) = pay(rc, "10")
        // Here the trade was never marked paid, so returning from the gateway finds the balance
        // unchanged and finishes with `RESULT_PAID_UNVERIFIED` instead of `RESULT_OK`.
        returnFromGateway(pay)
        answer("未查询到到账记录（余额仍为 ¥100.00）")
        assertEquals(PayWebActivity.RESULT_PAID_UNVERIFIED, shadowOf(pay).resultCode)
        assertEquals(100.0, stub.balance("demo"), 0.001)

        // Open in browser: a form made from pay_params goes with its parameters; a form alone has no address.
        val url = stub.baseUrl() + "/pay/submit"
        // The pay page is started directly with only a URL and JSON parameters, to test the
        // open-in-browser button apart from the recharge flow.
        val posted = start(PayWebActivity::class.java, android.content.Intent(rc, PayWebActivity::class.java)
            .putExtra(PayWebActivity.EXTRA_PAY_URL, url).putExtra(PayWebActivity.EXTRA_PAY_PARAMS_JSON, """{"trade_no":"R1","money":"10"}"""))
        posted.tap(R.id.btnBrowser)
        // The parameters are appended as a query string in their JSON order, giving
        // `…/pay/submit?trade_no=R1&money=10`.
        assertEquals("$url?trade_no=R1&money=10", shadowOf(posted).nextStartedActivity.dataString)
        val form = start(PayWebActivity::class.java, android.content.Intent(rc, PayWebActivity::class.java)
            .putExtra(PayWebActivity.EXTRA_FORM_HTML, "<form></form>"))
        form.tap(R.id.btnBrowser)
        // With only form HTML there is no address to open, so no browser intent is started.
        assertEquals(null, shadowOf(form).nextStartedActivity)
    }

    @Test
    fun redeemCardKeyCreditsOnceAndRefusesUsedOrUnknownKeys() {
        val rc = openRecharge()
        rc.tap(R.id.tabCard)
        // Switching to the card tab shows the card-key panel.
        assertTrue(rc.findViewById<View>(R.id.panelCard).isShown)
        assertEquals("请输入加款卡/兑换卡卡密", rc.findViewById<EditText>(R.id.etCardKey).hint.toString())
        rc.type(R.id.etCardKey, "JKK-100-AAAA-0001")
        rc.tap(R.id.btnSubmitCard)
        waitUntil("the result") { dialogText().contains("兑换结果") }
        // The JKK-100 key credits ¥100.00, taking the ¥100.00 seed balance to ¥200.00.
        assertTrue(dialogText().contains("卡密类型：加款卡\n到账金额：¥100.00\n当前余额：¥200.00"))
        answer("兑换结果")
        assertEquals("¥200.00", rc.text(R.id.tvCurBalance))
        assertEquals(200.0, stub.balance("demo"), 0.001)

        // The same key a second time and an empty key are both refused, and the stub balance stays
        // at ¥200.00.
        rc.type(R.id.etCardKey, "JKK-100-AAAA-0001"); rc.tap(R.id.btnSubmitCard); answer("卡密不存在或已被使用")
        rc.type(R.id.etCardKey, ""); rc.tap(R.id.btnSubmitCard); answer("请输入要兑换的卡密。")
        assertEquals(200.0, stub.balance("demo"), 0.001)
    }

    // ---------- withdraw and payout accounts ----------

    @Test
    @Config(qualifiers = "h360dp")
    fun withdrawShowsTheRecordAndLowersTheWithdrawable() {
        openProfile("alice", "alice123")
        runBlocking {
            // Saves a bank-card group for alice through the API before the page opens, so the
            // withdraw page offers two payout ways: the seeded Alipay and this bank card.
            ApiRouter.paycodeSave(mapOf("pay_name_1" to "王小明", "pay_account_1" to "6222020012345678",
                "pay_bank_1" to "招商银行", "pay_branch_1" to "深圳南山支行"))
        }
        tabs.tap(R.id.funcWithdraw)
        val w = next(tabs, WithdrawActivity::class.java)
        waitUntil("the withdraw page") { w.text(R.id.tvWithdrawable) == "¥120.00" && screenText(w).contains("支付宝") }
        assertTrue(screenText(w).contains("alice@alipay.example · 王小明"))
        assertTrue(w.findViewById<View>(R.id.tvNoRecord).isShown)
        // On a short screen both ways are laid out, and the second can be chosen.
        val ways = w.findViewById<ViewGroup>(R.id.boxWays)
        assertEquals(2, ways.childCount)
        // Picks the second way, the bank card, which the confirm message below names.
        ways.getChildAt(1).performClick()
        w.type(R.id.etMoney, "50")
        // The arrival line follows the typed amount before submitting: ¥50.00 less a ¥1.00 fee
        // arrives as ¥49.00.
        assertEquals("预计到账 ¥49.00（手续费 ¥1.00）", w.text(R.id.tvArrive))
        w.tap(R.id.btnSubmit)
        answer("提现金额：¥50.00\n收款方式：银行卡\n预计到账：¥49.00")
        // Withdrawable drops from ¥120.00 to ¥70.00, and the new record shows as pending review.
        waitUntil("the record") { w.text(R.id.tvWithdrawable) == "¥70.00" && texts(w.findViewById(R.id.rvRecords)).contains("待审核") }
        val rows = texts(w.findViewById(R.id.rvRecords))
        assertEquals(listOf("¥50.00", "待审核"), rows.take(2))
        assertTrue(rows.contains("到账 ¥49.00"))
        assertTrue(rows.any { it.startsWith("银行卡 · ") })
        assertFalse(w.findViewById<View>(R.id.tvNoRecord).isShown)
    }

    @Test
    fun withdrawChecksRealNameAmountsAndPayoutWay() {
        // alice: real-named, ¥120 commission, an Alipay account.
        val w = fromProfile(R.id.funcWithdraw, WithdrawActivity::class.java, "alice", "alice123")
        waitUntil("the withdraw page") { w.text(R.id.tvWithdrawable) == "¥120.00" }
        // Three refusals: 0, then 9.99 below the ¥10.00 minimum, then 120.01 above the ¥120.00
        // that can be withdrawn.
        w.type(R.id.etMoney, "0"); w.tap(R.id.btnSubmit); answer("请输入正确的提现金额。")
        w.type(R.id.etMoney, "9.99"); w.tap(R.id.btnSubmit); answer("单笔最低提现 ¥10.00。")
        w.type(R.id.etMoney, "120.01"); w.tap(R.id.btnSubmit); answer("超出可提现余额（可提 ¥120.00）。")
        w.tap(R.id.btnAll)
        // The all button fills in the whole withdrawable amount with two decimals.
        assertEquals("120.00", w.text(R.id.etMoney))
        // Logs out so that the next `fromProfile` call without credentials comes in as demo.
        runBlocking { ApiRouter.logout() }

        // demo: not real-named, so the page says so and the button stays off.
        val d = fromProfile(R.id.funcWithdraw, WithdrawActivity::class.java)
        waitUntil("the real-name gate") { d.findViewById<View>(R.id.boxRealnameTip).isShown }
        assertTrue(d.text(R.id.tvRealnameTip).startsWith("提现前必须先完成实名认证"))
        assertFalse(d.findViewById<View>(R.id.btnSubmit).isEnabled)

        // Real-named now, but without a payout account: the hint and the submit lead to the payout page.
        runBlocking { ApiRouter.post("api/user/realname", mapOf("realname" to "张三", "idcard" to "440305199003074322")) }
        // The page is started again because real-name status was changed through the API, and only
        // a new load shows it.
        val d2 = start(WithdrawActivity::class.java)
        waitUntil("the open form") { d2.findViewById<View>(R.id.btnSubmit).isEnabled && d2.findViewById<View>(R.id.tvNoWay).isShown }
        d2.type(R.id.etMoney, "20"); d2.tap(R.id.btnSubmit)
        answer("还没有可用的收款方式")
        next(d2, PaycodeActivity::class.java)
        // The commission asset is still 25.5, so the submit that led to the payout page took
        // nothing.
        assertEquals(25.5, runBlocking { ApiRouter.walletAssets().rmbtc }, 0.001)
    }

    @Test
    fun payoutAccountsSaveBothGroups() {
        val p = fromProfile(R.id.funcReceive, PaycodeActivity::class.java)
        // Both groups start as not filled in.
        waitUntil("the payout page") { p.text(R.id.tvAlipayState) == "未填写" }
        assertEquals("未填写", p.text(R.id.tvBankState))
        p.type(R.id.etName0, "张三"); p.type(R.id.etAccount0, "zs@alipay.example")
        p.type(R.id.etBank, "招商银行"); p.type(R.id.etBranch, "深圳南山支行")
        p.type(R.id.etName1, "张三"); p.type(R.id.etAccount1, "6222020012345678")
        p.tap(R.id.btnSave)
        // A single save stores the Alipay group and the bank group, and both states change to
        // filled in.
        waitUntil("both groups saved") { p.text(R.id.tvAlipayState) == "已填写" && p.text(R.id.tvBankState) == "已填写" }
        assertTrue(screenText(p).contains("收款信息已保存"))

        // Opened again, the page shows what the server stored.
        val again = start(PaycodeActivity::class.java)
        waitUntil("the stored accounts") { again.text(R.id.etBranch) == "深圳南山支行" }
        assertEquals(listOf("张三", "zs@alipay.example", "招商银行", "张三", "6222020012345678"),
            listOf(R.id.etName0, R.id.etAccount0, R.id.etBank, R.id.etName1, R.id.etAccount1).map { again.text(it) })
        assertEquals("已填写", again.text(R.id.tvBankState))

        // With Alipay paused by the site, its stored account stays filled in and the bank card can still change.
        (seed().getAsJsonObject("withdraw").getAsJsonArray("ways")[0] as JsonObject).addProperty("open", false)
        val paused = start(PaycodeActivity::class.java)
        // The paused Alipay keeps its stored account, and the bank fields are still loaded and
        // editable.
        waitUntil("the paused Alipay") { paused.text(R.id.tvAlipayState) == "已暂停" && paused.text(R.id.etBranch).isNotEmpty() }
        paused.type(R.id.etBranch, "深圳福田支行"); paused.tap(R.id.btnSave)
        waitUntil("the bank card saved") { screenText(paused).contains("收款信息已保存") }
        assertEquals("深圳福田支行", runBlocking { ApiRouter.paycode().payBranch1 })
    }

    @Test
    fun payoutAccountsRefuseAHalfFilledGroup() {
        val p = fromProfile(R.id.funcReceive, PaycodeActivity::class.java)
        waitUntil("the payout page") { p.text(R.id.tvAlipayState) == "未填写" }
        // A group is saved only when all of its fields are filled. A name without an Alipay
        // account is refused, and so are two of the four bank fields.
        p.type(R.id.etName0, "张三"); p.tap(R.id.btnSave); answer("收款人姓名与支付宝账号需全部填写")
        p.type(R.id.etName0, "")
        p.type(R.id.etBank, "招商银行"); p.type(R.id.etAccount1, "6222020012345678")
        p.tap(R.id.btnSave); answer("所属银行、开户行、收款人姓名、银行卡号需全部填写")
        p.type(R.id.etBank, ""); p.type(R.id.etAccount1, "")
        // With every field empty again, nothing differs from what is stored, so the save gives the
        // no-change note instead of an error.
        p.tap(R.id.btnSave)
        waitUntil("the no-change note") { screenText(p).contains("收款信息没有任何改动") }
        // Tapped again while the note fades out, the note stays up.
        val note = p.findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(it.childCount - 1) }
        waitUntil("the note fading out") { note.alpha < 1f }
        p.tap(R.id.btnSave)
        // Advances 300 ms of main-looper time after the second tap. The note must still be up, so
        // the tap kept it from finishing its fade.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(screenText(p).contains("收款信息没有任何改动"))
        val again = start(PaycodeActivity::class.java)
        // A fresh page shows nothing stored, so none of the refused or empty saves wrote anything.
        waitUntil("the stored state") { again.text(R.id.tvAlipayState) == "未填写" && again.text(R.id.etName0).isEmpty() }
        assertEquals("未填写", again.text(R.id.tvBankState))
    }

    // ---------- transfer ----------

    private fun openTransfer(user: String = "demo", pass: String = "demo123", balance: String = "¥100.00"): TransferActivity {
        // The expected balance doubles as the load signal, because the page counts as ready only
        // once it shows.
        val t = fromProfile(R.id.funcTransfer, TransferActivity::class.java, user, pass)
        waitUntil("the transfer page") { t.text(R.id.tvBalance) == balance }
        return t
    }

    @Test
    @Config(qualifiers = "h800dp")
    fun transferMovesMoneyToAnotherUserAndBothSeeTheRecord() {
        val t = openTransfer()
        assertEquals("手续费率 1.0%", t.text(R.id.tvFee))
        t.type(R.id.etUser, "alice"); t.type(R.id.etAmount, "20"); t.type(R.id.etRemark, "午饭")
        t.tap(R.id.btnSubmit)
        // The confirm dialog repeats the payee, the amount and the remark.
        answer("收款方：alice\n转账金额：¥20.00\n备注：午饭")
        waitUntil("the record") { t.text(R.id.tvBalance) == "¥80.00" && screenText(t).contains("转给 alice") }
        assertEquals(listOf("转给 alice", "转出", "午饭"), texts(t.findViewById(R.id.rvRecords)).take(3))
        assertTrue(screenText(t).contains("-¥20.00"))
        assertEquals(80.0, stub.balance("demo"), 0.001)
        // alice receives the ¥20.00 less the 1.0% fee, that is ¥19.80, which takes her to ¥519.80.
        assertEquals(519.8, stub.balance("alice"), 0.001)
        // Three more, so that alice's records reach past a tall screen; the oldest is laid out too.
        runBlocking { repeat(3) { ApiRouter.transferSubmit("alice", "1", "", "rid-$it") } }

        runBlocking { ApiRouter.logout() }
        val a = openTransfer("alice", "alice123", "¥522.77")
        waitUntil("alice's records") { screenText(a).contains("来自 demo") }
        // One transfer from the UI plus three through the API gives four rows, which all fit on
        // the h800dp screen.
        assertEquals(4, a.findViewById<ViewGroup>(R.id.rvRecords).childCount)
        assertTrue(screenText(a).contains("+¥19.80"))
    }

    @Test
    fun transferChecksInputAndARefusedTransferMovesNothing() {
        val t = openTransfer()
        fun send(user: String, amount: String, says: String) {
            t.type(R.id.etUser, user); t.type(R.id.etAmount, amount); t.tap(R.id.btnSubmit); answer(says)
        }
        send("", "1", "请输入对方的用户名。")
        // The user's own name is refused even when written with a different case.
        send("Demo", "1", "收款方请不要填自己的用户名。")
        send("alice", "0", "请输入正确的转账金额。")
        send("alice", "100.01", "当前余额 ¥100.00，不足以转出 ¥100.01。")
        // Amounts with more than two decimals are refused before any request is sent.
        send("alice", "1.005", "金额最多保留 2 位小数。")
        t.type(R.id.etRemark, "备".repeat(60))
        // The 60-character remark is cut to 50 characters as it is typed.
        assertEquals(50, t.text(R.id.etRemark).length)
        t.type(R.id.etRemark, "")
        var sent = 0
        // The predicate only counts requests that carry a `request_id` and holds none back, since
        // it always returns false.
        stub.hold = Predicate { q -> if (q.contains("request_id=")) sent++; false }
        t.type(R.id.etUser, "nobody"); t.type(R.id.etAmount, "1"); t.tap(R.id.btnSubmit)
        waitUntil("the confirm dialog") { dialogText().contains("确认转账") }
        val ok = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk)
        // Both clicks land before any reply, yet only one request goes out, as `sent` shows.
        ok.performClick(); ok.performClick() // a double tap sends one transfer
        answer("收款用户不存在")
        assertEquals(1, sent)
        // The refused transfer to an unknown user leaves demo's ¥100.00 untouched.
        assertEquals(100.0, stub.balance("demo"), 0.001)
    }

    // ---------- fund log ----------

    @Test
    fun fundLogAndDetailPopupShowTheMovesByType() {
        tabs = login("alice", "alice123")
        runBlocking {
            ApiRouter.redeem("DHK-020-CCCC-0003")
            ApiRouter.transferSubmit("bob", "30", "房租", "rid-f")
            // alice's ¥490.00 below is 500 + 20 from the DHK-020 card - 30 sent to bob. The ¥20.00
            // withdrawal is taken from commission, so it does not change this balance.
            ApiRouter.withdrawSubmit("20", 0)
        }
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        // The safe call is needed because the wallet tile may not exist until the profile tab has
        // been built.
        waitUntil("the profile balance") { tabs.findViewById<View>(R.id.funcWallet)?.isShown == true && tabs.text(R.id.tvBalance) == "¥490.00" }
        tabs.tap(R.id.funcWallet)
        val log = next(tabs, FundLogActivity::class.java)
        val list = { texts(log.findViewById(R.id.recyclerView)) }
        waitUntil("the balance rows") { list().isNotEmpty() }
        assertEquals("¥490.00", log.text(R.id.tvRmb))
        assertEquals(listOf("转账给 bob", "房租"), list().take(2))
        assertTrue(list().containsAll(listOf("-¥30.00", "卡密充值", "+¥20.00")))
        // The balance tab holds two moves, the card top-up and the transfer, while the withdrawal
        // is listed only under commission.
        assertEquals("共 2 条记录", log.text(R.id.tvFooter))
        log.tap(R.id.tabCommission)
        waitUntil("the commission rows") { list().firstOrNull() == "佣金提现" }
        assertTrue(list().contains("-¥20.00"))
        log.tap(R.id.tabFrozen)
        waitUntil("the empty frozen tab") { log.text(R.id.tvFooter) == "暂无该类型的资金流水" }
        assertTrue(log.findViewById<View>(R.id.empty).isShown)
        // Commission is tapped while balance is still loading, and the list must end on commission
        // rows, not on the slower earlier reply.
        log.tap(R.id.tabBalance); log.tap(R.id.tabCommission) // the second while the first loads
        waitUntil("the commission rows again") { list().firstOrNull() == "佣金提现" }

        tabs.tap(R.id.balanceBox)
        waitUntil("the fund detail popup") { dialogText().contains("资金明细") && dialogText().contains("转账给 bob") }
        val popup = ShadowDialog.getLatestDialog()
        popup.findViewById<View>(R.id.tabCommission).performClick()
        waitUntil("the popup's commission rows") { dialogText().contains("佣金提现") && !dialogText().contains("转账给 bob") }
        // A reply for a tab left before it came does not replace the tab now selected.
        stub.hold = Predicate { q -> q.contains("type=frozen") }
        popup.findViewById<View>(R.id.tabFrozen).performClick()
        popup.findViewById<View>(R.id.tabBalance).performClick()
        waitUntil("the popup's balance rows") { dialogText().contains("转账给 bob") }
        stub.hold = Predicate { false }
        // Takes the Job of the popup fragment's `lifecycleScope` in order to wait until its child
        // coroutines, including the held frozen request, have finished.
        val jobs = tabs.supportFragmentManager.findFragmentByTag("fund_detail")!!.lifecycleScope.coroutineContext[Job]!!
        waitUntil("the frozen reply") { jobs.children.none() }
        // The late frozen reply has arrived but did not replace the balance rows.
        assertTrue(dialogText().contains("转账给 bob"))

        // Logged out meanwhile, another tab leads to the login screen.
        runBlocking { ApiRouter.logout() }
        // With the session gone, the next tab's request is refused, the login message shows, and
        // the login activity is started.
        popup.findViewById<View>(R.id.tabFrozen).performClick()
        answer("登录后才能查看资金明细")
        assertEquals(MainActivity::class.java.name, shadowOf(tabs).nextStartedActivity.component!!.className)
    }
}
