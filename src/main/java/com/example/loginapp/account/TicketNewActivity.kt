/*
 * Shows a form for filing a support ticket, backed by four pieces of mutable state: the type
 * names, the selected type index, the chosen pictures and a submitting flag. After a login check,
 * onCreate loads the type names with a network call, and each render method rebuilds its container
 * from that state on every change. Picking a picture reads the bytes in a coroutine before adding
 * them. submit validates the form, sends the fields and picture bytes through AccountUi.upload,
 * and shows a dialog whose button closes the page with RESULT_OK.
 */
package com.example.loginapp.account

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AItemPicBinding
import com.example.loginapp.databinding.AItemTypeBinding
import com.example.loginapp.databinding.ATicketNewBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

/**
 * 提交工单：选择工单类型，填写关联订单号（可选）与问题描述，最多附 [AccountUi.TICKET_PIC_MAX] 张凭证图。
 * 类型列表取自 api/ticket 的 types；提交为 multipart（图片字段 [AccountUi.FIELD_TICKET_PICS]），
 * 成功后结束本页回到工单列表。
 */
class TicketNewActivity : AppCompatActivity() {

    /**
     * Assigned first thing in onCreate; every other method reads it, so none may run before that.
     */
    private lateinit var binding: ATicketNewBinding
    private val types = ArrayList<String>()
    /** 选中的类型下标，-1 为未选 */
    private var typeIndex = -1
    /** 已选图片：(文件名, 原始字节)，按选择顺序 */
    private val pics = ArrayList<Pair<String, ByteArray>>()
    /**
     * Set only while an upload is in flight, and cleared in the finally block whether the upload
     * succeeds or fails.
     */
    private var submitting = false

    /**
     * A null uri means the picker was cancelled, so nothing is added.
     */
    private val pickPic =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
            if (uri != null) addPic(uri)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ATicketNewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // When requireLogin returns false, setup stops here: no listeners are attached and the
        // types are never loaded.
        if (!AccountUi.requireLogin(this)) return

