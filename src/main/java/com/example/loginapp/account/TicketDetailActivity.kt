/*
 * Shows one support ticket's details for the id passed in the intent. onCreate checks login and
 * the id, then loadDetail fetches the ticket JSON through ApiRouter on lifecycleScope, parses it
 * into a TicketRow and hands it to render, which fills the bound views. renderPics adds one slot
 * per picture up front and loads each image in its own coroutine by ticket id and index. Tapping a
 * decoded picture opens it through showFull. ticketId must be set in onCreate before loadDetail
 * reads it.
 */
package com.example.loginapp.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.example.loginapp.R
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.databinding.AItemPicBigBinding
import com.example.loginapp.databinding.ATicketDetailBinding
import com.example.loginapp.ui.AppDialog
import kotlinx.coroutines.launch

class TicketDetailActivity : AppCompatActivity() {

    companion object {
        /**
         * Callers must put an Int under this key, since onCreate reads it with getIntExtra and a
         * missing extra becomes 0.
         */
        const val EXTRA_ID = "ticket_id"
    }

    private lateinit var binding: ATicketDetailBinding

    /**
     * 0 means no id was given; only positive ids are ever requested.
     */
    private var ticketId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ATicketDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Returns before reading extras when requireLogin reports false, so no request is sent.
        if (!AccountUi.requireLogin(this)) return

        ticketId = intent.getIntExtra(EXTRA_ID, 0)
        // A missing extra or a non-positive id shows an alert whose button finishes the activity,
        // and loading is skipped.
        if (ticketId <= 0) {
            AppDialog.alert(
                this,
                "工单参数缺失",
                "缺少工单编号，无法打开工单详情。",
                "返回",
                false
            ) {
                finish()
            }
            return
        }

        loadDetail()
    }

    private fun loadDetail() {
        AccountUi.showLoading(binding.progress, true)
        // Any throwable from the request, the parse or render goes to handleError, and finally
        // hides the progress on both paths.
        lifecycleScope.launch {
            try {
                val o = ApiRouter.get(
                    "api/ticket/detail",
                    mapOf("id" to ticketId.toString())
                )
                val d = accountGson
                    .fromJson(o, TicketRow::class.java)
                render(d)
            } catch (t: Throwable) {
                AccountUi.handleError(this@TicketDetailActivity, t)
            } finally {
                AccountUi.showLoading(binding.progress, false)
            }
        }
    }

    private fun render(d: TicketRow) {
        binding.tvNo.text = "工单 #${d.id}"
        // Prefers the server's status text; empty falls back to the local mapping, e.g. status 1
        // gives 处理中 and 7 gives 状态7.
        binding.tvStatus.text = d.statusText.ifEmpty { statusText(d.status) }
        // Status 0 and 1 get their own badge; 2 and any unknown value share the done style.
        val (bg, tc) = when (d.status) {
            0 -> R.drawable.a_bg_badge_pill_wait to 0xFFB26A00.toInt()
            1 -> R.drawable.a_bg_badge_pill_doing to 0xFF1F6FEB.toInt()
            else -> R.drawable.a_bg_badge_pill_done to 0xFF12805C.toInt()
        }
        binding.tvStatus.setBackgroundResource(bg)
        binding.tvStatus.setTextColor(tc)

        binding.tvType.text = d.typeName.ifEmpty { "工单类型 ${d.type}" }
        // Uses whichever order fields are present, e.g. orderNo "A1" with orderid 5 gives
        // "A1（#5）", and only orderid 5 gives "#5".
        binding.tvOrder.text = when {
            d.orderNo.isNotEmpty() && d.orderid > 0 -> "${d.orderNo}（#${d.orderid}）"
            d.orderNo.isNotEmpty() -> d.orderNo
            d.orderid > 0 -> "#${d.orderid}"
            else -> "无"
        }
        binding.tvTime.text = d.addtime.ifEmpty { "-" }
        binding.tvContent.text = d.content.ifEmpty { "-" }

        if (d.pics.isEmpty()) {
            binding.cardPics.visibility = View.GONE
        } else {
            binding.cardPics.visibility = View.VISIBLE
            binding.tvPicsTitle.text = "凭证图片（${d.pics.size} 张）"
            binding.tvPicsTip.text = "共 ${d.pics.size} 张凭证图，点击看大图"
            renderPics(d)
        }
    }

    private fun renderPics(d: TicketRow) {
        // Clears old slots so a repeated render does not duplicate pictures.
        binding.boxPics.removeAllViews()
        d.pics.forEachIndexed { idx, _ ->
            val ib = AItemPicBigBinding
                .inflate(LayoutInflater.from(this), binding.boxPics, false)
            binding.boxPics.addView(ib.root)

            // Each slot was already added, so loads may finish in any order and one failure
            // affects only its own slot.
            lifecycleScope.launch {
                try {
                    val bytes = AccountUi.loadTicketPic(d.id, idx)
                    val bmp = AccountUi.decodeBitmap(bytes)
                    // Undecodable bytes get the placeholder and no click listener.
                    if (bmp == null) {
                        ib.ivPic.setImageResource(R.drawable.ic_feedback)
                        return@launch
                    }
                    ib.ivPic.setImageBitmap(bmp)
                    ib.ivPic.setOnClickListener { showFull(bmp) }
                } catch (t: Throwable) {
                    // A failed slot shows the placeholder, and tapping it reports the error
                    // message.
                    Glide.with(this@TicketDetailActivity).clear(ib.ivPic)
                    ib.ivPic.setImageResource(R.drawable.ic_feedback)
                    ib.ivPic.setOnClickListener {
                        AccountUi.err(
                            this@TicketDetailActivity,
                            t.message ?: "凭证图加载失败"
                        )
                    }
                }
            }
        }
    }

    private fun showFull(bmp: android.graphics.Bitmap) {
        // Builds the enlarged image in code, scaled to fit, and shows it in a dialog with one
        // close button.
        val iv = android.widget.ImageView(this).apply {
            setImageBitmap(bmp)
            adjustViewBounds = true
            scaleType = android.widget.ImageView.ScaleType.FIT_CENTER
        }
        AppDialog.result(
            this,
            "凭证图",
            body = iv,
            buttons = listOf(AppDialog.Btn("关闭", AppDialog.Style.NEUTRAL)),
            note = "图片仅你本人和客服可见。"
        )
    }

    /**
     * Used only when the server sends an empty status text.
     */
    private fun statusText(status: Int): String = when (status) {
        0 -> "待处理"
        1 -> "处理中"
        2 -> "已完成"
        else -> "状态$status"
    }
}
