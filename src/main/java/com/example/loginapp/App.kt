/*
 * Initialises login state once per process, points the network layer's token and device-id lookups
 * at TokenManager, and counts started activities to tell the heartbeat when the app leaves the
 * foreground.
 */
package com.example.loginapp

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.example.loginapp.data.ApiClient
import com.example.loginapp.data.Heartbeat
import com.example.loginapp.data.TokenManager

/** 应用入口：初始化登录态与请求头提供器，前后台切换时启停心跳。 */
class App : Application() {
    /**
     * Number of activities started but not yet stopped; only a drop to 0 counts as going to the
     * background.
     */
    private var started = 0

    override fun onCreate() {
        super.onCreate()
        TokenManager.init(this)
        // The token is read inside a lambda, so it is fetched each time the provider is called
        // rather than once at startup.
        ApiClient.tokenProvider = { TokenManager.getAccessToken() }
        ApiClient.deviceIdProvider = { TokenManager.getOrCreateDeviceId(this) }
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // onForeground does nothing while the heartbeat runs, so calling it on each start also starts it right after login.
            override fun onActivityStarted(activity: Activity) { started++; Heartbeat.onForeground() }
            override fun onActivityStopped(activity: Activity) { if (--started == 0) Heartbeat.onBackground() }
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }
}
