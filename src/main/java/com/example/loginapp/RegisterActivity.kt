/*
 * Runs the sign-up screen, from fetching the captcha settings through to opening the main screen.
 * On start, loadCaptcha fetches the "reg" captcha settings, which decide whether the image-code
 * row and invite row appear, and stores the token that doRegister later sends. The send-code
 * button goes through CaptchaGate, whose allow callback calls sendSmsCode and starts the resend
 * countdown after a successful send. attemptRegister validates the form in a fixed order and hands
 * valid input to doRegister, which saves any returned token and opens MainTabActivity after a
 * short delay. The sending, registering and registered flags block overlapping requests from
 * repeated taps.
 */
package com.example.loginapp

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.account.DocActivity
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.CaptchaHelper
import com.example.loginapp.data.CaptchaKind
import com.example.loginapp.data.GeetestPayload
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.ActivityRegisterBinding
import com.example.loginapp.ui.AppToast
import com.example.loginapp.ui.CaptchaGate
import kotlinx.coroutines.launch

class RegisterActivity : AppCompatActivity() {

  private lateinit var binding: ActivityRegisterBinding
  /**
   * Only one countdown runs at a time; it is cancelled when restarted and in onDestroy.
   */
  private var countDown: CountDownTimer? = null
  /**
   * Stays empty until a captcha fetch succeeds; a failed fetch keeps the previous value.
   */
  private var captchaToken = ""
  /**
   * Written only through applyInvite, so it always matches the invite row's visibility.
   */
  private var inviteRequired = false
  private var sending = false
  private var registering = false
  /**
   * Once true it never resets, so every later register tap is ignored.
   */
  private var registered = false

  private lateinit var smsGate: CaptchaGate

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = ActivityRegisterBinding.inflate(layoutInflater)
    setContentView(binding.root)

    // The gate's allow callback passes a possibly null GeetestPayload straight into the SMS
    // request.
    smsGate = CaptchaGate(
      this,
      onAllow = { geetest -> sendSmsCode(geetest) },
      onBlock = { msg -> AppToast.error(this, msg) },
    )

