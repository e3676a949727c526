/*
 * Gson-mapped item record whose fields all default to zero or empty values. faceText uses the
 * server's face_txt when it is not blank, otherwise it joins the trimmed face values.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class SecondKind(
    val gid: Int = 0,
    val name: String = "",
    val img: String = "",
    val unit: String = "",
    val faces: List<SecondFace> = emptyList(),
    @SerializedName("face_txt") val faceTxt: String = "",
    val stock: Int = 0,
    val disc: Double = 0.0,
    val descr: String = "",
    val sells: Int = 0,
    val best: Double = 0.0
) {
    /**
     * For example, faces 10.0 and 5.5 with a blank faceTxt give "10 / 5.5".
     */
    val faceText: String
        get() = if (faceTxt.isNotBlank()) faceTxt else faces.joinToString(" / ") { SecondNum.trim(it.face) }
}
