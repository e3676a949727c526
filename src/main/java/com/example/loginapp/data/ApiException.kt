/*
 * Carries a business error code with its message, retry delay and event, and maps the code to a UI
 * reaction through handle.
 */
package com.example.loginapp.data

/**
 * 业务层统一异常：UI 层按 code 做分支。
 */
class ApiException(val code: Int, override val message: String, val retryAfter: Int = 0, val event: String = "") : Exception(message) {
    /** 未登录 */
    fun isNotLogin() = code == 4
    /** 未实名 */
    fun isNotRealName() = code == 9
    /** 业务失败 */
    fun isBizFailure() = code == -1
    /** 操作过于频繁 */
    fun isRateLimited() = code == 5
    /** 请求校验失败 */
    fun isSignFailed() = code == 6

    /** 按 code 分发未登录/超频/校验失败的公共处理，其余直接提示原 message */
    fun handle(onNotLogin: () -> Unit, onToast: (String) -> Unit) {
        when {
            isNotLogin() -> onNotLogin()
            // A retryAfter of 30 gives a message naming 30 seconds; zero or a negative value gives
            // the generic try-later text.
            isRateLimited() -> onToast(if (retryAfter > 0) "操作太频繁，请 $retryAfter 秒后再试" else "操作太频繁，请稍后再试")
            isSignFailed() -> onToast("请求校验失败，请升级到最新版本后重试")
            else -> onToast(message.ifBlank { "请求失败" })
        }
    }
}
