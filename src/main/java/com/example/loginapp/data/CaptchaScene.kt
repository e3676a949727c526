/*
 * String constants, one for each captcha scene name.
 */
package com.example.loginapp.data

object CaptchaScene {
    const val LOGIN = "login"
    const val REG = "reg"
    const val FIND = "find"
    const val ORDER = "order"
    const val FREE = "free"
}
