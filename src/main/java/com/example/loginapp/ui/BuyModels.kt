/*
 * Lenient readers pull strings, numbers, objects and arrays out of Gson objects and fall back to a
 * default or null instead of throwing. parseCardResult uses the two regexes and unescapeHtml to
 * turn raw card-result text into a CardContent holding plain text plus the collected image ids.
 */
package com.example.loginapp.ui

import com.google.gson.JsonArray
import com.google.gson.JsonObject

// ── JsonObject 的宽松取值：键缺失、为 JSON null 或类型不符时返回默认值。 ──

fun JsonObject.strOrEmpty(key: String): String =
    get(key)?.let { if (it.isJsonNull) "" else runCatching { it.asString }.getOrDefault("") }.orEmpty()

/**
 * A missing key, JSON null, or a value asInt rejects, such as "abc", all give def; a numeric
 * string such as "7" still gives 7.
 */
fun JsonObject.intOr(key: String, def: Int = 0): Int =
    get(key)?.let { if (it.isJsonNull) null else runCatching { it.asInt }.getOrNull() } ?: def

fun JsonObject.intOrNull(key: String): Int? =
    get(key)?.let { if (it.isJsonNull) null else runCatching { it.asInt }.getOrNull() }

fun JsonObject.doubleOrNull(key: String): Double? =
    get(key)?.let { if (it.isJsonNull) null else runCatching { it.asDouble }.getOrNull() }

/**
 * The isJsonObject check runs first, so an array or primitive under the key yields null rather
 * than an exception.
 */
fun JsonObject.objOrNull(key: String): JsonObject? =
    get(key)?.let { if (it.isJsonNull || !it.isJsonObject) null else runCatching { it.asJsonObject }.getOrNull() }

/**
 * On a miss, a new empty JsonArray comes back, so callers can loop without null checks.
 */
fun JsonObject.arrayOrEmpty(key: String): JsonArray =
    get(key)?.let { if (it.isJsonNull || !it.isJsonArray) null else runCatching { it.asJsonArray }.getOrNull() }
        ?: JsonArray()

// ── 卡密结果正文里用 [[CARDIMG:id]] 标记卡图，解析时取出 id 并从文本中剥掉。 ──
private val CARD_IMG_MARK = Regex("""\[\[CARDIMG:(\d+)\]\]""")
/**
 * Matches <br>, <BR/> and <br /> regardless of case.
 */
private val BR_TAG = Regex("(?i)<br\\s*/?>")

fun unescapeHtml(s: String): String = s
    .replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
    .replace("&#039;", "'").replace("&#39;", "'").replace("&nbsp;", " ")
    .replace("&amp;", "&")  // 最后解，免 &amp;lt; 被二次还原

/** 剥掉 [[CARDIMG:id]] 标记并收集其 id，<br> 转为换行，解码实体后去掉首尾空白。 */
fun parseCardResult(raw: String): CardContent {
    val ids = mutableListOf<Int>()
    // Each marker becomes an empty string, and ids are kept in order of appearance:
    // "[[CARDIMG:12]]abc[[CARDIMG:5]]" gives ids [12, 5] and text "abc". Digits too long for an
    // Int are still stripped from the text but add no id.
    val stripped = CARD_IMG_MARK.replace(raw) { m ->
        m.groupValues.getOrNull(1)?.toIntOrNull()?.let { ids += it }
        ""
    }
    // Breaks are converted before unescaping, so an encoded &lt;br&gt; stays literal text.
    val text = unescapeHtml(BR_TAG.replace(stripped, "\n")).trim()
    return CardContent(text, ids)
}
