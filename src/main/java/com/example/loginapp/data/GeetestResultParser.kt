/*
 * Turns the raw captcha callback text into a GeetestParseResult by checking, in order, for
 * non-empty text, a JSON object root, a truthy ok flag, an object data field and four non-blank
 * payload fields. The first failed check returns Reject with a fixed retry message, except a false
 * ok, which prefers the sender's error string.
 */
package com.example.loginapp.data

import com.google.gson.JsonElement
import com.google.gson.JsonParser

// 将 h5 内嵌极验回传的 JSON 解析为结构化结果，data 字段须为对象。
object GeetestResultParser {

    fun parse(raw: String?): GeetestParseResult {
        val text = raw?.trim().orEmpty()
        if (text.isEmpty()) {
            return GeetestParseResult.Reject("未收到验证结果，请重试")
        }

        // Malformed JSON and non-object roots such as arrays both throw inside runCatching and end
        // as the format Reject.
        val root = runCatching { JsonParser.parseString(text).asJsonObject }.getOrNull()
            ?: return GeetestParseResult.Reject("验证结果格式异常，请重试")

        // A missing ok counts as false, so a result without it is rejected.
        val ok = asBoolean(root.get("ok"))
        if (!ok) {
            val errorMessage = asString(root.get("error"))
            return GeetestParseResult.Reject(errorMessage.ifBlank { "验证未通过，请重试" })
        }

        // Absent data and non-object data share the same missing-parameter message.
        val dataElement = root.get("data") ?: return GeetestParseResult.Reject("验证结果缺少参数，请重试")
        val dataObject = when {
            dataElement.isJsonObject -> dataElement.asJsonObject
            else -> return GeetestParseResult.Reject("验证结果缺少参数，请重试")
        }

        val payload = GeetestPayload(
            lotNumber = asString(dataObject.get(GeetestPayload.FIELD_LOT_NUMBER)),
            captchaOutput = asString(dataObject.get(GeetestPayload.FIELD_CAPTCHA_OUTPUT)),
            passToken = asString(dataObject.get(GeetestPayload.FIELD_PASS_TOKEN)),
            genTime = asString(dataObject.get(GeetestPayload.FIELD_GEN_TIME))
        )

        if (!payload.isComplete()) {
            return GeetestParseResult.Reject("验证参数不完整，请重试")
        }
        return GeetestParseResult.Pass(payload)
    }

    /**
     * Objects, arrays and nulls map to ""; numbers come back as their text, so a numeric gen_time
     * still passes the blank check.
     */
    private fun asString(element: JsonElement?): String {
        if (element == null || element.isJsonNull || !element.isJsonPrimitive) return ""
        return runCatching { element.asString }.getOrDefault("")
    }

    // 布尔值、非零数字、"1" 或 "true"（不区分大小写）均视为 true。
    private fun asBoolean(element: JsonElement?): Boolean {
        if (element == null || element.isJsonNull || !element.isJsonPrimitive) return false
        val primitive = runCatching { element.asJsonPrimitive }.getOrNull() ?: return false
        return when {
            primitive.isBoolean -> runCatching { primitive.asBoolean }.getOrDefault(false)
            // asInt drops the fraction, so ok 0.5 reads as 0 and is false.
            primitive.isNumber -> runCatching { primitive.asInt }.getOrDefault(0) != 0
            else -> {
                val s = runCatching { primitive.asString }.getOrDefault("").trim()
                s == "1" || s.equals("true", ignoreCase = true)
            }
        }
    }
}
