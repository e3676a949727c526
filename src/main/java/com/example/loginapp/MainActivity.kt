/*
 * Runs the login screen: the update check gates what happens first, then the app either jumps to
 * the main tabs when a token already exists or loads a captcha and waits for credentials. A tap on
 * the login button validates the fields locally and hands off to the captcha gate. The gate's
 * success callback runs the network login, which stores the returned tokens and replaces the task
 * with the main tabs. The loggingIn flag and captchaToken are shared between these steps.
 */
package com.example.loginapp

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.CaptchaHelper
import com.example.loginapp.data.GeetestPayload
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.ActivityMainBinding
import com.example.loginapp.ui.AppUpdateGate
import com.example.loginapp.ui.CaptchaGate
import com.example.loginapp.ui.ForgetPasswordActivity
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity() {

    private lateinit var binding: ActivityMainBinding
    /**
     * Set only while a login request is in flight, so repeated taps or gate callbacks cannot start
     * a second request.
     */
    private var loggingIn = false
    private lateinit var loginGate: CaptchaGate
    /**
     * Filled by each loadCaptcha call and sent with the login request; it stays empty if no
     * captcha has loaded yet.
     */
    private var captchaToken = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The gate reports success by calling doLogin with a possibly null payload, and failure by
        // passing a message to showError.
        loginGate = CaptchaGate(this, { doLogin(it) },
            { showError(it) })

        val hasToken = TokenManager.isLoggedIn()
        if (hasToken) {
            // 已登录时隐藏登录卡片，检查更新后直接进入主界面。
            binding.authCard.visibility = View.INVISIBLE
        }

        setupLoginUi()
        // hasToken is read once before the update check, so a login state that changes during the
        // check is not picked up; the finishing and destroyed checks avoid navigating from a
        // closed activity.
        AppUpdateGate.check(this) {
            if (!isFinishing && !isDestroyed) {
                if (hasToken) goMainTab() else loadCaptcha()
            }
        }
    }

    private fun setupLoginUi() {
        binding.btnLogin.setOnClickListener { attemptLogin() }
        binding.tvRegister.setOnClickListener {
            startActivity(Intent(this, RegisterActivity::class.java))
        }
        binding.tvForgot.setOnClickListener {
            startActivity(Intent(this, ForgetPasswordActivity::class.java))
        }
        binding.ivCaptcha.setOnClickListener { loadCaptcha() }
    }

    private fun loadCaptcha() {
        lifecycleScope.launch {
            try {
                val cap = ApiRouter.captcha()
                captchaToken = cap.token
                // The code row appears only when needLogin is 1 and an image came back; hiding it
                // also turns off the empty-code check in attemptLogin.
                if (cap.needLogin == 1 && cap.image.isNotEmpty()) {
                    binding.layoutVcode.visibility = View.VISIBLE
                    CaptchaHelper.decodeImage(cap.image)?.let { binding.ivCaptcha.setImageBitmap(it) }
                } else {
                    binding.layoutVcode.visibility = View.GONE
                }
            } catch (_: Exception) {
            }
        }
    }

    private fun attemptLogin() {
        if (loggingIn) return
        val username = binding.etUsername.text?.toString()?.trim().orEmpty()
        val password = binding.etPassword.text?.toString().orEmpty()
        val vcode = binding.etVcode.text?.toString()?.trim().orEmpty()
        hideError()
        when {
            username.isEmpty() || password.isEmpty() -> showError(getString(R.string.login_fail_empty))
            password.length < 6 -> showError(getString(R.string.login_fail_short))
            binding.layoutVcode.visibility == View.VISIBLE && vcode.isEmpty() -> showError(getString(R.string.register_fail_vcode))
            else -> loginGate.check("login")
        }
    }

    private fun doLogin(geetest: GeetestPayload?) {
        // Checked again because this runs later from the gate callback, and the fields may have
        // been edited since attemptLogin.
        if (loggingIn) return
        val username = binding.etUsername.text?.toString()?.trim().orEmpty()
        val password = binding.etPassword.text?.toString().orEmpty()
        val vcode = binding.etVcode.text?.toString()?.trim().orEmpty()
        if (username.isEmpty() || password.isEmpty()) {
            showError(getString(R.string.login_fail_empty)); return
        }
        if (password.length < 6) {
            showError(getString(R.string.login_fail_short)); return
        }
        // The button is locked before the coroutine starts, so a second tap is blocked while the
        // request is pending.
        loggingIn = true
        binding.btnLogin.isEnabled = false
        binding.btnLogin.text = getString(R.string.btn_login_loading)
        lifecycleScope.launch {
            try {
                val login = ApiRouter.login(username, password, vcode, captchaToken, geetest)
                TokenManager.save(login.accessToken, login.refreshToken, login.expiresIn,
                    login.refreshExpiresIn, login.token, login.zid, login.user.ifEmpty { username })
                goMainTab()
            } catch (e: ApiException) {
                showError(e.message)
                binding.etVcode.text?.clear()
                loadCaptcha()
            } catch (_: Exception) {
                showError("网络异常，请重试")
            } finally {
                loggingIn = false
                binding.btnLogin.isEnabled = true
                binding.btnLogin.text = getString(R.string.btn_login)
            }
        }
    }

    private fun showError(msg: String?) {
        binding.tvError.text = msg ?: "登录失败"
        binding.tvError.visibility = View.VISIBLE
    }

    private fun hideError() { binding.tvError.visibility = View.GONE }

    private fun goMainTab() {
        startActivity(Intent(this, MainTabActivity::class.java).apply {
            // Clearing the task removes this screen, so Back from the main tabs does not return to
            // login.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        })
        finish()
    }
}
