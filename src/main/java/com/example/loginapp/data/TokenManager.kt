/*
 * Keeps the login session in a private SharedPreferences file: the access and refresh tokens,
 * their expiry times in epoch milliseconds, an older single token, zid, username and a device id.
 * init() must run first; until then, every method that reads preferences returns an empty or zero
 * value, and every method that writes returns without writing. save() records a new login,
 * saveRefreshed() writes rotated tokens only if the stored refresh token still matches, and
 * clear() ends the session. All writes use apply(), so the file is committed asynchronously.
 */
package com.example.loginapp.data

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID

object TokenManager {

    private const val PREFS_NAME = "auth_prefs"
    private const val KEY_ACCESS = "access_token"
    private const val KEY_REFRESH = "refresh_token"
    private const val KEY_ACCESS_EXPIRE_AT = "access_expire_at"
    private const val KEY_REFRESH_EXPIRE_AT = "refresh_expire_at"
    private const val KEY_TOKEN  = "user_token"    // 兼容旧的单 token
    private const val KEY_ZID    = "user_zid"
    private const val KEY_USERNAME = "user_name"
    private const val KEY_DEVICE_ID = "device_id"   // 设备标识

    // at_ 前缀视为真 access token；旧 token 默认有效期 7 天
    private const val PREFIX_ACCESS = "at_"
    private const val PREFIX_REFRESH = "rt_"
    /**
     * 7 × 24 × 60 × 60 = 604800 seconds.
     */
    private const val LEGACY_TOKEN_TTL_SECONDS = 7 * 24 * 60 * 60

    /**
     * Only init() sets this; reading it before then throws, so the other methods go through pr
     * instead.
     */
    private lateinit var prefs: SharedPreferences

