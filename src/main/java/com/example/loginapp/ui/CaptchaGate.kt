/*
 * Gates an action behind the captcha kind that ApiRouter reports for a scene. check opens
 * GeetestActivity through a launcher registered at construction, and the launcher's callback turns
 * the returned result into onAllow with a payload or onBlock with a message. LOCAL and OFF call
 * onAllow(null) at once. The busy flag drops repeat check calls until one of three things clears
 * it: a result, a launch failure or an immediate allow.
 */
package com.example.loginapp.ui

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.CaptchaKind
import com.example.loginapp.data.GeetestPayload
import kotlinx.coroutines.launch

/**
 * 极验拦截层
 *
 * 场景为 [CaptchaKind.GEETEST] 时打开极验页面，
 * 仅当极验返回成功载荷后才调用 [onAllow]；
 * 失败 / 取消 / 异常时调用 [onBlock] 并附带提示文字。
 * 场景为 [CaptchaKind.LOCAL] 或 [CaptchaKind.OFF] 时直接以 null 调用 [onAllow]。
 */
class CaptchaGate(
    private val activity: AppCompatActivity,
    private val onAllow: (GeetestPayload?) -> Unit,
    private val onBlock: (String) -> Unit
) {
    private var busy = false
    /**
     * Registered in the constructor because registerForActivityResult must run before the activity
     * reaches STARTED, so the gate has to be created during activity setup.
     */
    private val launcher: ActivityResultLauncher<Intent> = activity.registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        busy = false
        if (result.resultCode == android.app.Activity.RESULT_OK) {
            val payload = GeetestActivity.readPayload(result.data)
            if (payload != null) {
                onAllow(payload)
            } else {
                // RESULT_OK 但没有载荷：不放行
                onBlock("验证结果异常，请重新验证")
            }
        } else {
            val msg = GeetestActivity.readMessage(result.data)
            // A blank message from the result falls back to the default cancel text.
            onBlock(msg.ifBlank { "未完成验证，已取消发送" })
        }
    }

    /** 动作前调用：按场景决定是否弹出极验。*/
    fun check(scene: String) {
        // Repeat taps while a check or the captcha page is pending are ignored.
        if (busy) return
        busy = true
        activity.lifecycleScope.launch {
            when (ApiRouter.captchaKind(scene)) {
                CaptchaKind.GEETEST -> {
                    // 打开极验页，打开失败时提示并解除占用
                    val launched = runCatching {
                        launcher.launch(GeetestActivity.intent(activity, scene))
                        activity.overridePendingTransition(0, 0)
                    }.isSuccess
                    if (!launched) {
                        busy = false
                        onBlock("无法打开验证页，请重试")
                    }
                }
                CaptchaKind.LOCAL, CaptchaKind.OFF -> {
                    busy = false
                    onAllow(null)
                }
            }
        }
    }
}
