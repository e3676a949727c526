/*
 * Runs a foreground-only ping loop: onForeground launches one coroutine that calls tick at once
 * and then waits interval between ticks, until onBackground or a stop condition cancels it. tick
 * skips the ping when any API request happened within BASE_INTERVAL_MS, stops the loop when
 * TokenManager reports no login or ping fails with code 4, and otherwise resets interval or backs
 * it off. failures and interval are shared between tick and backoff, and onForeground resets both
 * before each new loop.
 */
package com.example.loginapp.data

import android.util.Log
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 客户端心跳：进入前台后，每隔 [interval] 向 `/api/ping` 发一次心跳。
 *
 * 策略如下:
 *
 *   - 仅前台运行；App 退到后台就停。
 *   - 基础间隔 [BASE_INTERVAL_MS]=120s。
 *   - 失败指数退避封顶到 [MAX_INTERVAL_MS]。
 *   - 距上次任意 API 请求 < 120s，就跳过本次 ping。
 *   - 登录失效 / token 被清 → 彻底停。
 */
object Heartbeat {

    private const val TAG = "Heartbeat"

    /** 前台基础间隔（120 秒）。*/
    const val BASE_INTERVAL_MS: Long = 2 * 60 * 1000L

    /** 失败时退避上限（16 分钟）。*/
    const val MAX_INTERVAL_MS: Long = 16 * 60 * 1000L

    /**
     * SupervisorJob means a failed child does not cancel the scope, so later onForeground calls
     * can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @Volatile
    private var loop: Job? = null

    /** 当前的实际间隔——成功后重置为 BASE，失败后指数退避至 MAX。*/
    internal var interval: Long = BASE_INTERVAL_MS

    /** 进入前台时调用：立刻启动心跳（幂等）。*/
    fun onForeground() {
        if (loop?.isActive == true) return
        if (!TokenManager.isLoggedIn()) {
            Log.d(TAG, "未登录（本地无 token）→ 不启动心跳")
            return
        }
        failures = 0
        interval = BASE_INTERVAL_MS
        Log.d(TAG, "进入前台 → 启动心跳：立即发一次 /api/ping，之后每 ${interval / 1000}s 一次")
        // delay reads interval after each tick, so a backoff set during a tick takes effect on the
        // very next wait.
        loop = scope.launch {
            while (isActive) {
                tick()
                delay(interval)
            }
        }
    }

    /** 退到后台时调用。*/
    fun onBackground() {
        stop("退到后台")
    }

    private fun stop(reason: String) {
        val j = loop ?: return
        // Clearing loop before cancelling lets a later onForeground start a fresh loop; a null
        // loop makes stop a no-op.
        loop = null
        j.cancel()
        Log.d(TAG, "停止心跳：$reason")
    }

    internal suspend fun tick() {
        // 距上次任意 API 请求不足基础间隔 → 跳过本次 ping。
        val sinceLast = ApiActivity.sinceLastRequestMs()
        if (sinceLast < BASE_INTERVAL_MS) {
            Log.d(
                TAG,
                "跳过本次心跳：距上次任意 API 请求仅 ${sinceLast / 1000}s（< ${BASE_INTERVAL_MS / 1000}s，服务端已刷过在线 last）",
            )
            // A skip leaves failures and interval unchanged.
            return
        }
        if (!TokenManager.isLoggedIn()) {
            stop("本地无 token")
            return
        }
        val t0 = System.currentTimeMillis()
        try {
            ApiRouter.ping()
            val hadFailure = failures > 0
            failures = 0
            interval = BASE_INTERVAL_MS
            Log.d(
                TAG,
                "心跳成功 /api/ping（${System.currentTimeMillis() - t0}ms）${
                    if (hadFailure) "，退避复位" else ""
                } → 下次间隔 ${interval / 1000}s",
            )
        } catch (e: CancellationException) {
            // Rethrowing lets the loop end on cancellation instead of the Throwable branch
            // counting it as a failure.
            throw e
        } catch (e: ApiException) {
            when (e.code) {
                4 -> {
                    stop("收到 code=4（未登录/会话失效）：${e.message}")
                    return
                }
                else -> backoff("code=${e.code} msg=${e.message}")
            }
        } catch (t: Throwable) {
            backoff("${t.javaClass.simpleName}: ${t.message}")
        }
    }

    private var failures = 0

    private fun backoff(reason: String) {
        failures++
        // 位移量封顶，避免连续失败次数很多时左移溢出成负数
        val next = (BASE_INTERVAL_MS shl failures.coerceAtMost(4)).coerceAtMost(MAX_INTERVAL_MS)
        interval = next
        Log.d(TAG, "心跳失败（$reason）→ 第 $failures 次连续失败，下次间隔 ${interval / 1000}s")
    }
}
