/*
 * Shows and edits the signed-in user's account profile. onCreate stops early unless logged in,
 * wires the buttons and rows, then calls loadProfile, which fetches the profile, stores it in
 * profile and passes it to render to fill the header, fields, real-name row and phone row. save
 * posts the edited fields with the current password, and doUploadAvatar sends a picked image; both
 * call loadProfile again on success. onResume refetches only after a first successful load.
 */
package com.example.loginapp.account

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.R
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.ImageLoader
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.AProfileEditBinding
import kotlinx.coroutines.launch

class ProfileEditActivity : AppCompatActivity() {

    private lateinit var binding: AProfileEditBinding
    /**
     * Last profile returned by the server; stays null until a load succeeds, and both the onResume
     * refresh and the phone-row check depend on it.
     */
    private var profile: ProfileResult? = null

    /**
     * A cancelled picker returns a null uri, so nothing is uploaded.
     */
    private val pickAvatar =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) doUploadAvatar(uri)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When requireLogin returns false, no listeners are set and no profile is fetched.
        if (!AccountUi.requireLogin(this)) return

        binding.btnSave.setOnClickListener { save() }
        binding.btnAvatar.setOnClickListener { pickAvatar.launch("image/*") }
        binding.ivAvatar.setOnClickListener { pickAvatar.launch("image/*") }
        binding.rowRealname.setOnClickListener {
            startActivity(Intent(this, RealnameActivity::class.java))
        }
        binding.rowPhone.setOnClickListener {
            val p = profile
            // While profile is null (not loaded yet, or the load failed), this check is skipped
            // and the phone-change screen opens.
            if (p != null && !p.smsOpen) {
                AccountUi.blocked(this, "短信接口未开启",
                    "站点暂未开启短信接口，无法更换手机号。")
                return@setOnClickListener
            }
            startActivity(Intent(this, PhoneChangeActivity::class.java))
        }
        loadProfile()
    }

    override fun onResume() {
        super.onResume()
        // 资料已加载过时，回到本页重新拉取以刷新展示
        if (profile != null) loadProfile()
    }

    private fun loadProfile() {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val r = ApiRouter.get("api/user/profile")
                val p = accountGson.fromJson(r, ProfileResult::class.java)
                profile = p
                render(p)
            } catch (ex: Throwable) {
                AccountUi.handleError(this@ProfileEditActivity, ex)
            } finally {
                AccountUi.showLoading(binding.progress, false)
            }
        }
    }

    private fun render(d: ProfileResult) {
        ImageLoader.loadAvatar(binding.ivAvatar, d.faceimg, R.drawable.ic_avatar)
        // Falls back from nickname to username to a fixed label, e.g. nickname "" and user "abc"
        // shows "abc".
        binding.tvNameTop.text = d.nickname.ifEmpty { d.user.ifEmpty { "会员" } }
        binding.tvIdTop.text = "ID.${d.zid} · 用户名 ${d.user}"
        binding.tvRealTop.text = if (d.realnameStatus == 1) "已实名" else "未实名"

        binding.etUser.setText(d.user)
        binding.etNickname.setText(d.nickname)
        binding.etEmail.setText(d.email)
        binding.etQq.setText(d.qq)
        binding.etWechat.setText(d.wechat)

        // 实名栏：展示打码后的姓名，点击整行进实名流程
        if (d.realnameStatus == 1) {
            // The masked name wins; the plain realname appears only when realnameMask is empty,
            // and the id mask is appended only when it is present.
            val nm = d.realnameMask.ifEmpty { d.realname }
            val id = d.idcardMask
            binding.tvRealname.text = if (id.isEmpty()) nm else "$nm · $id"
            binding.tvRealname.setTextColor(0xFF16A34A.toInt())
        } else {
            binding.tvRealname.text = "未认证"
            binding.tvRealname.setTextColor(0xFFE5484D.toInt())
        }

        // 手机行：展示掩码；只有站点开了短信接口才可点进换绑
        val masked = if (d.phoneMask.isNotEmpty()) d.phoneMask else AccountUi.maskPhone(d.phone)
        // The placeholder appears only when the resulting mask is empty.
        binding.tvPhone.text = masked.ifEmpty { "未绑定" }
        binding.tvSmsTip.visibility = if (d.smsOpen) View.GONE else View.VISIBLE
        // Disables the row as well as the listener guard, so taps are ignored when SMS is off.
        binding.rowPhone.isEnabled = d.smsOpen
        binding.tvNote.text = "提示：资料中的真实姓名 / 身份证号只能通过「实名认证」提交；改密成功后 App 会自动换用新凭证。"
    }

    private fun save() {
        val oldPass = binding.etOldPass.text.toString()
        if (oldPass.isEmpty()) {
            AccountUi.blocked(this, "请输入当前密码",
                "服务端要求任何修改都要验证当前密码，请先填写当前密码。")
            return
        }
        val newPass = binding.etNewPass.text.toString()
        // An empty new password means the password stays unchanged; a 5-character one is rejected
        // and a 6-character one is accepted.
        if (newPass.isNotEmpty() && newPass.length < 6) {
            AccountUi.blocked(this, "新密码过短", "新密码至少 6 位。")
            return
        }
        val form = mutableMapOf(
            "oldpass" to oldPass,
            "nickname" to binding.etNickname.text.toString().trim(),
            "email" to binding.etEmail.text.toString().trim(),
            "qq" to binding.etQq.text.toString().trim(),
            "wechat" to binding.etWechat.text.toString().trim()
        )
        // newpass is sent only when filled in.
        if (newPass.isNotEmpty()) form["newpass"] = newPass

        // The button stays disabled until the finally block, which blocks duplicate submissions
        // while the request runs.
        binding.btnSave.isEnabled = false
        binding.btnSave.text = "保存中…"
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val r = ApiRouter.post("api/user/profile", form)
                val saved = accountGson.fromJson(r, ProfileSaveResult::class.java)
                AccountUi.ok(this@ProfileEditActivity, saved.msg.ifEmpty { "资料已保存" })
                // 改密成功 → 用返回的新 token 替换，保持本次登录态
                if (saved.pwdChanged && saved.token.isNotEmpty()) {
                    // The zid and username are read back from TokenManager, so only the token
                    // changes. The password fields are cleared only in this branch.
                    TokenManager.save(saved.token, TokenManager.getZid(), TokenManager.getUsername())
                    binding.etOldPass.setText("")
                    binding.etNewPass.setText("")
                }
                // Reloads the header and fields from the server so they show what was saved.
                loadProfile()
            } catch (ex: Throwable) {
                AccountUi.handleError(this@ProfileEditActivity, ex)
            } finally {
                AccountUi.showLoading(binding.progress, false)
                binding.btnSave.isEnabled = true
                binding.btnSave.text = "保存资料"
            }
        }
    }

    private fun doUploadAvatar(uri: Uri) {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val r = AccountUi.uploadAvatar(this@ProfileEditActivity, uri)
                val avatar = accountGson.fromJson(r, AvatarResult::class.java)
                AccountUi.ok(this@ProfileEditActivity,
                    avatar.msg.ifEmpty { "头像已更新" })
                loadProfile()
            } catch (ex: ApiException) {
                AccountUi.handleError(this@ProfileEditActivity, ex)
            } catch (ex: Throwable) {
                AccountUi.err(this@ProfileEditActivity,
                    "头像上传失败：${ex.message ?: "网络异常"}")
            } finally {
                AccountUi.showLoading(binding.progress, false)
            }
        }
    }
}