        binding.btnClearPics.setOnClickListener { pics.clear(); renderPics() }
        binding.btnSubmit.setOnClickListener { submit() }
        renderPics()
        loadTypes()
    }

    private fun loadTypes() {
        AccountUi.showLoading(binding.progress, true)
        // The finally block hides the spinner on success and on failure alike.
        lifecycleScope.launch {
            try {
                // The type names come with the ticket list; only page 1 is asked for.
                val raw = ApiRouter.get("api/ticket", mapOf("page" to "1"))
                val result = accountGson.fromJson(raw, TicketListResult::class.java)
                // The list is replaced, not appended to, so a repeated load cannot duplicate rows.
                types.clear(); types.addAll(result.types)
                renderTypes()
            } catch (e: Throwable) {
                AccountUi.handleError(this@TicketNewActivity, e)
            } finally {
                AccountUi.showLoading(binding.progress, false)
            }
        }
    }

    /**
     * Every row is rebuilt on each call, so only the row at typeIndex gets the tick. For types [A,
     * B, C], tapping B sets typeIndex to 1 and re-renders with B marked.
     */
    private fun renderTypes() {
        binding.boxTypes.removeAllViews()
        types.forEachIndexed { idx, name ->
            val ib = AItemTypeBinding.inflate(LayoutInflater.from(this), binding.boxTypes, false)
            val on = idx == typeIndex
            ib.tvName.text = name
            ib.tvTick.text = if (on) "✓" else ""
            ib.tvTick.setBackgroundResource(if (on) R.drawable.a_bg_tk_tick_on else R.drawable.a_bg_tk_tick_off)
            ib.root.setBackgroundResource(if (on) R.drawable.a_bg_tk_type_on else R.drawable.a_bg_tk_type_off)
            ib.root.setOnClickListener { typeIndex = idx; renderTypes() }
            binding.boxTypes.addView(ib.root)
        }
        AccountUi.showEmpty(binding.tvTypeEmpty, types.isEmpty(), "暂无可选的工单类型。")
        // getOrNull turns the unselected index -1 into null, which falls back to the plain title.
        binding.tvFormTitle.text = types.getOrNull(typeIndex)?.let { "问题描述（$it）" } ?: "问题描述"
    }

    private fun addPic(uri: Uri) {
        // Checked before reading, so no read starts once the limit is reached.
        if (pics.size >= AccountUi.TICKET_PIC_MAX) return
        lifecycleScope.launch {
            val data = AccountUi.readUri(this@TicketNewActivity, uri)
            if (data == null) {
                AccountUi.err(this@TicketNewActivity, "图片读取失败，请换一张")
                return@launch
            }
            // Checked again: a second pick may have finished while this one was being read.
            if (pics.size >= AccountUi.TICKET_PIC_MAX) return@launch
            pics += data
            renderPics()
        }
    }

    private fun renderPics() {
        binding.boxPics.removeAllViews()
        pics.forEachIndexed { idx, p ->
            val ib = AItemPicBinding.inflate(LayoutInflater.from(this), binding.boxPics, false)
            binding.boxPics.addView(ib.root)
            // idx is captured at render time; it stays valid because every removal re-renders and
            // renumbers the tiles.
            ib.btnDel.setOnClickListener { pics.removeAt(idx); renderPics() }
            // Each tile decodes its bitmap in its own coroutine; a null result shows the fallback
            // icon.
            lifecycleScope.launch {
                val bmp = AccountUi.decodeBitmap(p.second)
                if (bmp != null) ib.ivPic.setImageBitmap(bmp) else ib.ivPic.setImageResource(R.drawable.ic_feedback)
            }
        }
        // The add tile shows only while fewer than TICKET_PIC_MAX pictures are chosen.
        if (pics.size < AccountUi.TICKET_PIC_MAX) {
            val add = AItemPicBinding.inflate(LayoutInflater.from(this), binding.boxPics, false)
            add.btnDel.visibility = View.GONE
            add.ivPic.setImageDrawable(null)
            add.ivPic.setBackgroundResource(R.drawable.a_bg_tk_up_add)
            add.root.setOnClickListener { pickPic.launch("image/*") }
            binding.boxPics.addView(add.root)
        }
        binding.btnClearPics.visibility = if (pics.isEmpty()) View.GONE else View.VISIBLE
        binding.tvPicHint.text = "凭证图片（选填）已选 ${pics.size} / ${AccountUi.TICKET_PIC_MAX} 张"
    }

    private fun submit() {
        if (submitting) return
        // A type is required only when the server listed some; with an empty list the form submits
        // without one.
        if (types.isNotEmpty() && typeIndex < 0) {
            AccountUi.blocked(this, "请选择工单类型", "请先选择本次工单的问题类型。")
            return
        }
        val orderText = binding.etOrderId.text.toString().trim()
        // The order id is optional; when given it must be a positive number.
        val orderId = if (orderText.isEmpty()) 0 else orderText.toIntOrNull() ?: -1
        if (orderId < 0) {
            AccountUi.blocked(this, "订单号不正确", "关联订单号只能填写数字，没有可留空。")
            return
        }
        val content = binding.etContent.text.toString().trim()
        if (content.isEmpty()) {
            AccountUi.blocked(this, "请填写问题描述", "请描述你遇到的问题，方便客服尽快处理。")
            return
        }

        val fields = mutableMapOf("content" to content, "orderid" to orderId.toString())
        // type is left out when the site lists no ticket types.
        if (typeIndex >= 0) fields["type"] = typeIndex.toString()
        // Every picture uses the same field name and keeps the file name and bytes from when it
        // was picked.
        val files = pics.map { Triple(AccountUi.FIELD_TICKET_PICS, it.first, it.second) }

        // Disabled until the request finishes, so repeated taps can't send the ticket twice.
        submitting = true
        binding.btnSubmit.isEnabled = false
        binding.btnSubmit.text = "提交中…"
        AccountUi.showLoading(binding.progress, true)
        lifecycleScope.launch {
            try {
                val raw = AccountUi.upload("/api/ticket/submit", fields, files)
                val r = accountGson.fromJson(raw, TicketSubmitResult::class.java)
                // With an empty server msg and id 57, the text is the default sentence followed by
                // a blank line and "工单编号：#57".
                val msg = r.msg.ifEmpty { "工单已提交，客服会尽快处理。" } +
                    (if (r.id > 0) "\n\n工单编号：#${r.id}" else "")
                // A toast would go with this page, so a dialog carries the result and its button
                // returns to the list.
                AppDialog.alert(this@TicketNewActivity, "提交成功", msg, "返回工单列表", false) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } catch (e: Throwable) {
                AccountUi.handleError(this@TicketNewActivity, e)
            } finally {
                // The finally block runs on success too, so the button is re-enabled while the
                // result dialog is still open.
                submitting = false
                AccountUi.showLoading(binding.progress, false)
                binding.btnSubmit.isEnabled = true
                binding.btnSubmit.text = "提交工单"
            }
        }
    }
}
