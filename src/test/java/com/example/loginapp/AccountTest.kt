/*
 * AccountSteps holds the steps the account tests share: starting a screen while keeping its
 * controller, telling a loaded picture from its placeholder art, and answering the system picture
 * picker. AccountTest uses them to walk the Profile tab and the screens behind its tiles. Those
 * screens are profile and password edits, avatar upload, real-name and phone changes, the about
 * page, and the support contacts, along with each form's refusals and what a run-out login does to
 * the tiles.
 */
package com.example.loginapp

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.example.loginapp.account.AboutActivity
import com.example.loginapp.account.CheckinActivity
import com.example.loginapp.account.DocActivity
import com.example.loginapp.account.InviteActivity
import com.example.loginapp.account.LevelActivity
import com.example.loginapp.account.MoreActivity
import com.example.loginapp.account.PhoneChangeActivity
import com.example.loginapp.account.PointsActivity
import com.example.loginapp.account.ProfileEditActivity
import com.example.loginapp.account.RealnameActivity
import com.example.loginapp.account.SupplierActivity
import com.example.loginapp.account.TicketListActivity
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.ui.FundLogActivity
import com.example.loginapp.ui.OrderListActivity
import com.example.loginapp.ui.PaycodeActivity
import com.example.loginapp.ui.TransferActivity
import com.example.loginapp.ui.WithdrawActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.io.ByteArrayInputStream
import java.util.Base64
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Steps the account tests share: the Profile tab and its tiles, dialogs, and the system picture picker. */
abstract class AccountSteps : StubTest() {

    /** Like next(), keeping the controller so the screen can be paused and resumed as the user leaves and returns. */
    fun <T : Activity> nextKept(from: Activity, cls: Class<T>): ActivityController<T> {
        // Reads the intent that the source activity started, so the caller must tap before
        // calling. If nothing was started it throws AssertionError, and if another class was
        // started check fails with both names.
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        // setup() runs create, start and resume. The caller owns the returned controller and can
        // later pause or resume the screen with it.
        return Robolectric.buildActivity(cls, intent).setup()
    }

    /**
     * Whether [view] shows a picture, not its placeholder art [placeholder]: that art is a PNG too, so
     * both are bitmaps, and the picture is the one whose bitmap is not the art's.
     */
    fun showsPicture(view: ImageView, placeholder: Int): Boolean {
        // A drawable that is not a bitmap, or no drawable at all, counts as no picture.
        val shown = (view.drawable as? BitmapDrawable)?.bitmap ?: return false
        val art = (view.context.getDrawable(placeholder) as BitmapDrawable).bitmap
        // Inequality of references alone is not enough, because a separately decoded copy of the
        // art is a different object. sameAs compares size, config and pixels, so true means a
        // different image.
        return shown !== art && !shown.sameAs(art)
    }

    /** Answers the system picker that [act] opened with a picture named [name]. */
    fun pickPicture(act: Activity, name: String, bytes: ByteArray = PNG) {
        // The URI is only a key: the content resolver shadow serves the given bytes for it, so the
        // screen reads them as it would read a picked file.
        val uri = Uri.parse("content://com.example.pictures/$name")
        shadowOf(act.contentResolver).registerInputStream(uri, ByteArrayInputStream(bytes))
        // The screen must already have asked for ACTION_GET_CONTENT with a result. The shadow then
        // delivers RESULT_OK with the URI to that request.
        val request = shadowOf(act).nextStartedActivityForResult ?: throw AssertionError("no picker opened")
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(act).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * PNG is pickPicture's default picture. The avatar test passes an empty array instead to make
     * the read fail.
     */
    companion object {
        /** A 1×1 PNG. */
        val PNG: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==")
    }
}

/** The Profile tab and the screens behind its account tiles: edit profile, avatar, real name, phone, about and support. */
class AccountTest : AccountSteps() {

