/*
 * Shows products with a name, a price, an optional stock line, a badge and an image, and reports
 * taps through onClick. submit replaces the list and clear empties it, and both refresh every row.
 * append adds a page and reports only the inserted range, so rows already on screen are not
 * rebound. Images are loaded through ImageLoader, and the load is cleared when a row is recycled.
 */
package com.example.loginapp.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.example.loginapp.data.ImageLoader
import com.example.loginapp.databinding.CItemToolBinding

class TradeToolAdapter(private val onClick: (TradeTool) -> Unit) :
    RecyclerView.Adapter<TradeToolAdapter.VH>() {

    private val items = mutableListOf<TradeTool>()

    fun submit(list: List<TradeTool>) {
        items.clear(); items.addAll(list); notifyDataSetChanged()
    }

    fun append(list: List<TradeTool>) {
        // Returns early so that no empty range is reported.
        if (list.isEmpty()) return
        // start is read before addAll; with 20 rows, adding 10 reports an insert at positions 20
        // to 29.
        val start = items.size
        items.addAll(list); notifyItemRangeInserted(start, list.size)
    }

    fun clear() {
        items.clear(); notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val b = CItemToolBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VH(b)
    }

    override fun onBindViewHolder(h: VH, pos: Int) {
        val item = items[pos]
        val b = h.b

        // A null or blank name falls back to the tid; for example, tid 42 shows "商品 #42".
        b.tvName.text = item.name?.trim().orEmpty().ifBlank { "商品 #${item.tid}" }
        b.tvPrice.text = item.priceText

        // The stock line shows only when showStock is 1. A null stock shows "库存充足", 0 or less
        // shows "已售罄", and any other value shows the count.
        if (item.showStock == 1) {
            b.tvStock.visibility = View.VISIBLE
            b.tvStock.text = when {
                item.stock == null -> "库存充足"
                item.stock <= 0    -> "已售罄"
                else               -> "库存 ${item.stock}"
            }
        } else b.tvStock.visibility = View.GONE

        // Sold out comes before auto-delivery. A null stock never shows the out-of-stock badge.
        when {
            item.soldOut     -> { b.badge.visibility = View.VISIBLE; b.badge.text = "缺货" }
            item.isfaka == 1 -> { b.badge.visibility = View.VISIBLE; b.badge.text = "自动发货" }
            else             -> b.badge.visibility = View.GONE
        }

        val url = ImageLoader.absoluteUrl(item.shopimg)
        // With no URL, any pending load and the old drawable are cleared so a reused row does not
        // show an earlier image, and the no-image view is shown instead.
        if (url.isEmpty()) {
            ImageLoader.clear(b.ivImage)
            b.ivImage.setImageDrawable(null)
            b.noImageView.visibility = View.VISIBLE
        } else {
            b.noImageView.visibility = View.GONE
            ImageLoader.loadProduct(b.ivImage, url)
        }

        b.root.setOnClickListener { onClick(item) }
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        // Stops any image load still running for a row that is leaving the screen.
        ImageLoader.clear(holder.b.ivImage)
    }

    override fun getItemCount() = items.size

    class VH(val b: CItemToolBinding) : RecyclerView.ViewHolder(b.root)
}