    fun init(context: Context) {
        prefs = context.applicationContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    // 未调用 init() 时为 null
    private val pr: SharedPreferences? get() = if (::prefs.isInitialized) prefs else null

    /** 有效 token（优先 access_token，兼容旧 user_token） */
    fun getAccessToken(): String {
        val s = pr ?: return ""
        val at = s.getString(KEY_ACCESS, "") ?: ""
        // user_token is read only when access_token is missing or empty.
        if (at.isNotEmpty()) return at
        return s.getString(KEY_TOKEN, "") ?: ""
    }

    /** 兼容旧调用，等同于 getAccessToken() */
    fun getToken(): String = getAccessToken()

    /** 拿 refresh_token 用来刷新会话 */
    fun getRefreshToken(): String = pr?.getString(KEY_REFRESH, "") ?: ""

    /** access_token 是否过期（仅以本地记录的过期时间推算） */
    fun isAccessExpired(): Boolean {
        val at = pr?.getLong(KEY_ACCESS_EXPIRE_AT, 0L) ?: 0L
        if (at <= 0L) return false  // 0 表示没存过，视为未过期
        return System.currentTimeMillis() >= at
    }

    /**
     * This checks only that a token exists; it ignores isAccessExpired().
     */
    fun isLoggedIn(): Boolean = getAccessToken().isNotEmpty()
    fun getZid(): Int              = pr?.getInt(KEY_ZID, 0) ?: 0
    fun getUsername(): String      = pr?.getString(KEY_USERNAME, "") ?: ""

    /**
     * 写登录态。
     *
     * 入参区分两套语义：
     *  - [accessToken]/[refreshToken]: 双令牌的 access_token + refresh_token
     *  - [legacyToken]: 旧的单 token
     */
    fun save(
        accessToken: String,
        refreshToken: String = "",
        expiresIn: Int = 0,
        refreshExpiresIn: Int = 0,
        legacyToken: String = "",
        zid: Int = 0,
        username: String = ""
    ) {
        val s = pr ?: return
        val effectiveAt = accessToken.ifEmpty { legacyToken }
        // The stored state is left untouched when there is neither an access token (or legacy
        // token in its place) nor a refresh token.
        if (effectiveAt.isEmpty() && refreshToken.isEmpty()) return

        // at_ 前缀视为真 access token（默认 2 小时）；否则按旧 token 处理（7 天）
        val isRealAccessToken = accessToken.isNotEmpty() && accessToken.startsWith(PREFIX_ACCESS)
        // If no legacyToken is given, a token without the at_ prefix is also copied into
        // user_token, but an at_ token is not.
        val effectiveLegacyToken = legacyToken.ifEmpty {
            if (isRealAccessToken) "" else effectiveAt
        }
        // Example: "at_x" with expiresIn 3600 gives 3600; "at_x" with 0 gives 7200; "abc" gives
        // 604800 whatever expiresIn is.
        val accessTtl = when {
            isRealAccessToken && expiresIn > 0 -> expiresIn
            isRealAccessToken -> 7200
            else -> LEGACY_TOKEN_TTL_SECONDS
        }
        val now = System.currentTimeMillis()
        val editor = s.edit()
            .putString(KEY_ACCESS, effectiveAt)
            .putLong(KEY_ACCESS_EXPIRE_AT, now + accessTtl * 1000L - 1000L)
        if (effectiveLegacyToken.isNotEmpty()) editor.putString(KEY_TOKEN, effectiveLegacyToken)
        if (refreshToken.isNotEmpty()) {
            editor.putString(KEY_REFRESH, refreshToken)
            // Without a positive refreshExpiresIn, the new refresh token is stored and any earlier
            // refresh_expire_at stays.
            if (refreshExpiresIn > 0) {
                editor.putLong(KEY_REFRESH_EXPIRE_AT, now + refreshExpiresIn * 1000L - 1000L)
            }
        }
        // zid and username are overwritten only with non-default values, so a token-only save
        // keeps the old ones.
        if (zid > 0) editor.putInt(KEY_ZID, zid)
        if (username.isNotEmpty()) editor.putString(KEY_USERNAME, username)
        editor.apply()
    }

    /** 兼容旧调用（无 expires_in），token 同时作为 legacyToken 写入 */
    fun save(token: String, zid: Int, username: String) {
        // Because legacyToken is passed explicitly, even an at_ token is written to user_token
        // here.
        save(accessToken = token, legacyToken = token, zid = zid, username = username)
    }

    /**
     * 仅更新 access_token + refresh_token + 过期推算，不动 zid/username；legacyToken 非空时一并写入。
     * 用于刷新成功后写回服务端新值。
     *
     * 返回 true 表示写入成功；false 表示 rotation 冲突（当前 refresh_token 已被其他流程轮换）—— 丢弃，让调用方走"未登录"流程。
     */
    fun saveRefreshed(
        accessToken: String,
        refreshToken: String,
        expiresIn: Int,
        refreshExpiresIn: Int,
        legacyToken: String = "",
        rotate: String = "",   // 客户端刷新前用的 refresh_token；用于乐观锁比对（防并发竞态）
    ): Boolean {
        val s = pr ?: return false
        // 乐观锁：提交前比对本地 refresh_token 是否还在；已被并发流程刷新 → 拒绝本次回写
        if (rotate.isNotEmpty()) {
            val cur = s.getString(KEY_REFRESH, "") ?: ""
            if (cur != rotate) return false
        }
        val now = System.currentTimeMillis()
        val editor = s.edit()
            .putString(KEY_ACCESS, accessToken)
            .putString(KEY_REFRESH, refreshToken)
        // A non-positive expiry leaves the previously stored expire time in place for the new
        // token.
        if (expiresIn > 0) {
            editor.putLong(KEY_ACCESS_EXPIRE_AT, now + expiresIn * 1000L - 1000L)
        }
        if (refreshExpiresIn > 0) {
            editor.putLong(KEY_REFRESH_EXPIRE_AT, now + refreshExpiresIn * 1000L - 1000L)
        }
        if (legacyToken.isNotEmpty()) editor.putString(KEY_TOKEN, legacyToken)
        editor.apply()
        return true
    }

    fun clear() {
        val s = pr ?: return
        // device_id is not removed, so it outlives logout.
        s.edit()
            .remove(KEY_ACCESS)
            .remove(KEY_REFRESH)
            .remove(KEY_ACCESS_EXPIRE_AT)
            .remove(KEY_REFRESH_EXPIRE_AT)
            .remove(KEY_TOKEN)
            .remove(KEY_ZID)
            .remove(KEY_USERNAME)
            .apply()
    }

    /**
     * 稳定的设备标识。首次使用生成并落入 SharedPreferences，随后一直用它。
     * 取 SHA-256 hex 的前 32 位。
     */
    fun getOrCreateDeviceId(context: Context): String {
        val s = pr ?: return ""
        s.getString(KEY_DEVICE_ID, "")?.takeIf { it.isNotEmpty() }?.let { return it }
        // 首次：优先用 ANDROID_ID，回退随机
        val raw = try {
            context.contentResolver
                .let { Settings.Secure.getString(it, Settings.Secure.ANDROID_ID) }
                ?: ""
        } catch (e: Exception) { "" }
        val seed = if (raw.isNotBlank()) raw else UUID.randomUUID().toString()
        // 本地 SHA-256 hex 32 位（无额外依赖）
        val bytes = ("loginapp|$seed").toByteArray(Charsets.UTF_8)
        // SHA-256 yields 64 hex characters; keeping the first 32 keeps 128 bits.
        val hex = sha256Hex(bytes).take(32).lowercase(Locale.US)
        s.edit().putString(KEY_DEVICE_ID, hex).apply()
        return hex
    }

    // 计算 SHA-256 并转小写 hex
    fun sha256Hex(bytes: ByteArray): String {
        val d = MessageDigest.getInstance("SHA-256").digest(bytes)
        val sb = StringBuilder(d.size * 2)
        for (b in d) {
            // Each byte becomes exactly two digits, with negative bytes printed unsigned, so a
            // 32-byte digest gives 64 characters.
            sb.append(String.format(Locale.US, "%02x", b))
        }
        return sb.toString()
    }
}