    binding.tvGoLogin.setOnClickListener { finish() }
    binding.ivCaptcha.setOnClickListener { loadCaptcha() }
    binding.btnSendCode.setOnClickListener { requestSendCode() }
    binding.btnRegister.setOnClickListener { attemptRegister() }
    setupAgreeRow()
    loadCaptcha()
  }

  private fun setupAgreeRow() {
    // The box starts unchecked on each creation, so the user must tick it before registering.
    binding.cbAgree.setChecked(false)
    val full = getString(R.string.register_agree_text)
    val sp = SpannableString(full)
    spanDoc(sp, full, "《用户服务协议》", "user_terms", "用户服务协议")
    spanDoc(sp, full, "《隐私政策》", "privacy", "隐私政策")
    binding.tvAgree.text = sp
    // LinkMovementMethod is what makes the ClickableSpans respond to taps; the transparent
    // highlight hides the tap background.
    binding.tvAgree.movementMethod = LinkMovementMethod.getInstance()
    binding.tvAgree.highlightColor = android.graphics.Color.TRANSPARENT
  }

  /**
   * Links only the first occurrence of target and does nothing if the text lacks it; for example,
   * start 5 and a target of length 8 span characters 5 to 13.
   */
  private fun spanDoc(sp: SpannableString, full: String, target: String, k: String, title: String) {
    val start = full.indexOf(target)
    if (start < 0) return
    sp.setSpan(object : ClickableSpan() {
      override fun onClick(widget: View) {
        startActivity(DocActivity.intent(this@RegisterActivity, k, title))
      }
      override fun updateDrawState(ds: TextPaint) {
        ds.color = ContextCompat.getColor(this@RegisterActivity, R.color.brand_primary)
        ds.isUnderlineText = false
      }
    }, start, start + target.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
  }

  /** 拉取注册验证码配置：无图验证码时隐藏图形验证码行 */
  private fun loadCaptcha() {
    // Tied to lifecycleScope, so the request is cancelled when the activity is destroyed.
    lifecycleScope.launch {
      val cap = try {
        ApiRouter.captcha("reg")
      } catch (_: Exception) {
        applyInvite(false)
        return@launch
      }
      captchaToken = cap.token
      applyInvite(cap.inviteRequired == 1)
      try {
        // For GEETEST and OFF the image row is hidden, so attemptRegister will not require an
        // image code.
        val kind = CaptchaKind.from(cap, cap.needReg)
        if (kind == CaptchaKind.GEETEST || kind == CaptchaKind.OFF) {
          binding.layoutVcode.visibility = View.GONE
          return@launch
        }
        // The row is shown only when needReg is 1 and an image came back; if decodeImage returns
        // null, the old bitmap stays.
        if (cap.needReg == 1 && cap.image.isNotEmpty()) {
          binding.layoutVcode.visibility = View.VISIBLE
          CaptchaHelper.decodeImage(cap.image)?.let { binding.ivCaptcha.setImageBitmap(it) }
        } else {
          binding.layoutVcode.visibility = View.GONE
        }
      } catch (_: Exception) {
      }
    }
  }

  private fun applyInvite(required: Boolean) {
    inviteRequired = required
    binding.layoutInvite.visibility = if (required) View.VISIBLE else View.GONE
  }

  /** 点击发送：先经 CaptchaGate 校验再发码 */
  private fun requestSendCode() {
    // Ignores taps while a send is in flight, and rejects bad numbers before the gate is
    // consulted.
    if (sending) return
    val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
    if (!PHONE_REGEX.matches(phone)) {
      showError(getString(R.string.register_fail_phone)); return
    }
    hideError()
    // Only starts the check; the send itself happens in the onAllow callback, and failures appear
    // as a toast through onBlock.
    smsGate.check("reg")
  }

  private fun sendSmsCode(geetest: GeetestPayload?) {
    // Re-checks the flag and phone because the gate calls back later, and the field may have
    // changed in between.
    if (sending) return
    val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
    if (!PHONE_REGEX.matches(phone)) { showError(getString(R.string.register_fail_phone)); return }
    // Set before launching and cleared in finally, so a failed send re-enables sending.
    sending = true
    lifecycleScope.launch {
      try {
        val result = ApiRouter.sendCode(phone, geetest)
        AppToast.success(this@RegisterActivity, result.msg.ifEmpty { "验证码已发送" })
        startCountDown()
      } catch (e: ApiException) {
        showError(e.message)
      } catch (_: Exception) {
        showError("发送失败，请重试")
      } finally {
        sending = false
      }
    }
  }

  private fun startCountDown() {
    countDown?.cancel()
    binding.btnSendCode.isEnabled = false
    // Runs 60 seconds with one-second ticks; onTick shows whole seconds, for example 59999 ms
    // shows as 59.
    countDown = object : CountDownTimer(60_000, 1_000) {
      override fun onTick(m: Long) { binding.btnSendCode.text = getString(R.string.resend_in, m / 1000) }
      override fun onFinish() {
        binding.btnSendCode.isEnabled = true
        binding.btnSendCode.text = getString(R.string.btn_send_code)
      }
    }.start()
  }

  /** 校验表单后提交注册；图形验证码、邀请码按需校验 */
  private fun attemptRegister() {
    // Checks run in order, and only the first failing rule's message is shown.
    if (registering || registered) return
    val phone = binding.etPhone.text?.toString()?.trim().orEmpty()
    val smsCode = binding.etSmsCode.text?.toString()?.trim().orEmpty()
    val username = binding.etUsername.text?.toString()?.trim().orEmpty()
    // Passwords are not trimmed, so leading or trailing spaces count toward length and matching.
    val password = binding.etPassword.text?.toString().orEmpty()
    val password2 = binding.etPassword2.text?.toString().orEmpty()
    val vcode = binding.etVcode.text?.toString()?.trim().orEmpty()
    val invite = binding.etInvite.text?.toString()?.trim().orEmpty()
    hideError()
    when {
      phone.isEmpty() || username.isEmpty() || password.isEmpty() || password2.isEmpty() ->
        showError(getString(R.string.register_fail_empty))
      !PHONE_REGEX.matches(phone) -> showError(getString(R.string.register_fail_phone))
      // Runs before the digits-only check, so "13812345678" gets the phone message and "123456"
      // gets the digits message.
      USER_PHONE_LIKE_REGEX.matches(username) -> showError(getString(R.string.register_fail_user_phone))
      USER_DIGITS_ONLY_REGEX.matches(username) -> showError(getString(R.string.register_fail_user_digits))
      // Usernames must be 6 to 20 letters, digits or underscores.
      !USER_REGEX.matches(username) -> showError(getString(R.string.register_fail_user_len))
      smsCode.isEmpty() -> showError(getString(R.string.register_fail_sms))
      password != password2 -> showError(getString(R.string.register_fail_pwd_mismatch))
      password.length < 6 -> showError(getString(R.string.login_fail_short))
      // An image code is required only while loadCaptcha has the row visible.
      binding.layoutVcode.visibility == View.VISIBLE && vcode.isEmpty() ->
        showError(getString(R.string.register_fail_vcode))
      inviteRequired && invite.isEmpty() -> showError(getString(R.string.register_fail_invite))
      // This rule reports through a toast, unlike the other rules, which use the error line.
      !binding.cbAgree.isChecked -> AppToast.error(this, getString(R.string.register_agree_required))
      else -> doRegister(phone, smsCode, username, password, vcode, invite)
    }
  }

  private fun doRegister(phone: String, sms: String, user: String, pwd: String, vcode: String, invite: String) {
    // The button is disabled and relabelled until the request finishes.
    registering = true
    binding.btnRegister.isEnabled = false
    binding.btnRegister.text = getString(R.string.btn_register_loading)
    lifecycleScope.launch {
      try {
        // Sends the token from the latest loadCaptcha, which may still be empty if no fetch has
        // succeeded.
        val reg = ApiRouter.register(user, pwd, phone, sms, vcode, captchaToken, true, invite)
        // 返回了 token 则先保存
        if (reg.token.isNotEmpty()) {
          // Saves only a non-empty token; without one, the user still goes on to the main screen.
          TokenManager.save(reg.token, reg.zid, user)
        }
        // 注册成功 → toast → 直接进主框架（无需再走登录页）。
        registered = true
        AppToast.success(this@RegisterActivity, "注册成功")
        // The delay leaves the success toast visible; the posted task is not cancelled, so it
        // checks that the activity is still alive.
        binding.root.postDelayed({
          if (!isFinishing && !isDestroyed) goMainTab()
        }, NAVIGATE_DELAY_MS)
      } catch (e: ApiException) {
        // Fetches the captcha again so the next attempt uses a fresh token and image.
        showError(e.message); loadCaptcha()
      } catch (_: Exception) {
        showError("网络异常，请重试")
      } finally {
        registering = false
        // The button is restored only on failure; after success it stays disabled until
        // navigation.
        if (!registered) {
          binding.btnRegister.isEnabled = true
          binding.btnRegister.text = getString(R.string.btn_register)
        }
      }
    }
  }

  /** 注册即登录，直接进主框架并清栈（CLEAR_TASK）。 */
  private fun goMainTab() {
    startActivity(Intent(this, MainTabActivity::class.java).apply {
      // CLEAR_TASK with NEW_TASK empties the back stack, so Back cannot return to this screen.
      flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
    })
    finish()
  }

  private fun showError(msg: String?) { binding.tvError.text = msg ?: "注册失败"; binding.tvError.visibility = View.VISIBLE }
  private fun hideError() { binding.tvError.visibility = View.GONE }

  /**
   * Cancelling the timer stops onTick from touching views after destruction.
   */
  override fun onDestroy() { countDown?.cancel(); super.onDestroy() }

  companion object {
    private const val NAVIGATE_DELAY_MS = 1200L
    /**
     * Accepts 11 digits starting with 1 followed by 3 to 9; USER_PHONE_LIKE_REGEX uses the same
     * pattern to reject phone-like usernames.
     */
    private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")
    private val USER_REGEX = Regex("^[A-Za-z0-9_]{6,20}$")
    private val USER_DIGITS_ONLY_REGEX = Regex("^\\d+$")
    private val USER_PHONE_LIKE_REGEX = Regex("^1[3-9]\\d{9}$")
  }
}
