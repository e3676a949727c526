/*
 * Fetches the app configuration once at startup, caches two integer switches in memory and
 * SharedPreferences, and then shows at most one chain of startup dialogs before handing control
 * back to the caller. check starts a coroutine on the activity's lifecycleScope, and load fetches
 * the configuration with a timeout. dispatch then picks a case in priority order: maintenance,
 * forced update, announcement, soft update. Announcement and soft update hand off through dismiss
 * listeners, so onPass runs only after the last dialog closes, while maintenance and forced update
 * never call onPass. The version comparison helpers are pure functions and are public.
 */
package com.example.loginapp.ui

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.AppConfigResult
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 启动期「公告 + 强更 + 维护」统一闸门。
 * 页面入口只需调用一次 [check]：
 *  - 维护中 → 阻断弹窗，点「退出」关闭页面
 *  - 强制更新 → 阻断弹窗，仅「立即更新」按钮（点后打开下载地址，弹窗消失后再现）
 *  - 公告 → 弹窗「我知道了」（按 announceMode + 本地日期做同日去重）
 *  - 软更新 → 弹窗「立即更新 / 稍后再说」
 *
 * 取配置带 3.5s 超时兜底：失败或超时直接放行。
 * 最近一次配置缓存在 latest，可被启动页读客服开关/强制登录。
 */
object AppUpdateGate {

    private const val PREF_NAME = "app_startup"
    private const val KEY_ANNOUNCE_DATE = "announce_shown_date"
    // 缓存的开关字段（内存为主，进程被杀后由 prefs 兜底）
    private const val KEY_KF_OPEN = "kf_open"
    private const val KEY_FORCE_LOGIN = "force_login"
    /**
     * When the fetch takes longer than this, load returns null and dispatch lets the user through
     * immediately.
     */
    private const val LOAD_TIMEOUT_MS = 3500L
    /**
     * The dismissed forced-update dialog is posted back on the decor view after this delay, so it
     * reappears on the main thread after the dismissal has finished.
     */
    private const val FORCE_RE_SHOW_DELAY_MS = 300L

    /** 本次进程内最近一次配置（含开关）；未取到为 null */
    @Volatile private var latest: AppConfigResult? = null
    /** 本进程已弹过公告（防重复弹） */
    @Volatile private var announceShownInProcess: Boolean = false
    /** 供 prefs 兜底（取开关时无活动上下文也能读） */
    @Volatile private var appContext: Context? = null

    /** 读取最近缓存的客服开关（1=开启，默认 1） */
    fun getKfOpen(): Int = latest?.kfOpen ?: prefInt(KEY_KF_OPEN, 1)

    /** 读取最近缓存的强制登录开关（1=强制，默认 0 不强制） */
    fun getForceLogin(): Int = latest?.forceLogin ?: prefInt(KEY_FORCE_LOGIN, 0)

    /**
     * 入口：在 Activity 内调用。内部自取配置 → 缓存开关 → 按优先级弹窗 → onPass 回调走主流程。
     * 必须在主线程调用（涉及弹窗）。
     */
    fun check(activity: AppCompatActivity, onPass: () -> Unit) {
        // Kept so getKfOpen and getForceLogin can read prefs without an activity; until the first
        // check runs, they return their defaults (1 and 0).
        appContext = activity.applicationContext
        activity.lifecycleScope.launch {
            val cfg = load()
            cfg?.let {
                latest = it
                // Persisted so that after the process is killed the getters fall back to the last
                // server values instead of the defaults.
                saveSwitches(it)
            }
            // The fetch may finish after the activity has started finishing, so dialogs are
            // skipped and onPass is not called in that case.
            if (!activity.isFinishing && !activity.isDestroyed) {
                dispatch(activity, cfg, onPass)
            }
        }
    }

    private fun dispatch(activity: AppCompatActivity, cfg: AppConfigResult?, pass: () -> Unit) {
        // A null config, from failure or timeout, goes straight to the main flow.
        if (cfg == null) { pass(); return }

        // 维护中：阻断
        if (cfg.maintainOn == 1) {
            showMaintain(activity, cfg)
            return
        }
        // 强制更新：阻断
        if (cfg.updateForce) {
            showForceUpdate(activity, cfg)
            return
        }
        // 公告：同进程不重复弹；按 announceMode + 本地时区日期去重
        val canShowAnnounce = !announceShownInProcess &&
            !cfg.announceText.isNullOrBlank() &&
            announceAllowed(activity, cfg.announceMode)
        // Computed before the announcement branch so the announcement's dismiss listener can chain
        // into the soft update. With the current version compared as "1.0", an updateLatest of
        // "1.0.1" is pending but "1.0.0" is not.
        val softPending = cfg.updateMode == "soft" && isNewerVersion(cfg.updateLatest, "1.0")
        // Mode "always" shows once per process, "once" shows only when the stored date differs
        // from today, and any other mode never shows.
        if (canShowAnnounce) {
            // The flag is set before showing, so a later check in the same process skips the
            // announcement even under "always".
            announceShownInProcess = true
            markAnnounceShown(activity)
            AppDialog.alert(activity, "公告", cfg.announceText, "我知道了").setOnDismissListener {
                // Runs on any dismissal, whether from the button or from back.
                if (softPending) showSoftUpdate(activity, cfg, pass) else pass()
            }
            return
        }
        // 软更新
        if (softPending) { showSoftUpdate(activity, cfg, pass); return }
        pass()
    }

    // ---------------------------------------------------------------- dialogs

    private fun showMaintain(activity: AppCompatActivity, cfg: AppConfigResult) {
        val msg = cfg.maintainMsg.ifBlank { "系统维护中，请稍后再试" }
        // The dialog is non-cancelable and its only button finishes the activity, so onPass is
        // never reached while under maintenance.
        AppDialog.alert(activity, "系统维护中", msg, "退出", cancelable = false) {
            activity.finish()
        }
    }

