/*
 * Lenient Gson accessors that return a default instead of throwing when a field is missing, null
 * or of an unexpected type.
 */
package com.example.loginapp.data

import com.google.gson.JsonObject

/** Repo 层收口的字段访问小工具: 后端字段缺失/null 时回默认值, 避免业务层到处判空 */
internal fun JsonObject?.child(key: String): JsonObject? = this?.get(key)?.takeIf { !it.isJsonNull && it.isJsonObject }?.runCatching { asJsonObject }?.getOrNull()
/**
 * A numeric or boolean primitive is returned in string form, so 5 gives "5"; an object or array
 * gives an empty string.
 */
internal fun JsonObject?.text(key: String): String = this?.get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive }?.runCatching { asString }?.getOrNull().orEmpty()

/** 宽松解析数字字段: 兼容数值/字符串/布尔, 均回 Int */
internal fun JsonObject?.number(key: String, def: Int = 0): Int {
    val el = this?.get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive } ?: return def
    val p = el.runCatching { asJsonPrimitive }.getOrNull() ?: return def
    // For example, 3.7 gives 3, true gives 1, " 42 " gives 42, and "abc" gives def.
    return when {
        p.isNumber -> p.runCatching { asInt }.getOrNull() ?: def
        p.isBoolean -> if (p.runCatching { asBoolean }.getOrDefault(false)) 1 else 0
        else -> p.runCatching { asString.trim().toIntOrNull() }.getOrNull() ?: def
    }
}


/** 宽松解析布尔开关字段: 1/0、true/false 均按真假值解释。 */
internal fun JsonObject?.flag(key: String): Boolean {
    val el = this?.get(key)?.takeIf { !it.isJsonNull && it.isJsonPrimitive } ?: return false
    val p = el.runCatching { asJsonPrimitive }.getOrNull() ?: return false
    return when {
        p.isBoolean -> p.runCatching { asBoolean }.getOrDefault(false)
        p.isNumber -> p.runCatching { asInt }.getOrDefault(0) != 0
        else -> p.runCatching { asString.trim() }.getOrNull().let { it == "1" || it.equals("true", true) }
    }
}
