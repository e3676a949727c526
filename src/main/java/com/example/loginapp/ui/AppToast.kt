/*
 * Shows a short message card over the current Activity's content view, from any thread, styled by
 * kind. Each call moves itself onto the main thread if needed and finds the Activity's content
 * view. It then either refreshes the card already attached there or inflates a new one and slides
 * it in. A per-host Holder tracks the card and its one pending task: schedule posts a dismiss
 * task, and dismiss swaps it for a removal task, so a new message at either stage cancels whatever
 * is pending.
 */
package com.example.loginapp.ui

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.example.loginapp.R
import java.util.WeakHashMap

/**
 * Floating in-app toast. Visually one object is reused: a second message while
 * one is visible replaces the text in place (single card, no stacking, no free
 * re-positioning) and restarts the dismiss timer.
 */
object AppToast {

    enum class Kind { NORMAL, SUCCESS, ERROR }

    private const val DURATION_MS = 1800L
    private const val ENTER_MS = 180L
    private const val EXIT_MS = 150L
    private const val MARGIN_BOTTOM_DP = 96
    private const val MARGIN_H_DP = 32

    private val main = Handler(Looper.getMainLooper())
    /**
     * Weak keys let a dropped Activity's content view be collected with its entry; the map holds
     * at most one card per host.
     */
    private val holders = WeakHashMap<ViewGroup, Holder>()

    fun show(ctx: Context?, msg: CharSequence?) = show(ctx, msg, Kind.NORMAL)

    fun success(ctx: Context?, msg: CharSequence?) = show(ctx, msg, Kind.SUCCESS)

    fun error(ctx: Context?, msg: CharSequence?) = show(ctx, msg, Kind.ERROR)

    private fun show(ctx: Context?, msg: CharSequence?, kind: Kind) {
        // Null, empty and whitespace-only messages are dropped without showing anything.
        val text = msg?.toString()?.trim().orEmpty()
        if (text.isEmpty()) return
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Re-enters on the main thread with the already trimmed text, so the checks below run
            // only there.
            main.post { show(ctx, text, kind) }
            return
        }
        val host = hostOf(ctx) ?: return
        // The card is reused only while still attached to this host; once removed, control falls
        // through and a new card replaces the map entry.
        holders[host]?.let { holder ->
            if (holder.card.parent === host) {
                // The old dismiss or removal task must be dropped first: it targets this same
                // holder, so it would still pass the identity check and hide the card early.
                holder.task?.let(main::removeCallbacks)
                // Cancelling and resetting alpha and translation restores a card caught mid-enter
                // or mid-exit to full view at once.
                holder.card.animate().cancel()
                holder.card.alpha = 1f
                holder.card.translationY = 0f
                holder.text.text = text
                applyKind(holder, kind)
                schedule(host, holder)
                return
            }
        }

        // Not attached here, so the layout params built below take effect at addView.
        val card = LayoutInflater.from(host.context).inflate(R.layout.c_toast, host, false)
        val holder = Holder(card, card.findViewById(R.id.tvText), card.findViewById(R.id.tvIcon))
        holder.text.text = text
        // Set only when the card is created; the reuse path keeps this width.
        holder.text.maxWidth = maxTextWidth(host)
        applyKind(holder, kind)

        val lp = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL,
        )
        lp.leftMargin = dp(host, MARGIN_H_DP)
        lp.rightMargin = dp(host, MARGIN_H_DP)
        lp.bottomMargin = dp(host, MARGIN_BOTTOM_DP)
        host.addView(card, lp)
        holders[host] = holder

        card.alpha = 0f
        // The card starts 12dp lower and transparent, then rises into place over ENTER_MS.
        card.translationY = dp(host, 12).toFloat()
        card.animate().alpha(1f).translationY(0f).setDuration(ENTER_MS).start()
        schedule(host, holder)
    }

    private fun schedule(host: ViewGroup, holder: Holder) {
        val task = Runnable { dismiss(host, holder) }
        holder.task = task
        main.postDelayed(task, DURATION_MS)
    }

    private fun dismiss(host: ViewGroup, holder: Holder) {
        // A task left over from a replaced holder finds a different holder in the map and does
        // nothing.
        if (holders[host] !== holder) return
        // The card fades out over 150 ms, and removal runs at 200 ms so the fade can finish first.
        holder.card.animate()
            .alpha(0f)
            .translationY(dp(host, 8).toFloat())
            .setDuration(EXIT_MS)
            .start()
        // Kept as the holder's task, so a new message during the exit animation cancels it.
        holder.task = Runnable {
            // The entry is cleared only if it still points to this holder, so a newer card on the
            // same host keeps its entry.
            if (holders[host] === holder) holders.remove(host)
            // Any exception from cancelling or removing the view is swallowed.
            runCatching {
                holder.card.animate().cancel()
                host.removeView(holder.card)
            }
        }.also { main.postDelayed(it, EXIT_MS + 50L) }
    }

    private fun applyKind(h: Holder, kind: Kind) {
        when (kind) {
            Kind.SUCCESS -> {
                h.card.setBackgroundResource(R.drawable.c_bg_toast_success)
                h.icon.visibility = View.VISIBLE
                h.icon.text = "✓"
                h.icon.setTextColor(0xFF3DD68C.toInt())
            }
            Kind.ERROR -> {
                h.card.setBackgroundResource(R.drawable.c_bg_toast_error)
                h.icon.visibility = View.VISIBLE
                h.icon.text = "!"
                h.icon.setTextColor(0xFFFF7A7E.toInt())
            }
            Kind.NORMAL -> {
                h.card.setBackgroundResource(R.drawable.c_bg_toast)
                h.icon.visibility = View.GONE
            }
        }
    }

    private fun hostOf(ctx: Context?): ViewGroup? {
        if (ctx == null) return null
        val act = activityOf(ctx) ?: return null
        if (act.isFinishing || act.isDestroyed) return null
        // Returns null for a finishing or destroyed Activity, so no card is added to a closing
        // screen.
        return act.findViewById<ViewGroup>(android.R.id.content)
    }

    internal fun activityOf(ctx: Context?): Activity? {
        var c = ctx
        // Unwraps the wrapper chain until an Activity is found; an application or other
        // non-Activity context yields null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    private fun maxTextWidth(host: ViewGroup): Int {
        val screen = host.resources.displayMetrics.widthPixels
        // Example: at 1080 px wide and density 3, used is (64 + 52) × 3 = 348 px, giving 732 px;
        // the floor is 120dp, or 360 px.
        val used = dp(host, MARGIN_H_DP * 2 + 52)
        return (screen - used).coerceAtLeast(dp(host, 120))
    }

    private fun dp(host: View, v: Int): Int =
        (v * host.resources.displayMetrics.density).toInt()

    private class Holder(val card: View, val text: TextView, val icon: TextView) {
        // The dismiss or removal runnable currently posted for this card, kept so it can be
        // cancelled.
        var task: Runnable? = null
    }
}
