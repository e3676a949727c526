/*
 * Drives the sign-in flows end to end under Robolectric, starting each scenario from the app's
 * launch. AuthSteps gathers the reusable steps: filling forms, waiting on real time, clicking in
 * the latest dialog, and opening the captcha verify page and feeding its result back. AuthTest
 * chains those steps into scenarios. The stub's settings (captcha mode, token lifetimes,
 * announcement and update switches) are set before the screen is launched, and its logs supply the
 * SMS and image codes that forms need. Steps that change screens wait for the old screen to finish
 * before taking the next one, so calls must follow the order the app's screens take.
 */
package com.example.loginapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.example.loginapp.account.AboutActivity
import com.example.loginapp.account.DocActivity
import com.example.loginapp.data.ApiActivity
import com.example.loginapp.data.GeetestJsBridge
import com.example.loginapp.data.Heartbeat
import com.example.loginapp.data.TokenManager
import com.example.loginapp.ui.ForgetPasswordActivity
import com.example.loginapp.ui.GeetestActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Steps shared by the sign-in tests: form entry, the verify page, the profile tab, logout. */
abstract class AuthSteps : StubTest() {

    /**
     * True only when the view's own visibility is VISIBLE, so unlike isShown it ignores hidden
     * parents. An id missing from the layout fails with a NullPointerException rather than
     * returning false.
     */
    fun Activity.shown(id: Int): Boolean = findViewById<View>(id).visibility == View.VISIBLE

    /**
     * Acts on ShadowDialog.getLatestDialog(), so the dialog meant must be the last one shown. A
     * newer dialog opened in between would receive the click instead.
     */
    fun clickDialog(id: Int) {
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    /** Lets [ms] of real time pass (token lifetimes on the stub are real time). */
    fun pass(ms: Long) {
        // The deadline is fixed once from the wall clock, and waitUntil keeps polling until that
        // much real time has gone. For example, pass(1100) waits just past the one-second
        // access-token lifetime set in the refresh test.
        val end = System.currentTimeMillis() + ms
        waitUntil("$ms ms") { System.currentTimeMillis() >= end }
    }

    /** Waits for a new image code on [activity]'s captcha picture (after a refused attempt). */
    fun waitNewImage(activity: Activity, old: Any?) =
        waitUntil("a new image code") { activity.findViewById<ImageView>(R.id.ivCaptcha).drawable !== old }

    /**
     * Opens the login screen, taps its register link and returns the register screen started from
     * it.
     */
    fun openRegister(): RegisterActivity {
        val main = openLogin()
        main.tap(R.id.tvRegister)
        return next(main, RegisterActivity::class.java)
    }

    /** Fills the register form with a valid new account (SMS code from the stub's gateway log). */
    fun RegisterActivity.fill(phone: String, user: String, pass: String = "newpass1") {
        type(R.id.etPhone, phone)
        // The SMS code is read back from the stub's log for this phone, so sendCode must already
        // have run for the same number.
        type(R.id.etSmsCode, stub.lastSmsCode(phone))
        type(R.id.etUsername, user)
        type(R.id.etPassword, pass)
        // The confirm field gets the same password so that the form's match check passes.
        type(R.id.etPassword2, pass)
        // The image code also comes from the stub, and the callers wait for layoutVcode before
        // filling so that this field is in use.
        type(R.id.etVcode, stub.captchaCode())
        findViewById<CheckBox>(R.id.cbAgree).isChecked = true
    }

    fun sendCode(activity: Activity) {
        activity.tap(R.id.btnSendCode)
        // The send button switching to its resend countdown text is the sign that the code request
        // went through. Only after that is lastSmsCode read for the number.
        waitUntil("the countdown") { activity.text(R.id.btnSendCode).contains("秒后重发") }
    }

    fun profile(tabs: MainTabActivity) {
        // Selecting the item in the bottom navigation opens the profile tab. The safe call on
        // btnLogout below is needed because that view does not exist until the profile fragment's
        // view is built.
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        waitUntil("the profile tab") { tabs.findViewById<View>(R.id.btnLogout)?.isShown == true }
    }

    /**
     * The order matters. The profile tab must be open for btnLogout to exist, the confirm dialog
     * must appear before its OK is clicked, and the tabs screen must be finishing before the login
     * screen it started is taken.
     */
    fun logout(tabs: MainTabActivity): MainActivity {
        profile(tabs)
        tabs.tap(R.id.btnLogout)
        waitUntil("the confirm dialog") { dialogText().isNotEmpty() }
        clickDialog(R.id.btnOk)
        waitUntil("the login screen") { tabs.isFinishing }
        return next(tabs, MainActivity::class.java)
    }

    /** Waits for [from]'s captcha gate to open the verify page; returns it with the intent that opened it. */
    fun verifyPage(from: Activity): Pair<GeetestActivity, Intent> {
        waitUntil("the verify page") { shadowOf(from).peekNextStartedActivity() != null }
        // peekNextStartedActivity leaves the intent queued, so next() can still find the verify
        // page. The peeked intent is kept as the request that verified later answers.
        val sent = shadowOf(from).peekNextStartedActivity()
        return next(from, GeetestActivity::class.java) to sent
    }

    /** What the verify page's script does: hands its JSON to the `GT` bridge the activity registered. */
    fun GeetestActivity.pageSends(vararg result: Pair<String, Any>) {
        // The WebView is looked up so that the interface the activity registered under the name GT
        // can be fetched from its shadow. The JSON is built from the pairs, e.g. "ok" to true
        // gives {"ok":true,...}, and the bridge's onResult is called directly, so no script runs.
        val web = findViewById<WebView>(R.id.webGeetest)
        (shadowOf(web).getJavascriptInterface("GT") as GeetestJsBridge).onResult(Gson().toJson(mapOf(*result)))
    }

    /** The verify page's result goes back to the screen that opened it. */
    fun verified(from: Activity, page: Pair<GeetestActivity, Intent>) {
        val (gt, sent) = page
        // Waiting until the page is finishing means its result code and intent have been set
        // before they are read.
        waitUntil("the verify page to close") { gt.isFinishing }
        // Robolectric does not pass a finished activity's result back on its own. The page's code
        // and intent are therefore handed to [from], together with the original request intent,
        // through receiveResult.
        shadowOf(from).receiveResult(sent, shadowOf(gt).resultCode, shadowOf(gt).resultIntent)
    }
}

/** The sign-in side's jobs beyond plain login, each from the app's start against the stub. */
class AuthTest : AuthSteps() {

