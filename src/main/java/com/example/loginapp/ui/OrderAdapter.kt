/*
 * Renders order rows for a RecyclerView and forwards row taps to the onClick callback. submit and
 * clear replace the whole list, while append adds only ids not yet present, for paging, and
 * reports how many rows it inserted. Each bind formats its text through BaseTradeActivity helpers,
 * builds a rounded status badge and loads the shop thumbnail with Glide. Recycling a row cancels
 * that row's image request.
 */
package com.example.loginapp.ui

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.loginapp.data.ImageLoader
import com.example.loginapp.data.OrderItem
import com.example.loginapp.databinding.WItemOrderBinding

/**
 * Thumbnail corner radius in dp.
 */
private const val THUMB_CORNER_DP = 9

/** 订单列表 Adapter。 */
class OrderAdapter(
    private val onClick: (OrderItem) -> Unit
) : RecyclerView.Adapter<OrderAdapter.VH>() {

    private val items = mutableListOf<OrderItem>()

    fun submit(list: List<OrderItem>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    /** 追加并按 id 去重（跳过 id 为 0 的项），返回实际追加的条数。 */
    fun append(list: List<OrderItem>): Int {
        // Example: with existing ids {1, 2} and incoming ids [2, 3, 0], only 3 survives the
        // filter. It is inserted at position 2, and the method returns 1.
        val ids = items.mapTo(HashSet()) { it.id }
        val fresh = list.filter { it.id != 0 && it.id !in ids }
        if (fresh.isNotEmpty()) {
            val start = items.size
            items.addAll(fresh)
            // Notifies only the new tail, so existing rows are not rebound.
            notifyItemRangeInserted(start, fresh.size)
        }
        return fresh.size
    }

    fun clear() { items.clear(); notifyDataSetChanged() }
    fun isEmpty() = items.isEmpty()

    class VH(val b: WItemOrderBinding) : RecyclerView.ViewHolder(b.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val binding = WItemOrderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(binding)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val o = items[position]
        val b = holder.b
        // A blank name falls back to a label built from tid.
        b.tvName.text = o.name.ifBlank { "商品 #" + o.tid }
        b.tvOrderNo.text = o.orderNo.ifBlank { "—" }
        b.tvMoney.text = BaseTradeActivity.money(o.moneySafe)
        b.tvTime.text = o.addtimeText
        b.tvStatus.text = BaseTradeActivity.orderStatusText(o.status, o.djzt)

        val color = BaseTradeActivity.orderStatusColor(o.status)
        b.tvStatus.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // A 20dp corner radius, converted to pixels with the screen density.
            cornerRadius = 20f * b.root.resources.displayMetrics.density
            // parseColor throws IllegalArgumentException if the status helper returns a string it
            // cannot parse.
            setColor(Color.parseColor(color))
        }

        val imgUrl = ImageLoader.absoluteUrl(o.shopImg)
        // When absoluteUrl yields an empty string, the thumbnail card is hidden.
        if (imgUrl.isEmpty()) {
            b.cardThumb.visibility = View.GONE
        } else {
            b.cardThumb.visibility = View.VISIBLE
            // Example: 9dp at density 2.75 gives 24.75, which truncates to 24 px.
            val corner = (THUMB_CORNER_DP * b.ivThumb.resources.displayMetrics.density).toInt()
            Glide.with(b.ivThumb).load(imgUrl).transform(RoundedCorners(corner))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).into(b.ivThumb)
        }

        b.root.setOnClickListener { onClick(o) }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // Cancels any pending load into the recycled ImageView so that an old image does not land
        // on a reused row. Exceptions from the clear are ignored.
        try { Glide.with(holder.b.ivThumb).clear(holder.b.ivThumb) } catch (_: Exception) {}
    }

    override fun getItemCount() = items.size
}
