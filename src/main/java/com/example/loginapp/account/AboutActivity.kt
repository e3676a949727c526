/*
 * Shows the app name, a fixed version label and the login state, and opens DocActivity with the
 * user terms or privacy document from two rows.
 */
package com.example.loginapp.account

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.loginapp.R
import com.example.loginapp.data.TokenManager
import com.example.loginapp.databinding.AAboutBinding

class AboutActivity : AppCompatActivity() {

    private lateinit var binding: AAboutBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AAboutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.tvAppName.text = getString(R.string.app_name)
        binding.tvVersion.text = "v1.0（1）"

        val uid = TokenManager.getZid()
        // A zid above zero counts as logged in and a blank username shows as 会员, so zid 42 with an
        // empty name gives 当前登录：会员（ID.42）.
        binding.tvUserId.text = if (uid > 0) {
            "当前登录：${TokenManager.getUsername().ifEmpty { "会员" }}（ID.${uid}）"
        } else "当前未登录"

        binding.rowUserTerms.setOnClickListener {
            startActivity(DocActivity.intent(this, "user_terms", "用户服务协议"))
        }
        binding.rowPrivacy.setOnClickListener {
            startActivity(DocActivity.intent(this, "privacy", "隐私政策 / 个人信息处理规则"))
        }
    }
}