    /** 强制更新：仅「立即更新」；弹窗消失后(如返回)重弹。 */
    private fun showForceUpdate(activity: AppCompatActivity, cfg: AppConfigResult) {
        if (activity.isFinishing || activity.isDestroyed) return
        val d = AppDialog.alert(
            activity,
            cfg.updateTitle.ifBlank { "发现新版本" },
            cfg.updateLog.ifBlank { "请更新到最新版本后继续使用" },
            "立即更新",
            cancelable = false
        ) { openUpdateUrl(activity, cfg.updateUrl) }
        // Every dismissal, including the one after the update button opens the browser, schedules
        // the same dialog again, so the gate stays closed while the activity lives.
        d.setOnDismissListener {
            if (!activity.isFinishing && !activity.isDestroyed) {
                activity.window.decorView.postDelayed(
                    { showForceUpdate(activity, cfg) },
                    FORCE_RE_SHOW_DELAY_MS
                )
            }
        }
    }

    private fun showSoftUpdate(activity: AppCompatActivity, cfg: AppConfigResult, pass: () -> Unit) {
        // pass runs on every dismissal, so the main flow continues even after the download page
        // has been opened.
        AppDialog.confirm(
            activity,
            cfg.updateTitle.ifBlank { "发现新版本" },
            cfg.updateLog.ifBlank { "发现新版本，建议更新后使用" },
            "立即更新",
            "稍后再说",
        ) { openUpdateUrl(activity, cfg.updateUrl) }.setOnDismissListener { pass() }
    }

    // ---------------------------------------------------------------- net / io

    /** 拉取应用配置；带超时，失败/超时返回 null（放行） */
    private suspend fun load(): AppConfigResult? {
        return withTimeoutOrNull(LOAD_TIMEOUT_MS) {
            // Any exception from the request is turned into null, which is treated the same as a
            // timeout.
            runCatching { ApiRouter.appConfig("android", "1.0") }.getOrNull()
        }
    }

    private fun openUpdateUrl(ctx: Context, url: String) {
        if (url.isBlank()) {
            AppToast.error(ctx, "下载地址未配置，请联系客服")
            return
        }
        // 打开失败时提示用户手动访问
        val ok = runCatching {
            // Fails, for example with ActivityNotFoundException when no app handles the URL, and
            // the failure is caught so the URL can be shown in a toast.
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        }.isSuccess
        if (!ok) {
            AppToast.error(ctx, "未能打开下载页面，请手动访问：$url")
        }
    }

    // ---------------------------------------------------------------- 公告去重

    private fun announceAllowed(ctx: Context, mode: String): Boolean = when (mode) {
        "always" -> true
        "once" -> prefs(ctx).getString(KEY_ANNOUNCE_DATE, "") != today()
        else -> false
    }

    private fun markAnnounceShown(ctx: Context) {
        // Stores the local date string, so in "once" mode the next announcement appears on a
        // different calendar date.
        prefs(ctx).edit().putString(KEY_ANNOUNCE_DATE, today()).apply()
    }

    /** 同日判定用手机本地日期（仅公告「同一天只弹一次」去重用）。 */
    private fun today(): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

    // ---------------------------------------------------------------- prefs 兜底

    private fun saveSwitches(cfg: AppConfigResult) {
        // Before any check has run there is no context, and the switches stay in memory only.
        val ctx = appContext ?: return
        runCatching {
            prefs(ctx).edit().putInt(KEY_KF_OPEN, cfg.kfOpen).putInt(KEY_FORCE_LOGIN, cfg.forceLogin).apply()
        }
    }

    private fun prefInt(key: String, def: Int): Int {
        val ctx = appContext ?: return def
        // Any read failure yields the supplied default.
        return runCatching { prefs(ctx).getInt(key, def) }.getOrDefault(def)
    }

    private fun prefs(ctx: Context): SharedPreferences =
        ctx.applicationContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    // ---------------------------------------------------------------- 版本比较（纯逻辑，可单测）

    /**
     * 版本比较："1.2.3" vs "1.10.0"，按非数字分隔逐段数值比较；
     * 缺失段按 0 比较，故 "1.0.0" 与 "1.0" 相等。a>b→1, a==b→0, a<b→-1。非法段按 0。
     */
    fun compareVersion(a: String, b: String): Int {
        // For "1.2.3" vs "1.10.0" the segments are [1,2,3] and [1,10,0], so index 1 compares 2 <
        // 10 and the result is -1.
        val pa = segments(a); val pb = segments(b)
        val n = maxOf(pa.size, pb.size)
        for (i in 0 until n) {
            // The shorter list is padded with 0.
            val x = pa.getOrElse(i) { 0 }
            val y = pb.getOrElse(i) { 0 }
            if (x != y) return if (x > y) 1 else -1
        }
        // A zero-padded tie is equal, so "1.0.0" vs "1.0" gives 0 and isNewerVersion("1.0.0", "1.0")
        // is false.
        return 0
    }

    /**
     * A blank latest version is never treated as newer.
     */
    fun isNewerVersion(latest: String, current: String): Boolean =
        latest.isNotBlank() && compareVersion(latest, current) > 0

    /**
     * "v1.2-beta3" loses its prefix, splits on runs of non-digits into 1, 2, 3, and drops the
     * empty pieces left by leading separators. A digit run too large for Int becomes 0.
     */
    private fun segments(v: String): List<Int> =
        v.trim().removePrefix("v").removePrefix("V")
            .split(Regex("[^0-9]+"))
            .filter { it.isNotEmpty() }
            .map { it.toIntOrNull() ?: 0 }
}