    @Test
    fun profileTabShowsTheAccountAndEachTileOpensItsScreen() {
        openProfile()
        // The wait covers both the account header and the order total, so the count asserts below
        // read loaded values.
        waitUntil("the account and order counts") {
            tabs.text(R.id.tvNickname) == "演示用户" && tabs.text(R.id.tvOrderTotal) == "共 1 单  ›"
        }
        assertEquals(
            listOf("138****0001", "¥100.00", "300", "0", "0", "1", "0"),
            listOf(R.id.tvPhone, R.id.tvBalance, R.id.tvPoints, R.id.tvPayCount, R.id.tvPendingCount,
                R.id.tvShippedCount, R.id.tvAfterCount).map { tabs.text(it) }
        )
        val avatar = tabs.findViewById<ImageView>(R.id.ivAvatar)
        // The avatar gets its own wait, which lasts until its bitmap is no longer the ic_avatar
        // art.
        waitUntil("the avatar picture") { showsPicture(avatar, R.drawable.ic_avatar) }

        // Each tile must start its own screen, and so must the header, the points box and the
        // order-pay area. headerArea shares ProfileEditActivity with funcProfile, and orderPay
        // shares OrderListActivity with funcMyOrder.
        val tiles = listOf<Pair<Int, Class<*>>>(
            R.id.funcMyOrder to OrderListActivity::class.java, R.id.funcInvite to InviteActivity::class.java,
            R.id.funcWallet to FundLogActivity::class.java, R.id.funcWithdraw to WithdrawActivity::class.java,
            R.id.funcReceive to PaycodeActivity::class.java, R.id.funcLevel to LevelActivity::class.java,
            R.id.funcCheckin to CheckinActivity::class.java, R.id.funcTicket to TicketListActivity::class.java,
            R.id.funcProfile to ProfileEditActivity::class.java, R.id.funcRecharge to RechargeActivity::class.java,
            R.id.funcPoints to PointsActivity::class.java, R.id.funcSupplier to SupplierActivity::class.java,
            R.id.funcTransfer to TransferActivity::class.java, R.id.funcService to MoreActivity::class.java,
            R.id.funcAbout to AboutActivity::class.java, R.id.headerArea to ProfileEditActivity::class.java,
            R.id.pointsBox to PointsActivity::class.java, R.id.orderPay to OrderListActivity::class.java,
        )
        // nextStartedActivity removes the intent it returns, so each tap is checked only against
        // the intent that tap started.
        for ((tile, cls) in tiles) {
            tabs.tap(tile)
            assertEquals(cls.name, shadowOf(tabs).nextStartedActivity?.component?.className)
        }
        // The message tile switches tabs instead of starting a screen, so the check is on the nav
        // selection and the unread text.
        tabs.tap(R.id.funcMessage)
        waitUntil("the Message tab") { tabs.findViewById<TextView>(R.id.tvUnread)?.text?.toString() == "2 条未读消息" }
        assertEquals(R.id.nav_message, tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId)
    }

