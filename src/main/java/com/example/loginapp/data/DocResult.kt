/*
 * Holds a document response: status, message and nullable raw fields that Gson fills by the JSON
 * names in the annotations. Public getters turn each null into an empty string. metaText joins a
 * version label and a date into one display line.
 */
package com.example.loginapp.data

import com.google.gson.annotations.SerializedName

data class DocResult(
    val code: Int = -1,
    val msg: String = "",
    @SerializedName("k") private val kRaw: String? = null,
    @SerializedName("title") private val titleRaw: String? = null,
    @SerializedName("content") private val contentRaw: String? = null,
    @SerializedName("version") private val versionRaw: String? = null,
    @SerializedName("effective_at") private val effectiveAtRaw: String? = null,
    @SerializedName("updated_at") private val updatedAtRaw: String? = null
) {
    val k: String
        get() = kRaw.orEmpty()
    val title: String
        get() = titleRaw.orEmpty()
    val content: String
        get() = contentRaw.orEmpty()
    val version: String
        get() = versionRaw.orEmpty()
    val effectiveAt: String
        get() = effectiveAtRaw.orEmpty()
    val updatedAt: String
        get() = updatedAtRaw.orEmpty()

    /**
     * Example: version "2.1" with date D gives "版本 v2.1 · D". A version starting with a letter
     * gets no "v". If both are blank, the result is empty.
     */
    val metaText: String
        get() {
            val parts = ArrayList<String>(2)
            val versionText = version.trim().ifEmpty { null }
            if (versionText != null) {
                parts.add(if (versionText.first().isDigit()) "版本 v$versionText" else "版本 $versionText")
            }
            // effectiveAt wins, and updatedAt is used only when effectiveAt is blank after
            // trimming.
            val dateText = effectiveAt.trim().ifEmpty { updatedAt.trim() }.ifEmpty { null }
            if (dateText != null) {
                parts.add(dateText)
            }
            return parts.joinToString(" · ")
        }
}