    @Test
    fun registerFromLoginLandsOnTabsAndLogsInAgain() {
        val reg = openRegister()
        // The image-code row appears once the form has loaded the captcha settings. The invite row
        // stays hidden under the stub's defaults.
        waitUntil("the image code") { reg.shown(R.id.layoutVcode) }
        assertFalse(reg.shown(R.id.layoutInvite))
        // The phone is typed before sendCode because the code is asked for the number in the
        // field. fill types the same number again.
        reg.type(R.id.etPhone, "13900000009")
        sendCode(reg)
        reg.fill("13900000009", "newuser1")
        reg.tap(R.id.btnRegister)
        waitUntil("the main tabs") { reg.isFinishing }
        val tabs = next(reg, MainTabActivity::class.java)
        // The tokens the stub issues start with at_, so a stored token shows that registration
        // saved a session and did not only leave the form.
        assertTrue(TokenManager.getAccessToken().startsWith("at_"))
        assertEquals("newuser1", TokenManager.getUsername())

        // Logging out and then in with the new name and password proves the account exists on the
        // stub, not only in the local session.
        val main = logout(tabs)
        waitUntil("the image code") { main.shown(R.id.layoutVcode) }
        main.submit("newuser1", "newpass1")
        waitUntil("the main tabs") { main.isFinishing }
        next(main, MainTabActivity::class.java)
    }

    @Test
    fun forgottenPasswordIsResetWithSmsCode() {
        val main = openLogin()
        main.tap(R.id.tvForgot)
        val forget = next(main, ForgetPasswordActivity::class.java)
        forget.type(R.id.etUsername, "demo")
        forget.type(R.id.etPhone, "13800000001")
        sendCode(forget)
        // This is the code the stub logged for this phone after sendCode.
        forget.type(R.id.etSmsCode, stub.lastSmsCode("13800000001"))
        forget.type(R.id.etPassword, "fresh-pass")
        forget.type(R.id.etPassword2, "fresh-pass")
        forget.tap(R.id.btnSubmit)
        waitUntil("the done dialog") { dialogText().contains("密码已重置") }
        clickDialog(R.id.btnOk)
        waitUntil("back to login") { forget.isFinishing }

        // The current captcha picture is kept so that, after the refused attempt, waitNewImage can
        // tell that a fresh image code has replaced it.
        val img = main.findViewById<ImageView>(R.id.ivCaptcha).drawable
        main.submit("demo", "demo123")
        // The old password demo123 must now be refused, which shows the reset took effect on the
        // stub.
        waitUntil("the old password refused") { main.text(R.id.tvError).contains("密码错误") }
        // The next submit is made only once the picture has changed, so it uses the new image
        // code.
        waitNewImage(main, img)
        main.submit("demo", "fresh-pass")
        waitUntil("the main tabs") { main.isFinishing }
        next(main, MainTabActivity::class.java)
    }

