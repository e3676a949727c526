/*
 * Covers the login screen from app start. It checks reaching the tabs with Home's site notice and
 * products, skipping the form on relaunch with a kept session, and logging out through the profile
 * tab. It also checks the form's local and server errors and the startup gate's blocking dialogs.
 * Stub switches turned on inside a test are reset in finally blocks, so a failing wait does not
 * leave them on for later steps.
 */
package com.example.loginapp

import android.view.View
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The start: the startup gate, logging in to Home, the kept login, logout and the login form's errors. */
class LoginTest : StubTest() {

    private fun MainActivity.field(id: Int): EditText = findViewById(id)
    /**
     * Reads the error label's current text; the local checks compare it with the app's own string
     * resources.
     */
    private fun MainActivity.error(): String = findViewById<TextView>(R.id.tvError).text.toString()

    @Test
    fun loginReachesHomeWithSiteNameAndProducts() {
        val tabs = login()
        waitUntil("home's site notice and products") {
            screenText(tabs).let { it.contains("欢迎光临演示商城") && it.contains("王者点券 60 点卡") }
        }
    }

    @Test
    fun loginIsKeptAcrossRestartAndLogoutReturnsToLogin() {
        login()
        val again = launchApp()
        // With a stored session, the relaunched login screen finishes by itself and starts the
        // tabs.
        waitUntil("the kept login to skip the form") { again.isFinishing }
        val tabs = next(again, MainTabActivity::class.java)
        tabs.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNav)
            .selectedItemId = R.id.nav_profile
        waitUntil("the logout button") { tabs.findViewById<View>(R.id.btnLogout)?.isShown == true }
        tabs.findViewById<View>(R.id.btnLogout).performClick()
        // Runs the posted click work before waiting for the confirm dialog.
        idle()
        waitUntil("the confirm dialog") { dialogText().isNotEmpty() }
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        waitUntil("the login screen") { tabs.isFinishing }
        next(tabs, MainActivity::class.java)
        assertTrue(!com.example.loginapp.data.TokenManager.isLoggedIn())
    }

    @Test
    fun loginFormShowsEachError() {
        val main = openLogin()
        // An empty password and a five-character one are refused locally, so the error is set at
        // once. The wrong password and the bad image code need the server's answer and are waited
        // for.
        main.submit("demo", "")
        assertEquals(main.getString(R.string.login_fail_empty), main.error())
        main.submit("demo", "12345")
        assertEquals(main.getString(R.string.login_fail_short), main.error())
        main.submit("demo", "wrong-password")
        waitUntil("the server's answer") { main.error().contains("密码") }
        // After a server refusal the image-code field is cleared for a fresh code, which the next
        // submit needs.
        waitUntil("a new image code") { main.field(R.id.etVcode).text.isEmpty() }
        main.submit("demo", "demo123", "0000x")
        waitUntil("the server's answer") { main.error().contains("验证码") }
        assertTrue(!main.isFinishing)
    }

    @Test
    fun startupGateBlocksForMaintenanceAndForcedUpdate() {
        stub.maintenance = true
        try {
            val main = launchApp()
            waitUntil("the maintenance dialog") { dialogText().isNotEmpty() }
            // While the maintenance dialog is up, the login form stays hidden.
            assertTrue(main.findViewById<View>(R.id.layoutVcode).visibility != View.VISIBLE)
        } finally {
            stub.maintenance = false
        }
        // The forced update is checked only after maintenance is off again, since maintenance
        // would block first.
        stub.forceUpdate = true
        try {
            launchApp()
            waitUntil("the update dialog") { dialogText().contains("2.0.0") || dialogText().contains("更新") }
        } finally {
            stub.forceUpdate = false
        }
    }
}
