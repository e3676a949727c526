/*
 * Adds signature headers to each outgoing OkHttp request. intercept takes the encoded path and
 * query, asks the provider for the device id on every call, and sends a rebuilt request carrying
 * the four headers from signedHeaders.
 */
package com.example.loginapp.data

import java.security.MessageDigest
import java.security.SecureRandom
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求签名：每个请求带上设备标识、时间戳、随机串与签名头，服务端按同样的串重算校验（失败返回 code=6）。
 *
 * 签名串：METHOD \n pathWithQuery \n timestamp \n nonce \n deviceId，取 SHA-256 小写十六进制。
 */
class SignInterceptor(private val deviceIdProvider: () -> String) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val req = chain.request()
        val url = req.url
        // Encoded forms keep percent escapes exactly as sent, so /a/b with query x=1 yields
        // /a/b?x=1, and without a query just /a/b.
        val path = url.encodedPath + (url.encodedQuery?.let { "?$it" } ?: "")
        val signed = req.newBuilder()
        signedHeaders(req.method, path, deviceIdProvider()).forEach { (k, v) -> signed.header(k, v) }
        return chain.proceed(signed.build())
    }

    companion object {
        private val random = SecureRandom()

        /** 为一次请求生成签名头。 */
        fun signedHeaders(method: String, pathWithQuery: String, deviceId: String): Map<String, String> {
            val ts = (System.currentTimeMillis() / 1000).toString()
            // Eight random bytes become 16 hex characters; the timestamp is whole seconds, and the
            // digest renders as 64 hex characters.
            val nonce = ByteArray(8).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
            val raw = listOf(method.uppercase(), pathWithQuery, ts, nonce, deviceId).joinToString("\n")
            val sign = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray())
                .joinToString("") { "%02x".format(it) }
            return mapOf(
                "X-Device-Id" to deviceId,
                "X-Timestamp" to ts,
                "X-Nonce" to nonce,
                "X-Sign" to sign,
            )
        }
    }
}
