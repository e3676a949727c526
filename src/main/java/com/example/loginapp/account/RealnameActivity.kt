/*
 * Shows the signed-in user's real-name verification state and lets them submit a name and ID
 * number for checking. loadStatus fetches the profile, and render picks one of three views:
 * verified (a card with masked details), not open (the form with submit disabled), or open (an
 * editable form). The submit path runs confirmSubmit, which checks the input locally and asks for
 * confirmation, then submit, which posts the data and calls loadStatus again to refresh the view.
 * Both network calls share the same progress indicator.
 */
package com.example.loginapp.account

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.ARealnameBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

/**
 * 做实名认证
 *  - 有服务商：姓名 + 身份证号 → 二要素核验（POST /api/user/realname）
 *  - 站点未开放：禁用提交并提示
 *  - 已认证：展示脱敏姓名 / 身份证号 / 通过时间（GET /api/user/profile）
 */
class RealnameActivity : AppCompatActivity() {

    private lateinit var binding: ARealnameBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ARealnameBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When requireLogin returns false, the click listener and status load are never set up.
        if (!AccountUi.requireLogin(this)) return

        binding.btnSubmit.setOnClickListener { confirmSubmit() }
        loadStatus()
    }

    private fun loadStatus() {
        AccountUi.showLoading(binding.progress, true)
        // The coroutine runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            try {
                val el = ApiRouter.get("api/user/profile")
                val p = accountGson.fromJson(el, ProfileResult::class.java)
                render(p)
            } catch (e: Throwable) {
                AccountUi.handleError(this@RealnameActivity, e)
            } finally {
                // The progress indicator is hidden in finally, so it goes away after both success
                // and failure.
                AccountUi.showLoading(binding.progress, false)
            }
        }
    }

    private fun render(p: ProfileResult) {
        // ===== 已认证：展示脱敏信息卡片 =====
        if (p.realnameStatus == 1) {
            binding.tvStatus.text = "已认证"
            binding.tvSubtitle.text = "你的实名信息已通过核验。"
            binding.cardForm.visibility = View.GONE
            binding.cardDone.visibility = View.VISIBLE
            // The fallback order is masked name, then plain realname, then "-". For example, an
            // empty mask with realname "张三" shows "张三".
            binding.tvDoneName.text = p.realnameMask.ifEmpty { p.realname }.ifEmpty { "-" }
            binding.tvDoneIdcard.text = p.idcardMask.ifEmpty { "-" }
            binding.tvDoneTime.text = p.realnameTime.ifEmpty { "-" }
        } else {
            // ===== 未认证：表单 =====
            binding.cardDone.visibility = View.GONE
            if (!p.realnameOpen) {
                binding.tvStatus.text = "未开放"
                binding.tvSubtitle.text = "站点暂未开放实名认证（管理员未配置实名认证服务商）。"
                binding.cardForm.visibility = View.VISIBLE
                binding.btnSubmit.isEnabled = false
                binding.btnSubmit.alpha = 0.5f
                binding.btnSubmit.text = "暂未开放"
                binding.tvTip.text = "请联系客服或稍后再试。"
            } else {
                binding.tvStatus.text = "未认证"
                binding.tvSubtitle.text = "实名认证用「真实姓名 + 身份证号」做二要素核验，通过后信息将被锁定、不可自行修改。"
                binding.cardForm.visibility = View.VISIBLE
                // The name is prefilled only when the field is empty, so a reload does not
                // overwrite what the user typed.
                if (binding.etName.text.isNullOrEmpty()) binding.etName.setText(p.realname)
            }
        }
    }

    private fun confirmSubmit() {
        val name = binding.etName.text.toString().trim()
        // Uppercasing turns a trailing lowercase x into X, so "…002x" is shown and sent as
        // "…002X".
        val idcard = binding.etIdcard.text.toString().trim().uppercase()
        if (name.length < 2) {
            AccountUi.blocked(this, "请填写真实姓名", "真实姓名至少 2 个字，请填写与身份证一致的真实姓名。")
            return
        }
        // The regex accepts 15 digits, or 17 digits followed by a digit or X. A 16- or
        // 17-character entry fails, and the checksum is not checked.
        if (!idcard.matches(Regex("^\\d{15}(\\d{2}[\\dXx])?$"))) {
            AccountUi.blocked(this, "身份证号不正确", "身份证号格式不正确（15 位或 18 位），请检查后重新输入。")
            return
        }
        AppDialog.confirm(
            this,
            title = "确认提交实名认证",
            msg = "姓名：$name\n身份证号：$idcard\n\n认证通过后不可自行修改，确认提交？",
            okText = "确认提交", cancelText = "取消",
        ) { submit(name, idcard) }
    }

    private fun submit(name: String, idcard: String) {
        // The button is disabled while the request runs, which blocks repeat taps.
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.text = "核验中…"
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                ApiRouter.post("api/user/realname", mapOf("realname" to name, "idcard" to idcard))
                AccountUi.ok(this@RealnameActivity, "实名认证通过")
                // Reloading the profile lets render switch to the verified card.
                loadStatus()
            } catch (e: Throwable) {
                AccountUi.handleError(this@RealnameActivity, e)
            } finally {
                AccountUi.showLoading(binding.progress, false)
                binding.btnSubmit.isEnabled = true
                binding.btnSubmit.text = "提交实名认证"
            }
        }
    }
}
