/*
 * Site response: status code, message, site name and the kfwx value.
 */
package com.example.loginapp.account

data class SiteInfo(
    val code: Int = -1,
    val msg: String = "",
    val sitename: String = "",
    val kfwx: String = ""
)
