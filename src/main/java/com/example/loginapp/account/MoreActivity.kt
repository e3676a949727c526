/*
 * Loads the site name and customer-service contacts from the api/index endpoint, and lets the user
 * copy the WeChat ID or open a QQ chat. onCreate connects the two contact rows and
 * pull-to-refresh, then calls loadSite, which runs the request in lifecycleScope and fills the
 * views. loadSite stores the trimmed contacts in the wechat and qq fields, which copyWechat and
 * openQq read later. Both of those methods return at once while their field is empty.
 */
package com.example.loginapp.account

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AMoreBinding
import com.example.loginapp.ui.AppUpdateGate
import kotlinx.coroutines.launch

/**
 * 更多（客服）Activity。
 * 上：站点名  中：客服（微信可点击复制，QQ 可点击拉起）
 */
class MoreActivity : AppCompatActivity() {

    private lateinit var binding: AMoreBinding
    /**
     * Set only when the service switch is on; copyWechat does nothing while it is empty.
     */
    private var wechat: String = ""
    private var qq: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AMoreBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.rowWechat.setOnClickListener { copyWechat() }
        binding.rowQq.setOnClickListener { openQq() }
        binding.swipe.setOnRefreshListener { loadSite() }

        loadSite()
    }

    private fun loadSite() {
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                // Any failure in the request or in parsing goes to the catch below, which shows
                // the message through AccountUi.err.
                val obj = ApiRouter.get("api/index")
                val info = accountGson.fromJson(obj, SiteInfo::class.java)
                binding.tvSite.text = info.sitename.ifEmpty { "发卡商城" }
                // 客服开关：0 为关闭
                if (AppUpdateGate.getKfOpen() == 0) {
                    // 关掉整块客服卡
                    binding.cardService.visibility = View.GONE
                    binding.rowWechat.visibility = View.GONE
                    binding.rowQq.visibility = View.GONE
                    binding.tvServiceEmpty.visibility = View.GONE
                } else {
                    wechat = info.kfwx.trim()
                    // kfqq 从原始结果里取
                    qq = if (obj.has("kfqq") && !obj.get("kfqq").isJsonNull) obj.get("kfqq").asString.trim() else ""
                    val hasAny = wechat.isNotEmpty() || qq.isNotEmpty()
                    binding.cardService.visibility = View.VISIBLE
                    // The empty-state text shows only when both contacts are blank, e.g. wechat ""
                    // and qq "" give hasAny false.
                    binding.tvServiceEmpty.visibility = if (hasAny) View.GONE else View.VISIBLE
                    binding.rowWechat.visibility = if (wechat.isNotEmpty()) View.VISIBLE else View.GONE
                    binding.tvWechat.text = wechat
                    binding.rowQq.visibility = if (qq.isNotEmpty()) View.VISIBLE else View.GONE
                    binding.tvQq.text = qq
                }
            } catch (e: Throwable) {
                AccountUi.err(this@MoreActivity, "站点信息获取失败：" + (e.message ?: "网络异常"))
            } finally {
                // Runs on success and on failure, so neither the progress bar nor the swipe
                // spinner keeps spinning after an error.
                AccountUi.showLoading(binding.progress, false)
                binding.swipe.isRefreshing = false
            }
        }
    }

    private fun copyWechat() {
        if (wechat.isEmpty()) return
        try {
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("客服微信", wechat))
            AccountUi.ok(this, "客服微信已复制：" + wechat)
        } catch (e: Throwable) {
            // The ID is repeated in the error so the user can note it by hand.
            AccountUi.err(this, "复制失败，请手动记录：" + wechat)
        }
    }

    private fun openQq() {
        if (qq.isEmpty()) return
        try {
            // If no app handles this deep link, startActivity throws and the catch copies the
            // number instead; if that also fails, the number is shown in a toast.
            val url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1&src_type=web"
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Throwable) {
            try {
                val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                cm.setPrimaryClip(ClipData.newPlainText("客服QQ", qq))
                AccountUi.ok(this, "未检测到 QQ，客服 QQ 已复制：" + qq)
            } catch (e1: Throwable) {
                AccountUi.toast(this, "客服 QQ：" + qq)
            }
        }
    }
}
