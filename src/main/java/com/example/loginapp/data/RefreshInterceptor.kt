/*
 * Detects an auth-failure code of 4 inside response bodies and swaps in a fresh access token
 * obtained from the refresh endpoint. A mutex lets one caller at a time refresh, and a caller
 * queued behind it reuses the token that an earlier caller already stored. The refreshing flag is
 * true only while a refresh call runs, and isRefreshing exposes it to other threads. Token reads
 * and writes all go through TokenManager, and the refresh call goes through the client returned by
 * the supplied factory.
 */
package com.example.loginapp.data

import android.util.Log
import com.example.loginapp.BuildConfig
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

/**
 * 全局单飞刷新拦截器。
 *
 * 工作流程：
 * 1. 业务请求返回后，从响应体读出 code；
 * 2. 若 code == 4 且本地有 refresh_token，调用 refresh；
 * 3. refresh 成功 → 用新 token 将原请求重新发出一遍；refresh 失败 → 清本地 token，
 *    把响应改成 code=4 + "登录已过期"。
 *
 * 注意：拦截器对除 /api/refresh 以外的所有路径生效。
 */
class RefreshInterceptor(
    private val refreshClient: () -> OkHttpClient
) : Interceptor {

    /**
     * Volatile so that reads through isRefreshing on other threads see the latest write; it is set
     * on entry to performRefresh and reset in its finally block.
     */
    @Volatile
    private var refreshing: Boolean = false
    private val mutex = Mutex()

    val isRefreshing: Boolean get() = refreshing

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val response = chain.proceed(original)
        // refresh 自身不再拦截，避免递归
        if (original.url.encodedPath.endsWith("/api/refresh")) return response

        // readCode yields -1 for a missing, blank, non-JSON or code-less body, so such responses
        // pass straight through.
        if (readCode(response) != CODE_AUTH_FAIL) return response
        // 鉴权失败但没有 refresh_token，无解，原样返回
        val refreshToken = TokenManager.getRefreshToken()
        if (refreshToken.isEmpty()) return response
        // Captured before locking so it can be compared inside the lock: if callers A and B both
        // sent t1 and A stores t2, B then sees t2 differ from t1 and returns it without calling
        // the endpoint.
        val sentToken = TokenManager.getAccessToken()

        // 单飞刷新：第一个拿到锁的进去刷新，其余等结果
        val newToken = runBlocking {
            mutex.withLock {
                val current = TokenManager.getAccessToken()
                // 已被其他线程刷新过
                if (current != sentToken && current.isNotEmpty()) current
                else performRefresh(refreshToken)
            }
        }

        // A null from performRefresh and an empty string both count as failure.
        if (newToken.isNullOrEmpty()) {
            Log.w(TAG, "续期失败，已清除本地令牌，需要重新登录")
            TokenManager.clear()
            // 把当前响应改成 code=4 + "登录已过期"
            response.close()
            val msg = "{\"code\":4,\"msg\":\"登录已过期，请重新登录\"}"
            // newBuilder keeps the original status line and headers; only the body is replaced.
            return response.newBuilder()
                .body(msg.toResponseBody(JSON_MEDIA))
                .build()
        }

        Log.i(TAG, "续期成功，重放原请求：${original.method} ${original.url.encodedPath}")
        // 关掉原响应再用新 token 重放
        response.close()
        // header() replaces any existing Authorization value rather than adding a second one.
        val retryRequest = original.newBuilder()
            .header("Authorization", "Bearer $newToken")
            .build()
        // The replayed response is returned as-is, so a second code 4 does not trigger another
        // refresh here.
        return chain.proceed(retryRequest)
    }

    private fun readCode(response: Response): Int {
        return try {
            response.body ?: return -1
            // peekBody copies up to 64 KiB without consuming the body, leaving it readable
            // downstream; a larger body is cut off, fails to parse, and yields -1.
            val peek = response.peekBody(64 * 1024L).string()
            if (peek.isBlank()) return -1
            val obj = JsonParser.parseString(peek).asJsonObject
            // A non-numeric code makes asInt throw, which the catch turns into -1.
            if (obj.has("code") && !obj.get("code").isJsonNull) obj.get("code").asInt else -1
        } catch (e: Exception) {
            -1
        }
    }

    /** 调用刷新接口。返回最新的 access_token，失败返回 null。 */
    private fun performRefresh(refreshToken: String): String? {
        refreshing = true
        try {
            // 若本地有当前 access_token，一并带上
            val currentAccess = TokenManager.getAccessToken()
            val body = "refresh_token=$refreshToken".toRequestBody(FORM_MEDIA)
            val req = Request.Builder()
                .url(REFRESH_URL)
                .post(body)
                .header("Accept", "application/json")
            if (currentAccess.isNotEmpty()) req.header("Authorization", "Bearer $currentAccess")
            // use closes the refresh response on every path, including the early returns inside
            // the block.
            refreshClient().newCall(req.build()).execute().use { resp ->
                val text = resp.body?.string() ?: ""
                if (text.isBlank()) {
                    Log.w(TAG, "续期响应为空 HTTP=${resp.code}")
                    return null
                }
                val obj = try { JsonParser.parseString(text).asJsonObject }
                catch (e: Exception) { Log.w(TAG, "续期响应不是 JSON：$text"); return null }
                val code = if (obj.has("code") && !obj.get("code").isJsonNull) obj.get("code").asInt else -1
                if (code != 0) {
                    val msg = if (obj.has("msg") && !obj.get("msg").isJsonNull) obj.get("msg").asString else ""
                    Log.w(TAG, "续期被拒 code=$code msg=$msg")
                    return null
                }
                val newToken = obj.stringOrEmpty("access_token")
                val newRefresh = obj.stringOrEmpty("refresh_token")
                if (newToken.isEmpty() || newRefresh.isEmpty()) {
                    Log.w(TAG, "续期响应缺少双令牌字段")
                    return null
                }
                // 仅当 refresh_token 没被并发刷新换走时才写入
                val saved = TokenManager.saveRefreshed(
                    newToken,
                    newRefresh,
                    obj.intOrZero("expires_in"),
                    obj.intOrZero("refresh_expires_in"),
                    obj.stringOrEmpty("token"),
                    refreshToken
                )
                // saveRefreshed receives the refresh token that was sent; false means a newer
                // round already stored its own tokens.
                if (!saved) {
                    Log.i(TAG, "续期结果被更新的一轮覆盖，复用最新令牌")
                }
                // Returns whatever is stored after saving, so a newer round's token wins when
                // saved was false; newToken is used only if storage is empty.
                return TokenManager.getAccessToken().ifEmpty { newToken }
            }
        } catch (e: Exception) {
            Log.w(TAG, "续期请求异常：${e.message}")
            return null
        } finally {
            // Runs on every exit, including early returns and caught exceptions, so the flag never
            // stays true.
            refreshing = false
        }
    }

    private fun JsonObject.stringOrEmpty(key: String): String =
        if (has(key) && !get(key).isJsonNull) get(key).asString ?: "" else ""

    /**
     * A non-numeric value throws, and the outer catch in performRefresh turns that into a null
     * result.
     */
    private fun JsonObject.intOrZero(key: String): Int =
        if (has(key) && !get(key).isJsonNull) get(key).asInt else 0

    private companion object {
        const val TAG = "RefreshInterceptor"
        val REFRESH_URL = BuildConfig.host("https://auth.example/api/refresh")
        private const val CODE_AUTH_FAIL = 4
        val FORM_MEDIA = "application/x-www-form-urlencoded; charset=UTF-8".toMediaType()
        val JSON_MEDIA = "application/json; charset=utf-8".toMediaType()
    }
}
