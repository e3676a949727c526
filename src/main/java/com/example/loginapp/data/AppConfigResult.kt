/*
 * Flattens a nested Gson config object into one immutable value whose fields the UI can read
 * directly. parse takes the maintain, update, announce, kf and features sub-objects and maps each
 * field to a default-backed property. Mode strings and integer switches are narrowed to a small
 * fixed set of values.
 */
package com.example.loginapp.data

import com.google.gson.JsonObject

/**
 * 把后端 app_config 的结构打平成 UI 直接可用的字段。
 */
data class AppConfigResult(
    val serverTime: String = "",

    // 维护
    val maintainOn: Int = 0,             // 1 = 维护开启
    val maintainMsg: String = "",

    // 更新
    val updateMode: String = "off",      // off / soft / force
    val updateForce: Boolean = false,
    val updateLatest: String = "",
    val updateMin: String = "",
    val updateUrl: String = "",
    val updateLog: String = "",
    val updateTitle: String = "",

    // 公告
    val announceText: String = "",
    val announceMode: String = "off",    // off / once / always

    // 客服
    val kfOpen: Int = 1,
    val kfWx: String = "",
    val kfQq: String = "",

    // 功能开关
    val forceLogin: Int = 0
) {
    companion object {
        /** 缺失字段一律保守取值（维护=0、公告=off、kf=1 等） */
        fun parse(config: JsonObject?): AppConfigResult {
            // A null config gives the default instance: maintenance off, both modes "off", kfOpen
            // 1 and forceLogin 0.
            if (config == null) return AppConfigResult()
            val mt = config.child("maintain")
            val up = config.child("update")
            val an = config.child("announce")
            val kf = config.child("kf")
            val ft = config.child("features")

            val updLatest = up.text("latest")
            // A blank title is built from the version: latest "2.1" gives "发现新版本 v2.1", and an
            // empty latest gives just "发现新版本".
            val updTitle = up.text("title").ifEmpty {
                if (updLatest.isEmpty()) "发现新版本" else "发现新版本 v$updLatest"
            }

            // Integer switches are clamped to 0 or 1. Only exactly 1 turns maintenance or
            // forceLogin on, so 2 reads as 0. kfOpen works the other way: only exactly 0 turns it
            // off.
            return AppConfigResult(
                serverTime = config.text("server_time"),
                maintainOn = if (mt.number("on") == 1) 1 else 0,
                maintainMsg = mt.text("msg"),
                updateMode = up.text("mode").lowercase().let {
                    // The mode is lowercased before matching, so "FORCE" becomes "force" while
                    // "hard" or empty becomes "off". updateForce is read from its own key and is
                    // not derived from this mode.
                    when (it) { "soft", "force" -> it; else -> "off" }
                },
                updateForce = up.flag("force"),
                updateLatest = updLatest,
                updateMin = up.text("min"),
                updateUrl = up.text("url"),
                updateLog = up.text("log"),
                updateTitle = updTitle,
                announceText = an.text("text"),
                announceMode = an.text("mode").lowercase().let {
                    // Announce mode follows the same rule: "ONCE" becomes "once", and anything
                    // other than once or always becomes "off".
                    when (it) { "once", "always" -> it; else -> "off" }
                },
                kfOpen = if (kf.number("open", 1) == 0) 0 else 1,
                kfWx = kf.text("wx"),
                kfQq = kf.text("qq"),
                forceLogin = if (ft.number("force_login") == 1) 1 else 0
            )
        }
    }
}
