/*
 * Gson maps the snake_case keys to camelCase fields, and usetime is null when absent.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class SecondGive(
    val id: Int = 0,
    val type: Int = 0, // 2: image
    @SerializedName("card_no") val cardNo: String = "",
    @SerializedName("card_pwd") val cardPwd: String = "",
    val img: String = "",
    @SerializedName("img_url") val imgUrl: String = "",
    val usetime: String? = null
) {
    /**
     * Any other type, including the default 0, gives false.
     */
    val isImage: Boolean
        get() = type == 2
}
