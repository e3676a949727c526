package com.example.loginapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.example.shopstub.ShopStub
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import java.nio.file.Paths
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the app tests: a fresh stub shop server for each test, on one port that the app's host
 * setting names, the app opened from its launcher intent, and waiting for replies on the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StubTest {

    companion object {
        private var last: ShopStub? = null
    }

    /** A fresh stub for each test, on the first one's port, which the app's host setting names. */
    lateinit var stub: ShopStub

    @Before
    fun startStub() {
        val port = last?.let { it.stop(); it.baseUrl().substringAfterLast(':').toInt() } ?: 0
        stub = ShopStub.start(Paths.get("stubs", "seed.json"), port)
        last = stub
        System.setProperty("loginapp.host", stub.baseUrl())
    }

    /** The stub's live seed data, which a test may change before the app reads it. */
    fun seed(): JsonObject = ShopStub::class.java.getDeclaredField("seed").apply { isAccessible = true }.get(stub) as JsonObject

    /** Opens the app as its launcher does. */
    fun launchApp(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return start(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent)
    }

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), cls)): T =
        Robolectric.buildActivity(cls, intent).setup().get()

    /** Starts the activity that [from] asked to start, which must be a [cls]. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("nothing started from ${from.javaClass.simpleName}")
        check(intent.component?.className == cls.name) { "started ${intent.component?.className}, not ${cls.name}" }
        return start(cls, intent)
    }

    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun Activity.type(id: Int, s: String) = findViewById<EditText>(id).setText(s)
    fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    lateinit var tabs: MainTabActivity

    /** Logs in and opens the Profile tab. */
    fun openProfile(user: String = "demo", pass: String = "demo123"): MainTabActivity {
        tabs = login(user, pass)
        tabs.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.nav_profile
        waitUntil("the profile tiles") { tabs.findViewById<View>(R.id.funcAbout)?.isShown == true }
        return tabs
    }

    /** Logs in, opens the Profile tab and taps [tile], which starts a [cls]. */
    fun <T : Activity> fromProfile(tile: Int, cls: Class<T>, user: String = "demo", pass: String = "demo123"): T {
        openProfile(user, pass)
        tabs.tap(tile)
        return next(tabs, cls)
    }

    /** Waits for the dialog saying [what] and closes it with its main button. */
    fun answer(what: String) {
        waitUntil("a dialog with $what") { dialogText().contains(what) }
        val d = ShadowDialog.getLatestDialog()
        d.findViewById<View>(R.id.btnOk).performClick()
        waitUntil("the dialog to close") { !d.isShowing }
    }

    /** Opens the app and waits for the image code row of the login form. */
    fun openLogin(): MainActivity {
        val main = launchApp() as MainActivity
        waitUntil("the image code") { main.findViewById<View>(R.id.layoutVcode).visibility == View.VISIBLE }
        return main
    }

    fun MainActivity.submit(user: String, pass: String, code: String = stub.captchaCode()) {
        findViewById<EditText>(R.id.etUsername).setText(user)
        findViewById<EditText>(R.id.etPassword).setText(pass)
        findViewById<EditText>(R.id.etVcode).setText(code)
        findViewById<View>(R.id.btnLogin).performClick()
    }

    /** Logs in through the login screen, as a user does, and opens the main tabs. */
    fun login(user: String = "demo", pass: String = "demo123"): MainTabActivity {
        val main = openLogin()
        main.submit(user, pass)
        waitUntil("the main tabs") { main.isFinishing }
        return next(main, MainTabActivity::class.java)
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper, its clock moving with real time, until [cond] holds. */
    fun waitUntil(what: String, timeoutMs: Long = 15_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            if (cond()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    /** The visible texts under [view], in layout order. */
    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val own = (view as? TextView)?.text?.toString()?.takeIf { it.isNotEmpty() }
        val kids = (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } }
        return listOfNotNull(own) + kids.orEmpty()
    }

    fun screenText(activity: Activity) = texts(activity.window.decorView).joinToString("\n")

    /** The texts of the dialog on top, or "" when none is showing. */
    fun dialogText(): String =
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { texts(it.window!!.decorView).joinToString("\n") } ?: ""
}
