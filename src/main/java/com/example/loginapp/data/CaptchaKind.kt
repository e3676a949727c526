/*
 * Picks a captcha channel from the server's type string, falling back on the need count when the
 * type is unknown.
 */
package com.example.loginapp.data

/**
 * 统一验证码通道。
 * 以后端返回的 type 字段为准，未知/缺失时按 need 降级：
 * need=0 → [OFF]，否则 → [LOCAL]。
 *
 * - [GEETEST]：极验
 * - [LOCAL]：图片验证码
 * - [OFF]：不需要验证码
 */
enum class CaptchaKind {
    GEETEST,
    LOCAL,
    OFF;

    companion object {
        const val WIRE_LOCAL = "local"
        const val WIRE_GEETEST = "geetest"
        const val WIRE_OFF = "off"

        /**
         * 纯映射：type 命中已知枚举时照搬，未知/缺失走降级链。
         */
        fun fromWire(type: String?, need: Int): CaptchaKind = when (type?.trim()?.lowercase()) {
            // The type is trimmed and lowercased, so " GeeTest " gives GEETEST. A null or unknown
            // type such as "slide" gives OFF only when need is 0, and LOCAL otherwise.
            WIRE_GEETEST -> GEETEST
            WIRE_LOCAL -> LOCAL
            WIRE_OFF -> OFF
            else -> if (need == 0) OFF else LOCAL
        }

        /**
         * need defaults to result.need, but callers may override it.
         */
        fun from(result: CaptchaResult, need: Int = result.need): CaptchaKind =
            fromWire(result.type, need)
    }
}
