/*
 * Records the time of the latest HTTP request passing through recorder, so callers can measure how
 * long the network has been idle.
 */
package com.example.loginapp.data

import okhttp3.Interceptor

object ApiActivity {
    @Volatile
    var lastRequestAtMs: Long = 0L
        private set

    fun markRequest() { lastRequestAtMs = System.currentTimeMillis() }
    /**
     * Returns Long.MAX_VALUE until a request has been recorded.
     */
    fun sinceLastRequestMs(): Long = lastRequestAtMs.let { last ->
        if (last <= 0) Long.MAX_VALUE else System.currentTimeMillis() - last
    }

    val recorder: Interceptor = Interceptor { chain ->
        markRequest()
        chain.proceed(chain.request())
    }
}
