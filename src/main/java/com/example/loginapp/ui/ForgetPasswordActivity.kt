/*
 * Lets a user reset a forgotten password: account and phone are validated, a CaptchaGate callback
 * triggers the SMS request, and a 60-second timer locks the send button. The submit path validates
 * all five fields in a fixed order and calls the backend. The `sending` and `submitting` flags
 * block duplicate requests while a coroutine is running, and the timer is cancelled in onDestroy.
 */
package com.example.loginapp.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.R
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.GeetestPayload
import com.example.loginapp.databinding.CForgetBinding
import kotlinx.coroutines.launch

/**
 * 忘记密码/重置密码。
 *
 * 流程：输入账号+手机号 → 极验验证码 → 服务端发短信验证码 →
 * 新密码(两次一致，≥6 位) → 提交。重置成功后关闭本页回到登录。
 */
class ForgetPasswordActivity : AppCompatActivity() {

    private lateinit var binding: CForgetBinding

    /**
     * Built in onCreate; its onAllow callback is the only route into sendCode, and onBlock shows a
     * failure dialog.
     */
    private lateinit var smsGate: CaptchaGate

    /**
     * Holds the running timer so it can be replaced or cancelled; null until the first successful
     * send.
     */
    private var countDown: CountDownTimer? = null
    /**
     * Stays true from doSubmit until the request's finally block, so extra taps on submit do
     * nothing.
     */
    private var submitting = false
    private var sending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CForgetBinding.inflate(layoutInflater)
        setContentView(binding.root)

        smsGate = CaptchaGate(
            activity = this,
            onAllow = { geetest -> sendCode(geetest) },
            onBlock = { msg -> showDialog("发送失败", msg) }
        )

        binding.btnSendCode.setOnClickListener { requestSendCode() }
        binding.btnSubmit.setOnClickListener { attemptSubmit() }
    }

    /** 点击「获取验证码」：先校验账号 + 手机号，通过后弹极验 */
    private fun requestSendCode() {
        if (sending) return
        val u = binding.etUsername.text?.toString()?.trim().orEmpty()
        val p = binding.etPhone.text?.toString()?.trim().orEmpty()
        hideError()
        if (u.isEmpty()) { showError("请输入用户名"); return }
        if (!PHONE_REGEX.matches(p)) { showError(getString(R.string.register_fail_phone)); return }
        // The SMS request is not sent here; it starts only when the gate calls onAllow with its
        // payload.
        smsGate.check("find")
    }

    /** 拿到极验参数后调后端给该手机号发重置验证码 */
    private fun sendCode(geetest: GeetestPayload?) {
        // The fields are checked again because the user can edit them between the click and the
        // gate callback.
        if (sending) return
        val u = binding.etUsername.text?.toString()?.trim().orEmpty()
        val p = binding.etPhone.text?.toString()?.trim().orEmpty()
        if (u.isEmpty()) { showError("请输入用户名"); return }
        if (!PHONE_REGEX.matches(p)) { showError(getString(R.string.register_fail_phone)); return }

        sending = true
        // Disabled before the request. It is re-enabled only on failure; on success the countdown
        // keeps it disabled.
        binding.btnSendCode.isEnabled = false

        lifecycleScope.launch {
            try {
                val r = ApiRouter.sendFindCode(u, p, geetest)
                AppToast.success(this@ForgetPasswordActivity, r.msg.ifEmpty { "验证码已发送" })
                startCountDown()
            } catch (e: ApiException) {
                showDialog("发送失败", e.message)
                binding.btnSendCode.isEnabled = true
            } catch (e: Exception) {
                showDialog("发送失败", "网络异常，请重试")
                binding.btnSendCode.isEnabled = true
            } finally { sending = false }
        }
    }

    /** 60s 倒计时，防止重复点击重发 */
    private fun startCountDown() {
        // Cancelling first stops an old timer from also writing the button text or enabling it
        // early.
        countDown?.cancel()
        binding.btnSendCode.isEnabled = false
        countDown = object : CountDownTimer(COUNTDOWN_MS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division gives whole seconds, so 59,400 ms shows as 59.
                binding.btnSendCode.text =
                    getString(R.string.resend_in, millisUntilFinished / 1000)
            }

            override fun onFinish() {
                binding.btnSendCode.isEnabled = true
                binding.btnSendCode.text = getString(R.string.btn_send_code)
            }
        }.start()
    }

    private fun attemptSubmit() {
        if (submitting) return
        val u = binding.etUsername.text?.toString()?.trim().orEmpty()
        val p = binding.etPhone.text?.toString()?.trim().orEmpty()
        val code = binding.etSmsCode.text?.toString()?.trim().orEmpty()
        // Passwords are not trimmed, so spaces count toward length and matching.
        val pwd = binding.etPassword.text?.toString().orEmpty()
        val pwd2 = binding.etPassword2.text?.toString().orEmpty()

        hideError()

        // Only the first failing check is reported. For example, "abc12" with a different
        // confirmation shows the too-short error, not the mismatch error.
        when {
            u.isEmpty() || p.isEmpty() || code.isEmpty() || pwd.isEmpty() || pwd2.isEmpty() ->
                showError(getString(R.string.forget_fail_empty))
            !PHONE_REGEX.matches(p) ->
                showError(getString(R.string.register_fail_phone))
            pwd.length < 6 ->
                showError(getString(R.string.forget_fail_pwd_short))
            pwd != pwd2 ->
                showError(getString(R.string.register_fail_pwd_mismatch))
            else -> doSubmit(u, p, code, pwd, pwd2)
        }
    }

    private fun doSubmit(u: String, p: String, code: String, pwd: String, pwd2: String) {
        submitting = true
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.text = getString(R.string.btn_submit_reset_loading)

        lifecycleScope.launch {
            try {
                val r = ApiRouter.forgetPassword(u, p, code, pwd, pwd2)
                AppDialog.alert(
                    this@ForgetPasswordActivity,
                    "密码已重置",
                    r.msg.ifEmpty { "密码已重置，请用新密码登录" },
                    "去登录",
                    cancelable = false
                ) {
                    // 关闭自身回到登录页
                    finish()
                }
            } catch (e: ApiException) {
                showDialog("重置失败", e.message)
            } catch (e: Exception) {
                showDialog("重置失败", "网络异常，请重试")
            } finally {
                // Runs after success too, so the button is restored while the non-cancelable
                // success dialog waits for "go to login".
                submitting = false
                binding.btnSubmit.isEnabled = true
                binding.btnSubmit.text = getString(R.string.btn_submit_reset)
            }
        }
    }

    private fun showError(msg: String?) {
        // A null message falls back to a generic prompt.
        binding.tvError.text = msg ?: "请检查填写内容"
        binding.tvError.visibility = View.VISIBLE
    }

    private fun hideError() {
        binding.tvError.visibility = View.GONE
    }

    /** 结果/错误弹窗，统一「我知道了」 */
    private fun showDialog(title: String, msg: String?) {
        // A null message, such as an exception without text, becomes a generic failure text.
        AppDialog.alert(this, title, msg ?: "操作失败", "我知道了")
    }

    override fun onDestroy() {
        // Cancelling here stops ticks from updating views after the activity is gone.
        countDown?.cancel()
        super.onDestroy()
    }

    companion object {
        private const val COUNTDOWN_MS = 60_000L
        /**
         * Matches exactly 11 digits starting with 1 and then 3–9. "13812345678" passes;
         * "12812345678" fails on its second digit.
         */
        private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")
    }
}
