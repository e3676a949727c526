/*
 * Decodes a data URI that carries base64 image bytes into an Android Bitmap, returning null
 * instead of throwing.
 */
package com.example.loginapp.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

/**
 * "data:image/png;base64,..." → Bitmap 解码。
 */
object CaptchaHelper {

    /**
     * 把 "data:image/png;base64,XXXX" 解码成 [Bitmap]，失败或没有逗号时返回 null。
     */
    fun decodeImage(dataUri: String): Bitmap? {
        return try {
            // Everything after the first comma is treated as the payload, and the media type
            // before it is never checked.
            val comma = dataUri.indexOf(',')
            if (comma < 0) return null
            val base64 = dataUri.substring(comma + 1)
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: Exception) {
            null
        }
    }
}
