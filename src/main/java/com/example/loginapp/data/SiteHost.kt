/*
 * Reports whether a URL's host matches the API host or the verification page host; null or
 * unparsable URLs give false.
 */
package com.example.loginapp.data

import com.example.loginapp.ui.GeetestActivity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/** 本应用自己的站点：API 主机与验证页主机。 */
object SiteHost {
    fun isSameSite(url: String?): Boolean {
        val host = url?.toHttpUrlOrNull()?.host ?: return false
        return host == ApiClient.instance.baseUrl().host ||
            host == GeetestActivity.h5Url("").toHttpUrlOrNull()?.host
    }
}
