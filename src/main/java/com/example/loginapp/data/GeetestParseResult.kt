/*
 * Parsing outcome: Pass carries a complete payload, Reject a user-facing message.
 */
package com.example.loginapp.data

// 校验结果解析后的单一结果：成功拿到参数或失败带提示。
sealed class GeetestParseResult {
    data class Pass(val payload: GeetestPayload) : GeetestParseResult()
    data class Reject(val message: String) : GeetestParseResult()
}