    @Test
    fun profileTilesLeadToLoginOnceTheLoginHasRunOut() {
        // Both token lifetimes are set to 1, and the wait below lasts more than 1500 ms of real
        // time, so no token is left to refresh. Showing the Profile tab then makes the app drop
        // the login.
        stub.accessTokenTtl = 1
        stub.refreshTokenTtl = 1
        tabs = login()
        val start = System.currentTimeMillis()
        waitUntil("the session to run out") { System.currentTimeMillis() - start > 1500 }
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        waitUntil("the app to drop the login") { !TokenManager.isLoggedIn() }
        // With no login, each of these tiles must open MainActivity, the login screen, instead of
        // its own screen.
        for (tile in listOf(R.id.funcPoints, R.id.funcRecharge, R.id.headerArea, R.id.balanceBox)) {
            tabs.tap(tile)
            assertEquals(MainActivity::class.java.name, shadowOf(tabs).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun editProfileSavesTheFieldsAndChangesThePassword() {
        val ed = fromProfile(R.id.funcProfile, ProfileEditActivity::class.java)
        waitUntil("the profile") { ed.text(R.id.etNickname) == "演示用户" }
        assertEquals("ID.1001 · 用户名 demo", ed.text(R.id.tvIdTop))
        assertEquals(listOf("demo@example.com", "12345", "138****0001", "未认证"),
            listOf(R.id.etEmail, R.id.etQq, R.id.tvPhone, R.id.tvRealname).map { ed.text(it) })
        // The Profile tab behind still loads its order counts; the password change ends the old
        // access token, so a count request still under way would have to refresh.
        waitUntil("the Profile tab's order counts") { tabs.text(R.id.tvOrderTotal) == "共 1 单  ›" }
        val refresh = TokenManager.getRefreshToken()

        ed.type(R.id.etNickname, "小演")
        ed.type(R.id.etEmail, "xiao@example.com")
        ed.type(R.id.etQq, "778899")
        ed.type(R.id.etWechat, "wx_demo")
        ed.type(R.id.etOldPass, "demo123")
        ed.type(R.id.etNewPass, "newpass1")
        // Password and fields go in one save. On success the old-password field is cleared, and
        // the new password must work for the later login.
        ed.tap(R.id.btnSave)
        waitUntil("the saved profile") { ed.text(R.id.tvNameTop) == "小演" && ed.text(R.id.etOldPass).isEmpty() }
        assertEquals(listOf("xiao@example.com", "778899", "wx_demo"),
            listOf(R.id.etEmail, R.id.etQq, R.id.etWechat).map { ed.text(it) })
        // The reload ran on the access token the change returned, not on a refresh.
        assertEquals(refresh, TokenManager.getRefreshToken())

        // The editor is closed and the session ended before signing in with the new password;
        // landing on MainTabActivity proves the change took effect.
        ed.finish()
        runBlocking { ApiRouter.logout() }
        val again = login("demo", "newpass1")
        assertTrue(TokenManager.isLoggedIn())
        assertEquals(MainTabActivity::class.java, again.javaClass)
    }

    @Test
    fun avatarUploadIsShownBack() {
        val ed = fromProfile(R.id.funcProfile, ProfileEditActivity::class.java, "bob", "bob12345")
        waitUntil("the profile") { ed.text(R.id.tvIdTop) == "ID.1003 · 用户名 bob" }
        val avatar = ed.findViewById<ImageView>(R.id.ivAvatar)
        // This account starts with no picture, so the placeholder art shows.
        assertFalse(showsPicture(avatar, R.drawable.ic_avatar))

        ed.tap(R.id.btnAvatar)
        // An empty stream cannot be read as a picture and is reported in a dialog. A real PNG is
        // then picked, uploaded and shown.
        pickPicture(ed, "empty.png", ByteArray(0))
        answer("图片读取失败")
        ed.tap(R.id.btnAvatar)
        pickPicture(ed, "face.png")
        waitUntil("the uploaded avatar") { showsPicture(avatar, R.drawable.ic_avatar) }
        val face = runBlocking { ApiRouter.get("api/user/profile") }.get("faceimg").asString
        // The stored path must start with upload/avatar/ and the user id 1003 and end in .png; the
        // part between is not checked. Passing face as the message prints the stored path if the
        // assert fails.
        assertTrue(face, face.startsWith("upload/avatar/1003-") && face.endsWith(".png"))
    }

    @Test
    fun realnameVerificationShowsTheVerifiedCard() {
        val ed = fromProfile(R.id.funcProfile, ProfileEditActivity::class.java)
        waitUntil("the profile") { ed.text(R.id.tvRealname) == "未认证" }
        ed.tap(R.id.rowRealname)
        val rn = next(ed, RealnameActivity::class.java)
        waitUntil("the form") { rn.text(R.id.tvStatus) == "未认证" }

        rn.type(R.id.etName, "张三")
        rn.type(R.id.etIdcard, "11010519491231002x")
        // The lowercase x typed at the end of the id number shows as X in the confirmation dialog
        // and on the card.
        rn.tap(R.id.btnSubmit)
        answer("身份证号：11010519491231002X")
        waitUntil("the verified card") { rn.text(R.id.tvStatus) == "已认证" }
        // The card masks all of the name but its last character, and the id number except its
        // first three and last four characters.
        assertEquals("*三", rn.text(R.id.tvDoneName))
        assertEquals("110***********002X", rn.text(R.id.tvDoneIdcard))
        assertFalse(rn.findViewById<View>(R.id.cardForm).isShown)
    }

    @Test
    fun phoneChangeVerifiesTheCodeAndShowsTheNewNumber() {
        val ed = fromProfile(R.id.funcProfile, ProfileEditActivity::class.java)
        waitUntil("the profile") { ed.text(R.id.tvPhone) == "138****0001" }
        ed.tap(R.id.rowPhone)
        val ph = next(ed, PhoneChangeActivity::class.java)
        waitUntil("the current number") { ph.text(R.id.tvCurrent) == "138****0001" }

        ph.type(R.id.etPhone, "13912345678")
        ph.tap(R.id.btnSendCode)
        // Once the code is sent, the send button becomes a countdown ending in s. The stub records
        // the code for the number, and the test types it in.
        waitUntil("the code and the countdown") { ph.text(R.id.btnSendCode).endsWith("s") }
        ph.type(R.id.etCode, stub.lastSmsCode("13912345678"))
        ph.tap(R.id.btnSubmit)
        waitUntil("the new number") { ph.text(R.id.tvCurrent) == "139****5678" }
        assertEquals("13912345678", runBlocking { ApiRouter.get("api/user/profile") }.get("phone").asString)
    }

    @Test
    fun aboutAndContactSupport() {
        val about = fromProfile(R.id.funcAbout, AboutActivity::class.java)
        // Asserted without a wait, so the about screen must fill the login line as soon as it is
        // created.
        assertEquals("当前登录：demo（ID.1001）", about.text(R.id.tvUserId))
        about.tap(R.id.rowPrivacy)
        val doc = next(about, DocActivity::class.java)
        waitUntil("the privacy text") { doc.text(R.id.tvContent).contains("我们仅收集") }

        // tabs is still the Profile tab behind the about and doc screens, so the service tile is
        // tapped there.
        tabs.tap(R.id.funcService)
        val more = next(tabs, MoreActivity::class.java)
        waitUntil("the site and contacts") { more.text(R.id.tvSite) == "演示发卡商城" && more.text(R.id.tvQq) == "10001" }
        assertEquals("demo_kf", more.text(R.id.tvWechat))
        more.tap(R.id.rowWechat)
        val clip = (more.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("demo_kf", clip.getItemAt(0).text.toString())
        // The QQ row opens an ACTION_VIEW intent on the mqqwpa scheme for uin 10001; the
        // parameters after that are not checked.
        more.tap(R.id.rowQq)
        val qq = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, qq.action)
        assertTrue(qq.dataString!!.startsWith("mqqwpa://im/chat?chat_type=wpa&uin=10001&"))
    }

    @Test
    fun profileRealnameAndPhoneFormsRejectBadInput() {
        val ed = fromProfile(R.id.funcProfile, ProfileEditActivity::class.java)
        waitUntil("the profile") { ed.text(R.id.etNickname) == "演示用户" }
        // An empty current password is refused first, then a new password that is too short, then
        // a wrong current one. Clearing etNewPass before the last step keeps the length rule from
        // firing ahead of it.
        ed.tap(R.id.btnSave)
        answer("请先填写当前密码")
        ed.type(R.id.etOldPass, "demo123")
        ed.type(R.id.etNewPass, "123")
        ed.tap(R.id.btnSave)
        answer("新密码至少 6 位")
        ed.type(R.id.etNewPass, "")
        ed.type(R.id.etOldPass, "wrong-pass")
        ed.tap(R.id.btnSave)
        answer("当前密码错误")

        ed.tap(R.id.rowRealname)
        val rn = next(ed, RealnameActivity::class.java)
        waitUntil("the form") { rn.text(R.id.tvStatus) == "未认证" }
        // A one-character name trips the length rule; then a 16-digit id number, short of 18,
        // trips the format rule.
        rn.type(R.id.etName, "张")
        rn.type(R.id.etIdcard, "11010519491231002X")
        rn.tap(R.id.btnSubmit)
        answer("真实姓名至少 2 个字")
        rn.type(R.id.etName, "张三")
        rn.type(R.id.etIdcard, "1101051949123100")
        rn.tap(R.id.btnSubmit)
        answer("身份证号格式不正确")
        assertEquals("未认证", rn.text(R.id.tvStatus))

        ed.tap(R.id.rowPhone)
        val ph = next(ed, PhoneChangeActivity::class.java)
        waitUntil("the current number") { ph.text(R.id.tvCurrent) == "138****0001" }
        // A number starting with 12 fails the local format check. 13800000002 is well formed, but
        // the server refuses it as bound to another account.
        ph.type(R.id.etPhone, "12912345678")
        ph.tap(R.id.btnSendCode)
        answer("请输入正确的 11 位手机号")
        ph.type(R.id.etPhone, "13800000002")
        ph.tap(R.id.btnSendCode)
        answer("该手机号已被其他账号绑定")
        ph.type(R.id.etPhone, "13912345678")
        ph.tap(R.id.btnSendCode)
        waitUntil("the code") { stub.lastSmsCode("13912345678").isNotEmpty() }
        // Whichever code the stub recorded, the other of 000000 and 111111 is typed, so the
        // entered code is wrong in every case.
        ph.type(R.id.etCode, if (stub.lastSmsCode("13912345678") == "000000") "111111" else "000000")
        ph.tap(R.id.btnSubmit)
        answer("短信验证码错误")
        assertEquals("138****0001", ph.text(R.id.tvCurrent))
    }
}
