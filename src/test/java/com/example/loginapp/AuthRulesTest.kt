/*
 * Checks the rules that register, login and password reset depend on: each local form check in
 * turn, the server's refusals behind them, document errors, the geetest page's cancel and bad
 * results, and how a signature failure and a refused refresh are shown. The form tests add one
 * field change per submit, so each submit trips exactly the next rule, which makes the order of
 * the checks part of what is tested.
 */
package com.example.loginapp

import android.view.View
import android.widget.CheckBox
import com.example.loginapp.account.DocActivity
import com.example.loginapp.data.TokenManager
import com.example.loginapp.ui.FundLogActivity
import com.example.loginapp.ui.ForgetPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** The rules the sign-in jobs rest on: form checks, the server's refusals, cancels and session errors. */
class AuthRulesTest : AuthSteps() {

    @Test
    fun registerFormChecksEachRuleThenShowsServerErrors() {
        val reg = openRegister()
        waitUntil("the image code") { reg.shown(R.id.layoutVcode) }
        fun error() = reg.text(R.id.tvError)
        // Types the given fields over what is already entered, taps register and compares tvError
        // with the given string resource, so each call adds only what the next rule needs.
        fun expect(msgId: Int, vararg fields: Pair<Int, String>) {
            fields.forEach { (id, v) -> reg.type(id, v) }
            reg.tap(R.id.btnRegister)
            assertEquals(reg.getString(msgId), error())
        }
        expect(R.string.register_fail_empty)
        expect(R.string.register_fail_phone, R.id.etPhone to "12900000009", R.id.etUsername to "newuser1",
            R.id.etPassword to "newpass1", R.id.etPassword2 to "newpass1")
        // An 11-digit username that looks like a phone number is refused. The next steps try a
        // username of digits only and one that is too short.
        expect(R.string.register_fail_user_phone, R.id.etPhone to "13900000009", R.id.etUsername to "13900000008")
        expect(R.string.register_fail_user_digits, R.id.etUsername to "123456")
        expect(R.string.register_fail_user_len, R.id.etUsername to "new")
        expect(R.string.register_fail_sms, R.id.etUsername to "newuser1")
        // Any six-digit SMS code passes the local check, and a different confirm password then
        // trips the mismatch rule.
        expect(R.string.register_fail_pwd_mismatch, R.id.etSmsCode to "123456", R.id.etPassword2 to "newpass2")
        expect(R.string.login_fail_short, R.id.etPassword to "12345", R.id.etPassword2 to "12345")
        expect(R.string.register_fail_vcode, R.id.etPassword to "newpass1", R.id.etPassword2 to "newpass1")
        // With the stub's image code, every field rule passes, but the unchecked agreement box is
        // refused with a message found on the screen rather than in tvError.
        reg.type(R.id.etVcode, stub.captchaCode())
        reg.tap(R.id.btnRegister)
        assertTrue(screenText(reg).contains(reg.getString(R.string.register_agree_required)))

        reg.findViewById<CheckBox>(R.id.cbAgree).isChecked = true
        reg.tap(R.id.btnRegister)
        // Only now does the request reach the server, which refuses the typed SMS code as expired.
        waitUntil("the server's answer") { error().contains("短信验证码已失效") }
        // Asking for a code for a number that is already registered is refused, and the stub
        // records no code for it.
        reg.type(R.id.etPhone, "13800000001")
        reg.tap(R.id.btnSendCode)
        waitUntil("the server's answer") { error() == "该手机号已注册" }
        assertEquals("", stub.lastSmsCode("13800000001"))
    }

    @Test
    fun registerAsksForInviteCodeWhenTheSiteRequiresOne() {
        // With invite_required set on the site, the invite row shows. An empty invite is refused
        // locally, and an unknown one is refused by the server.
        stub.siteConf("invite_required", 1)
        val reg = openRegister()
        waitUntil("the invite row") { reg.shown(R.id.layoutInvite) }
        reg.type(R.id.etPhone, "13900000009")
        sendCode(reg)
        reg.fill("13900000009", "newuser1")
        reg.tap(R.id.btnRegister)
        assertEquals(reg.getString(R.string.register_fail_invite), reg.text(R.id.tvError))
        reg.type(R.id.etInvite, "nobody")
        reg.tap(R.id.btnRegister)
        waitUntil("the server's answer") { reg.text(R.id.tvError) == "邀请码无效" }
    }

