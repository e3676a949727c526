/*
 * Turns server image paths into absolute URLs and loads them into ImageViews through Glide, whose
 * requests are tied to the view's lifecycle. loadAvatar resolves its url with absoluteUrl first,
 * while loadProduct passes url through unchanged.
 */
package com.example.loginapp.data

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** 图片加载（Glide）：相对路径按 API 主机补全。 */
object ImageLoader {

    /** 空串返回空串；http(s) 地址原样返回；相对路径拼到 API 主机下。 */
    fun absoluteUrl(path: String?): String {
        val p = path?.trim().orEmpty()
        if (p.isEmpty()) return ""
        if (p.startsWith("http://") || p.startsWith("https://")) return p
        // Slashes at the join are trimmed on both sides so exactly one remains: a base ending in
        // /api/ and a path /img/a.png give .../api/img/a.png.
        return ApiClient.instance.baseUrl().toString().trimEnd('/') + "/" + p.trimStart('/')
    }

    fun clear(view: ImageView) {
        Glide.with(view).clear(view)
    }

    /** 商品图；加载失败时回调 [onError]。 */
    fun loadProduct(view: ImageView, url: String, onError: (() -> Unit)? = null) {
        Glide.with(view).load(url)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    onError?.invoke()
                    // Returning true marks the failure as handled, so Glide skips its own error
                    // handling on the target; with no callback it returns false and Glide proceeds
                    // as usual.
                    return onError != null
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false
            })
            .into(view)
    }

    /** 圆形头像；地址为空或加载失败时显示 [placeholder]。 */
    fun loadAvatar(view: ImageView, url: String, @DrawableRes placeholder: Int) {
        // A blank path becomes a null model, which Glide shows with the fallback drawable instead
        // of attempting a load.
        Glide.with(view).load(absoluteUrl(url).ifEmpty { null })
            .placeholder(placeholder).error(placeholder).fallback(placeholder)
            .transform(CircleCrop())
            .into(view)
    }
}
