/*
 * Holds the four captcha submission values and turns them into a request field map keyed by the
 * companion's wire names.
 */
package com.example.loginapp.data

// 极验校验通过后的提交参数。
data class GeetestPayload(
    /** 对应字段 lot_number。 */
    val lotNumber: String,
    /** 对应字段 captcha_output。 */
    val captchaOutput: String,
    /** 对应字段 pass_token。 */
    val passToken: String,
    /** 对应字段 gen_time。 */
    val genTime: String
) {
    /**
     * True only when all four values are non-blank, so a whitespace-only value counts as missing.
     */
    fun isComplete(): Boolean =
        lotNumber.isNotBlank() &&
                captchaOutput.isNotBlank() &&
                passToken.isNotBlank() &&
                genTime.isNotBlank()

    /**
     * linkedMapOf keeps insertion order, so fields come out as lot_number, captcha_output,
     * pass_token, gen_time.
     */
    fun toFields(): Map<String, String> = linkedMapOf(
        FIELD_LOT_NUMBER to lotNumber,
        FIELD_CAPTCHA_OUTPUT to captchaOutput,
        FIELD_PASS_TOKEN to passToken,
        FIELD_GEN_TIME to genTime
    )

    companion object {
        const val FIELD_LOT_NUMBER = "lot_number"
        const val FIELD_CAPTCHA_OUTPUT = "captcha_output"
        const val FIELD_PASS_TOKEN = "pass_token"
        const val FIELD_GEN_TIME = "gen_time"
    }
}