    @Test
    fun forgetFormChecksEachRuleThenShowsServerErrors() {
        val main = openLogin()
        main.tap(R.id.tvForgot)
        val forget = next(main, ForgetPasswordActivity::class.java)
        fun expect(msg: String, vararg fields: Pair<Int, String>) {
            fields.forEach { (id, v) -> forget.type(id, v) }
            forget.tap(R.id.btnSubmit)
            assertEquals(msg, forget.text(R.id.tvError))
        }
        // Here the rules fire in this order: empty fields, phone format, password length, then
        // mismatch.
        expect(forget.getString(R.string.forget_fail_empty), R.id.etUsername to "demo", R.id.etPhone to "12345")
        expect(forget.getString(R.string.register_fail_phone), R.id.etSmsCode to "123456",
            R.id.etPassword to "12345", R.id.etPassword2 to "12345")
        expect(forget.getString(R.string.forget_fail_pwd_short), R.id.etPhone to "13800000002")
        expect(forget.getString(R.string.register_fail_pwd_mismatch), R.id.etPassword to "fresh-pass")

        // A username and phone that do not match are refused in a dialog, unlike the form rules
        // shown in tvError.
        forget.tap(R.id.btnSendCode)
        waitUntil("the server's answer") { dialogText().contains("账号与手机号不匹配") }
        clickDialog(R.id.btnOk)
        forget.type(R.id.etPhone, "13800000001")
        forget.type(R.id.etPassword2, "fresh-pass")
        forget.tap(R.id.btnSubmit)
        // With every field valid, the reset reaches the server and fails on the SMS code, which a
        // dialog reports as a reset failure.
        waitUntil("the server's answer") { dialogText().contains("短信验证码已失效") }
        assertTrue(dialogText().contains("重置失败"))
    }

    @Test
    fun agreementWithoutOrWithUnknownKeyShowsError() {
        val app = RuntimeEnvironment.getApplication()
        // An empty key is caught on the screen without a request. An unknown key goes to the
        // server, and the given title stays visible over the error.
        val none = start(DocActivity::class.java, DocActivity.intent(app, "", "协议"))
        assertEquals("缺少文档参数（k）", none.text(R.id.tvError))
        assertTrue(none.shown(R.id.errorBox))
        val unknown = start(DocActivity::class.java, DocActivity.intent(app, "refund_rules", "退款规则"))
        waitUntil("the server's answer") { unknown.shown(R.id.errorBox) }
        assertEquals("文档不存在", unknown.text(R.id.tvError))
        assertEquals("退款规则", unknown.text(R.id.tvTitle))
        assertTrue(unknown.findViewById<View>(R.id.tvTitle).isShown)
    }

    @Test
    fun geetestBackForgedAndIncompletePassesAreRefused() {
        stub.captchaMode = "geetest"
        val main = launchApp() as MainActivity
        main.submit("demo", "demo123", "")
        var page = verifyPage(main)
        // Back on the verify page cancels it. verified hands that result to the login screen,
        // which reports the cancel.
        page.first.onBackPressedDispatcher.onBackPressed()
        verified(main, page)
        waitUntil("the cancel message") { main.text(R.id.tvError) == "已取消验证" }

        main.tap(R.id.btnLogin)
        page = verifyPage(main)
        // A result that lacks captcha_output and gen_time is refused by the page's own check
        // before any request.
        page.first.pageSends("ok" to true, "data" to mapOf("lot_number" to "abc", "pass_token" to "def"))
        verified(main, page)
        waitUntil("the page's refusal") { main.text(R.id.tvError) == "验证参数不完整，请重试" }

        main.tap(R.id.btnLogin)
        page = verifyPage(main)
        // A complete but unaccepted result reaches the server and is refused, and no login is
        // stored.
        page.first.pageSends("ok" to true, "data" to
            mapOf("lot_number" to "abc", "captcha_output" to "x", "pass_token" to "def", "gen_time" to "1"))
        verified(main, page)
        waitUntil("the server's refusal") { main.text(R.id.tvError) == "人机验证未通过，请重新验证" }
        assertFalse(TokenManager.isLoggedIn())
    }

    @Test
    fun badSignatureShowsCodesMessageAndRefusedRefreshSendsToLogin() {
        stub.accessTokenTtl = 1
        stub.refreshTokenTtl = 1
        val tabs = login()
        stub.clockSkew = 600 // the phone's clock is ten minutes behind the server's
        // A request signed with a ten-minute clock skew is refused and shown on the fund log as a
        // sign failure, yet the login is kept.
        profile(tabs)
        tabs.tap(R.id.funcWallet)
        val log = next(tabs, FundLogActivity::class.java)
        waitUntil("the sign failure") { screenText(log).contains("请求校验失败，请升级到最新版本后重试") }
        assertTrue(TokenManager.isLoggedIn())

        stub.clockSkew = 0
        // With the skew cleared, pass(1100) moves past both token lifetimes of 1. The next
        // request's refresh is then refused, and the app ends the session with a dialog that leads
        // to the login screen.
        pass(1100)
        log.tap(R.id.tabCommission)
        waitUntil("the login dialog") { dialogText().contains("登录已过期，请重新登录") }
        assertFalse(TokenManager.isLoggedIn())
        clickDialog(R.id.btnOk)
        next(log, MainActivity::class.java)
    }
}
