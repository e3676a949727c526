/*
 * Holds the single outcome of a captcha session across activity recreation; report works as a
 * first-call-wins latch that records the payload and message once.
 */
package com.example.loginapp.ui

import androidx.lifecycle.ViewModel

import com.example.loginapp.data.GeetestPayload

/**
 * 极验验证 ViewModel：持有「是否已上报过结果」标志及已上报的结果，防止配置变更重建或重复回传导致结果被上报两次。
 */
class GeetestViewModel : ViewModel() {
    /** 是否已向调用方返回过结果（不论成功还是失败/取消）。 */
    var reported: Boolean = false

    /** 已返回的 payload：成功时非空，用于结果固化在配置变更后能直接重播。 */
    var payload: GeetestPayload? = null

    /** 已返回的失败/取消原因；通过时为空串。 */
    var message: String = ""

    /** 标记已上报；返回 true 表示本次为首次上报，调用方据此 setResult；false 表示已上报过，应跳过。 */
    fun report(payload: GeetestPayload?, message: String): Boolean {
        // Later calls return false and leave the stored payload and message unchanged.
        if (reported) return false
        reported = true
        this.payload = payload
        this.message = message
        return true
    }
}