    @Test
    fun agreementsOpenFromRegisterAndAbout() {
        val reg = openRegister()
        val agree = reg.findViewById<TextView>(R.id.tvAgree)
        val text = agree.text as Spanned
        // The agreement text carries several clickable spans. The one whose covered text is the
        // privacy title is found by comparing each span's start-to-end range, and its onClick is
        // called directly because tapping inside text is not simulated.
        text.getSpans(0, text.length, ClickableSpan::class.java)
            .first { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() == "《隐私政策》" }
            .onClick(agree)
        val privacy = next(reg, DocActivity::class.java)
        waitUntil("the privacy text") { privacy.shown(R.id.scroll) }
        assertEquals("隐私政策", privacy.text(R.id.tvTitle))
        assertEquals("我们仅收集提供服务所需的信息：账号、手机号和订单记录。", privacy.text(R.id.tvContent))

        // The logged-in path reaches the user terms through the profile tab and the About screen.
        val tabs = login()
        profile(tabs)
        tabs.tap(R.id.funcAbout)
        val about = next(tabs, AboutActivity::class.java)
        about.tap(R.id.rowUserTerms)
        val terms = next(about, DocActivity::class.java)
        waitUntil("the user terms") { terms.shown(R.id.scroll) }
        assertEquals("用户协议", terms.text(R.id.tvTitle))
        assertEquals("版本 v1.2 · 2024-01-01", terms.text(R.id.tvMeta))
        assertTrue(terms.text(R.id.tvContent).startsWith("欢迎使用演示商城"))
    }

    @Test
    fun geetestPassLetsLoginThrough() {
        // With the stub in geetest mode, the login screen gates on the verify page instead of an
        // image code.
        stub.captchaMode = "geetest"
        val main = launchApp() as MainActivity
        // The third argument fills the image-code field, which stays empty in this mode.
        main.submit("demo", "demo123", "")
        val page = verifyPage(main)
        val web = shadowOf(page.first.findViewById<WebView>(R.id.webGeetest))
        // The page loads the stub's captcha H5 for the login scene. Its request headers must carry
        // the full signing set: device id, timestamp, nonce and signature.
        assertEquals(stub.baseUrl() + "/captcha/h5?scene=login&bare=1", web.lastLoadedUrl)
        assertTrue(web.lastAdditionalHttpHeaders.keys.containsAll(listOf("X-Device-Id", "X-Timestamp", "X-Nonce", "X-Sign")))
        // stub.issueGeetest("login") supplies the pass for the login scene that the page's script
        // would send.
        page.first.pageSends("ok" to true, "data" to stub.issueGeetest("login"))
        verified(main, page)
        waitUntil("the main tabs") { main.isFinishing }
        next(main, MainTabActivity::class.java)
        assertTrue(TokenManager.isLoggedIn())
    }

    @Test
    fun expiredAccessTokenIsRefreshedAndRequestReplayed() {
        // The access token lapses after one second of real time, and pass(1100) waits just past
        // that.
        stub.accessTokenTtl = 1
        val tabs = login()
        val first = TokenManager.getRefreshToken()
        pass(1100)
        profile(tabs)
        // Opening the profile calls api/me with the stale token. The masked phone only appears if
        // the app refreshed the token and replayed the request.
        waitUntil("the profile from api/me") { screenText(tabs).contains("138****0001") }
        assertTrue(TokenManager.isLoggedIn())
        // The refresh rotates the refresh token as well, so the stored one differs from the one
        // saved at login.
        assertNotEquals(first, TokenManager.getRefreshToken())
    }

    @Test
    fun heartbeatPingsWhileInForeground() {
        Heartbeat.onBackground() // the app starts from the background: no beat is left from before
        val tabs = login()
        waitUntil("home's products") { screenText(tabs).contains("王者点券 60 点卡") }
        assertEquals(0, stub.pings()) // requests just went out: the first beat is skipped
        // Two quiet minutes: the last request lies a beat's interval back and the beat's timer runs out.
        ApiActivity::class.java.getDeclaredField("lastRequestAtMs").apply { isAccessible = true }
            .setLong(null, System.currentTimeMillis() - Heartbeat.BASE_INTERVAL_MS - 1000)
        // idleFor advances Robolectric's main-looper clock by one base interval, which lets the
        // beat's timer fire. lastRequestAtMs was set against System.currentTimeMillis(), so the
        // quiet time it shows is real wall-clock time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Heartbeat.BASE_INTERVAL_MS))
        waitUntil("a ping") { stub.pings() == 1 }
    }

    @Test
    fun startupShowsAnnouncementThenSoftUpdate() {
        stub.announcement = "本周六凌晨系统升级"
        // In once mode the announcement shows on the first launch only, as the second launch
        // checks.
        stub.announceMode = "once"
        stub.softUpdate = true
        val main = launchApp()
        waitUntil("the announcement") { dialogText().contains("本周六凌晨系统升级") }
        clickDialog(R.id.btnOk)
        waitUntil("the update offer") { dialogText().contains("2.0.0") }
        // Cancelling the soft update lets the login form appear.
        clickDialog(R.id.btnCancel)
        waitUntil("the login form") { main.shown(R.id.layoutVcode) }

        // On the second launch the announcement is not shown again, but the soft update is still
        // offered.
        val again = launchApp()
        waitUntil("the update offer") { dialogText().contains("2.0.0") }
        assertFalse(dialogText().contains("本周六"))
        clickDialog(R.id.btnOk)
        // OK on the offer starts an activity whose data is the stub's download link.
        assertEquals("https://example.com/app/latest.apk", shadowOf(again).nextStartedActivity.dataString)
        waitUntil("the login form") { again.shown(R.id.layoutVcode) }
    }
}
