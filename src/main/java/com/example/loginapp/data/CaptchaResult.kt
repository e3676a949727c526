/*
 * Holds a captcha response: status code, message, scene, token, image with its size, expiry and
 * whether a captcha is required. parse builds it from a JsonObject. needLogin and needReg prefer
 * their own scene flag over the general need flag.
 */
package com.example.loginapp.data

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

class CaptchaResult(
    val code: Int = -1,
    val msg: String = "",
    val type: String = "",
    val scene: String = "",
    val token: String = "",
    val image: String = "",
    val width: Int = 0,
    val height: Int = 0,
    val expire: Int = 0,
    private val needFlag: Int = 0,
    private val needLoginFlag: Int = -1,
    private val needRegFlag: Int = -1,
    @SerializedName("invite_required") val inviteRequired: Int = 0
) {
    /**
     * Returns the general flag unchanged, with no per-scene fallback.
     */
    val need: Int
        get() = needFlag

    // A negative scene flag means the server did not send it; fall back to the general flag.
    val needLogin: Int
        get() = if (needLoginFlag >= 0) needLoginFlag else needFlag
    /**
     * Example: need=1 with need_reg absent makes needRegFlag -1, so this returns 1. need_reg=0
     * returns 0.
     */
    val needReg: Int
        get() = if (needRegFlag >= 0) needRegFlag else needFlag

    companion object {
        fun parse(root: JsonObject?): CaptchaResult {
            // A null root gives all defaults, including code -1 and every flag -1 or 0.
            if (root == null) return CaptchaResult()
            // A missing scene key, checked with has, becomes -1 so the getters fall back to need.
            // A present key keeps its value, even 0.
            return CaptchaResult(
                code = root.number("code", -1),
                msg = root.text("msg"),
                type = root.text("type"),
                scene = root.text("scene"),
                token = root.text("token"),
                image = root.text("image"),
                width = root.number("width"),
                height = root.number("height"),
                expire = root.number("expire"),
                needFlag = root.number("need"),
                needLoginFlag = if (root.has("need_login")) root.number("need_login") else -1,
                needRegFlag = if (root.has("need_reg")) root.number("need_reg") else -1,
                inviteRequired = root.number("invite_required")
            )
        }
    }
}
