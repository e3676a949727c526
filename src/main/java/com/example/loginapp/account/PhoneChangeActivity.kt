/*
 * Lets a signed-in user bind or change the account's phone number through a two-step SMS flow.
 * onCreate stops early when AccountUi.requireLogin fails; otherwise it wires both buttons and
 * calls loadCurrent, which fetches the profile, shows the current number and stores SMS
 * availability in smsOpen. sendCode checks smsOpen and the number format, asks the server to text
 * a code, then runs startCountdown. verify posts the number and code and shows the result. All
 * network work runs in lifecycleScope, and each finally block hides the progress indicator.
 */
package com.example.loginapp.account

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.APhoneBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PhoneChangeActivity : AppCompatActivity() {

    lateinit var b: APhoneBinding
    /**
     * Holds the running countdown so a new countdown, or onDestroy, can cancel it.
     */
    private var countdownJob: Job? = null
    /**
     * Starts true, so this flag does not block sendCode until loadCurrent has set it from the
     * profile.
     */
    private var smsOpen = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = APhoneBinding.inflate(layoutInflater)
        setContentView(b.root)
        if (!AccountUi.requireLogin(this)) return

        b.btnSendCode.setOnClickListener { sendCode() }
        b.btnSubmit.setOnClickListener { verify() }
        loadCurrent()
    }

    override fun onDestroy() {
        countdownJob?.cancel()
        super.onDestroy()
    }

    private fun loadCurrent() {
        AccountUi.showLoading(b.progress, true)
        lifecycleScope.launch {
            try {
                val json = ApiRouter.get("api/user/profile")
                val p = accountGson.fromJson(json, ProfileResult::class.java)
                smsOpen = p.smsOpen
                // Prefers the server-masked number, then a locally masked raw number, then a
                // not-bound placeholder when both are empty.
                b.tvCurrent.text = p.phoneMask.ifEmpty {
                    AccountUi.maskPhone(p.phone).ifEmpty { "未绑定" }
                }
                // With SMS off, both buttons are disabled and dimmed, since neither step can work.
                if (!p.smsOpen) {
                    b.tvStatus.text = "后台短信接口未开启，暂不支持更换 / 绑定手机号。"
                    b.btnSendCode.isEnabled = false
                    b.btnSendCode.alpha = 0.5f
                    b.btnSubmit.isEnabled = false
                    b.btnSubmit.alpha = 0.5f
                } else if (p.phone.isEmpty()) {
                    b.tvStatus.text = "尚未绑定手机号，绑定后可用于找回密码与安全验证。"
                } else {
                    b.tvStatus.text = "更换需向新手机号发送验证码；验证通过后立即生效。"
                }
            } catch (t: Throwable) {
                AccountUi.handleError(this@PhoneChangeActivity, t)
            } finally {
                AccountUi.showLoading(b.progress, false)
            }
        }
    }

    private fun sendCode() {
        if (!smsOpen) {
            AccountUi.blocked(this, "短信接口未开启", "站点暂未开启短信接口，无法更换手机号。")
            return
        }
        val mobile = b.etPhone.text.toString().trim()
        // Requires 11 digits, starting with 1, with a second digit from 3 to 9: 13812345678
        // passes, 12812345678 fails.
        if (!Regex("^1[3-9]\\d{9}$").matches(mobile)) {
            AccountUi.blocked(this, "手机号不正确", "请输入正确的 11 位手机号。")
            return
        }
        // Disabled before the request to stop repeat sends. It is re-enabled only on failure,
        // because on success the countdown takes over.
        b.btnSendCode.isEnabled = false
        AccountUi.showLoading(b.progress, true)
        lifecycleScope.launch {
            try {
                val json = ApiRouter.post("api/user/phone", mapOf("mobile" to mobile))
                // Uses the server's msg when present and not JSON null; an empty msg still falls
                // back to a default text below.
                val msg = if (json.has("msg") && !json.get("msg").isJsonNull) json.get("msg").asString else "验证码已发送"
                AccountUi.ok(this@PhoneChangeActivity, msg.ifEmpty { "验证码已发送，请查收手机短信" })
                startCountdown()
            } catch (t: Throwable) {
                AccountUi.handleError(this@PhoneChangeActivity, t)
                b.btnSendCode.isEnabled = true
            } finally {
                AccountUi.showLoading(b.progress, false)
            }
        }
    }

    fun startCountdown() {
        // Cancelling first keeps two loops from writing the button text at once.
        countdownJob?.cancel()
        countdownJob = lifecycleScope.launch {
            // Sixty one-second ticks, so the button is usable again after about a minute; it is
            // disabled again on every tick.
            for (s in 60 downTo 1) {
                b.btnSendCode.text = "${s}s"
                b.btnSendCode.isEnabled = false
                delay(1000)
            }
            b.btnSendCode.text = "发送验证码"
            b.btnSendCode.isEnabled = true
        }
    }

    private fun verify() {
        val mobile = b.etPhone.text.toString().trim()
        val code = b.etCode.text.toString().trim()
        if (!Regex("^1[3-9]\\d{9}$").matches(mobile)) {
            AccountUi.blocked(this, "手机号不正确", "请输入正确的 11 位手机号。")
            return
        }
        if (code.isEmpty()) {
            AccountUi.blocked(this, "请输入短信验证码", "请填写收到的短信验证码后再提交。")
            return
        }
        b.btnSubmit.isEnabled = false
        b.btnSubmit.text = "提交中…"
        AccountUi.showLoading(b.progress, true)
        // Start time, used to measure how long the verify request took.
        val t0 = android.os.SystemClock.elapsedRealtime()
        lifecycleScope.launch {
            try {
                val json = ApiRouter.post(
                    "api/user/phone/verify",
                    mapOf("mobile" to mobile, "code" to code),
                )
                val res = accountGson.fromJson(json, PhoneVerifyResult::class.java)
                AccountUi.ok(this@PhoneChangeActivity, res.msg.ifEmpty { "手机号已更换" })
                // Same masking order as loadCurrent, but without the placeholder.
                b.tvCurrent.text = res.phoneMask.ifEmpty { AccountUi.maskPhone(res.phone) }
                b.etCode.setText("")
            } catch (t: Throwable) {
                AccountUi.handleError(this@PhoneChangeActivity, t)
            } finally {
                AccountUi.showLoading(b.progress, false)
                b.btnSubmit.isEnabled = true
                b.btnSubmit.text = "确认更换"
                // Short extra pause when the request finished very quickly
                val elapsed = android.os.SystemClock.elapsedRealtime() - t0
                // This pause runs after the button and spinner are restored, so it does not delay
                // the UI update.
                if (elapsed < 300) delay(180)
            }
        }
    }
}
