/*
 * Builds one reusable dialog with a title, an optional subtitle, a scrollable message or a custom
 * view, a note, and up to three styled buttons, and animates it in and out. Callers normally go
 * through the companion factories. Each factory chains the setters to fill in views and hide empty
 * ones, then passes the dialog to commit, which sets cancel behaviour and shows it. Showing sizes
 * the window, plays the enter animation and caps the message height. Closing runs through dismiss,
 * which sets the shared closing flag, plays a short exit animation and only later removes the
 * window.
 */
package com.example.loginapp.ui

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatButton
import com.example.loginapp.R
import kotlin.math.min

/**
 * 统一对话框封装：标题 + 可选子文 + 消息/自定义内容 + 备注 + 最多三个按钮（取消/次级/主）。
 *
 * 使用方式：
 *   AppDialog.confirm(ctx, "结束聊天", "点击确定将结束当前聊天。", onOk = { ... })
 *   AppDialog.choose(ctx, "拍摄照片", msg, okText = "拍照", neutralText = "从相册选取") { ... }
 *   AppDialog.alert(ctx, "无法添加好友", msg)
 *   AppDialog.result(ctx, "已成功结束聊天", sub, body = icon, buttons = listOf(Btn("完成", PRIMARY)))
 */
class AppDialog private constructor(context: Context) : AppCompatDialog(context) {

    enum class Style { PRIMARY, GHOST, NEUTRAL }

    /**
     * onClick runs before any dismissal, and dismissOnClick decides whether the dialog closes
     * after it.
     */
    class Btn(
        val text: CharSequence,
        val style: Style = Style.GHOST,
        val dismissOnClick: Boolean = true,
        val onClick: (() -> Unit)? = null
    )

    private val card: LinearLayout
    private val tvTitle: TextView
    private val tvSub: TextView
    private val contentBox: FrameLayout
    private val messageScroll: ScrollView
    private val tvMessage: TextView
    private val tvNote: TextView
    private val buttonRow: LinearLayout
    private val btnCancel: AppCompatButton
    private val btnNeutral: AppCompatButton
    private val btnOk: AppCompatButton

    /**
     * Set by the first dismiss and never cleared, so each instance runs its exit animation once
     * and ignores button taps from then on.
     */
    private var closing = false

    init {
        // The throwaway FrameLayout lets the root's layout attributes be read without attaching
        // the card to anything; setContentView below then gives it explicit match-parent width and
        // wrap-content height.
        card = LayoutInflater.from(context)
            .inflate(R.layout.c_dialog, FrameLayout(context), false) as LinearLayout
        tvTitle = card.findViewById(R.id.tvTitle)
        tvSub = card.findViewById(R.id.tvSub)
        contentBox = card.findViewById(R.id.contentBox)
        messageScroll = card.findViewById(R.id.messageScroll)
        tvMessage = card.findViewById(R.id.tvMessage)
        tvNote = card.findViewById(R.id.tvNote)
        buttonRow = card.findViewById(R.id.buttonRow)
        btnCancel = card.findViewById(R.id.btnCancel)
        btnNeutral = card.findViewById(R.id.btnNeutral)
        btnOk = card.findViewById(R.id.btnOk)
        setContentView(card, ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        window?.apply {
            // A transparent window background leaves the inflated card as the only visible surface
            // above the dim.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 启用背景变暗
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.46f)
            setGravity(Gravity.CENTER)
        }
    }

    // ---------------- 构造期 setters ----------------
    fun setTitleAndSub(title: CharSequence?, sub: CharSequence? = null): AppDialog {
        setText(tvTitle, title)
        setText(tvSub, sub)
        return this
    }

    /**
     * Blank or null text hides both the TextView and its ScrollView, so the message area takes no
     * space; result passes null here to use the content view instead.
     */
    fun setMessage(message: CharSequence?): AppDialog {
        setText(tvMessage, message)
        messageScroll.visibility =
            if (message.isNullOrBlank()) View.GONE else View.VISIBLE
        return this
    }

    fun setNote(note: CharSequence?): AppDialog {
        setText(tvNote, note)
        return this
    }

    /**
     * Any earlier content is removed first, so calling this again replaces the view rather than
     * stacking it; null hides the box.
     */
    fun setContent(view: View?): AppDialog {
        contentBox.removeAllViews()
        if (view != null) {
            contentBox.visibility = View.VISIBLE
            contentBox.addView(view, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            contentBox.visibility = View.GONE
        }
        return this
    }

    /**
     * Arguments map to slots by position: first cancel, then neutral, then ok, and any after the
     * third are ignored. For example, setButtons(null, null, Btn("OK")) shows only the ok slot,
     * with no leading margin.
     */
    fun setButtons(vararg buttons: Btn?): AppDialog {
        val slots = listOf(btnCancel, btnNeutral, btnOk)
        slots.forEachIndexed { i, btn -> applyButton(btn, buttons.getOrNull(i)) }
        // 只有当至少有一个按钮被启用才显示 button row
        buttonRow.visibility =
            if (slots.any { it.visibility == View.VISIBLE }) View.VISIBLE else View.GONE
        reflowButtonMargins(slots)
        return this
    }

    /**
     * A null config or blank text hides the slot and drops its old listener, so an earlier setup
     * cannot fire from a hidden button.
     */
    private fun applyButton(btn: AppCompatButton, cfg: Btn?) {
        if (cfg == null || cfg.text.isBlank()) {
            btn.visibility = View.GONE
            btn.setOnClickListener(null)
            return
        }
        btn.visibility = View.VISIBLE
        btn.text = cfg.text
        btn.setBackgroundResource(
            when (cfg.style) {
                Style.PRIMARY -> R.drawable.c_bg_btn_primary
                Style.GHOST -> R.drawable.c_bg_btn_ghost
                Style.NEUTRAL -> R.drawable.c_bg_btn_neutral
            }
        )
        btn.setTextColor(
            when (cfg.style) {
                Style.PRIMARY -> Color.parseColor("#FFFFFF")
                Style.GHOST -> Color.parseColor("#E5484D")
                Style.NEUTRAL -> Color.parseColor("#3D4A5C")
            }
        )
        // onClick runs before the dialog dismisses. With dismissOnClick false, the dialog stays
        // open after the click. A tap during the exit animation is ignored, so onClick runs once.
        btn.setOnClickListener {
            // Once dismiss has started, taps are dropped here, so a double tap cannot run onClick
            // twice.
            if (closing) return@setOnClickListener
            cfg.onClick?.invoke()
            if (cfg.dismissOnClick) dismiss()
        }
    }

    /**
     * Only visible buttons take part: the first gets no start margin and each later one gets 10
     * dp. With cancel hidden, neutral gets 0 and ok gets 10 dp.
     */
    private fun reflowButtonMargins(slots: List<AppCompatButton>) {
        var first = true
        slots.forEach { btn ->
            if (btn.visibility != View.VISIBLE) return@forEach
            val lp = btn.layoutParams as LinearLayout.LayoutParams
            lp.marginStart = if (first) 0 else dp(10)
            btn.layoutParams = lp
            first = false
        }
    }

    /**
     * The text is converted to a plain String, and whitespace-only input counts as empty, so the
     * view is hidden instead of showing blank space.
     */
    private fun setText(tv: TextView, text: CharSequence?) {
        val s = text?.toString().orEmpty()
        if (s.isBlank()) {
            tv.visibility = View.GONE
        } else {
            tv.visibility = View.VISIBLE
            tv.text = s
        }
    }

    // ---------------- 生命周期 ----------------
    override fun show() {
        // The window exists only after super.show(), so the width, the animation and the height
        // cap must all come after it.
        super.show()
        window?.setLayout(dialogWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        playEnter()
        clampMessageHeight()
    }

    /**
     * The width is the screen width minus 56 dp, capped at 360 dp and at least 240 dp. For
     * example, at 1080 px wide and density 3, 1080 - 168 = 912, which is below 1080 and above 720,
     * so the width is 912 px.
     */
    private fun dialogWidth(): Int {
        val dm = context.resources.displayMetrics
        return min(dm.widthPixels - dp(56), dp(360)).coerceAtLeast(dp(240))
    }

    /**
     * The card starts transparent, 16 dp lower and at 96% scale, then eases to its resting state
     * over 160 ms.
     */
    private fun playEnter() {
        card.alpha = 0f
        card.translationY = dp(16).toFloat()
        card.scaleX = 0.96f; card.scaleY = 0.96f
        card.animate()
            .alpha(1f).translationY(0f).scaleX(1f).scaleY(1f)
            .setDuration(160L)
            .start()
    }

    /**
     * A hidden or already-closing dialog returns at once, so repeated calls from buttons, back
     * presses or outside taps start only one exit.
     */
    override fun dismiss() {
        if (!isShowing || closing) return
        closing = true
        card.animate()
            .alpha(0f).translationY(dp(10).toFloat())
            .setDuration(130L)
            .start()
        // The delay of 160 ms is longer than the 130 ms fade, so the window is removed after the
        // card has faded. The main-looper handler makes the real dismiss run on the UI thread.
        MAIN_HANDLER.postDelayed({ realDismiss() }, 160L)
    }

    /**
     * This is the only path that reaches the platform dismiss, and it is always reached through
     * the delayed post in dismiss.
     */
    private fun realDismiss() {
        try { super.dismiss() } catch (_: Exception) {}
    }

    /**
     * Skipped when no message is shown. The limit is the smaller of 320 dp and 42% of the screen
     * height.
     */
    private fun clampMessageHeight() {
        if (messageScroll.visibility != View.VISIBLE) return
        val dm = context.resources.displayMetrics
        // Example: a 2400 px tall screen at density 3 gives min(960, 1008) = 960 px.
        val maxHeightPx = min(dp(320), (dm.heightPixels * 0.42f).toInt())
        // The check is posted because the ScrollView's height is known only after layout. It can
        // only shrink the view to the limit and never makes it taller.
        messageScroll.post {
            if (messageScroll.height > maxHeightPx) {
                val lp = messageScroll.layoutParams
                lp.height = maxHeightPx
                messageScroll.layoutParams = lp
            }
        }
    }

    /**
     * The result is truncated toward zero. For example, at density 2.625, dp(10) = 26.25, which
     * becomes 26 px.
     */
    private fun dp(v: Int): Int = (v * context.resources.displayMetrics.density).toInt()

    companion object {
        // One handler on the main looper, shared by every instance, runs the delayed window
        // removals.
        private val MAIN_HANDLER = Handler(Looper.getMainLooper())

        /** 普通确认框：双按钮，取消为幽灵样式、确定为主按钮 */
        fun confirm(
            ctx: Context,
            title: CharSequence?,
            msg: CharSequence?,
            okText: CharSequence = "确定",
            cancelText: CharSequence? = "取消",
            cancelable: Boolean = true,
            onCancel: (() -> Unit)? = null,
            onOk: (() -> Unit)? = null
        ): AppDialog {
            // A null or blank cancelText leaves the first slot empty. The ok button always fills
            // the third slot, and a blank okText hides it through applyButton.
            val dlg = AppDialog(ctx)
                .setTitleAndSub(title, null)
                .setMessage(msg)
                .setButtons(
                    if (cancelText.isNullOrBlank()) null else Btn(cancelText, Style.GHOST, onClick = onCancel),
                    null,
                    Btn(okText, Style.PRIMARY, onClick = onOk)
                )
            return commit(dlg, cancelable)
        }

        /** 纯消息提示：单主按钮 */
        fun alert(
            ctx: Context,
            title: CharSequence?,
            msg: CharSequence?,
            okText: CharSequence = "我知道了",
            cancelable: Boolean = true,
            onOk: (() -> Unit)? = null
        ): AppDialog {
            // The ok button alone fills the third slot, so reflowButtonMargins gives it no leading
            // margin.
            val dlg = AppDialog(ctx)
                .setTitleAndSub(title, null)
                .setMessage(msg)
                .setButtons(null, null, Btn(okText, Style.PRIMARY, onClick = onOk))
            return commit(dlg, cancelable)
        }

        /** 多选项提示框：取消为幽灵、neutral 为次级、确定为主 */
        fun choose(
            ctx: Context,
            title: CharSequence?,
            msg: CharSequence?,
            okText: CharSequence,
            neutralText: CharSequence? = null,
            cancelText: CharSequence? = null,
            cancelable: Boolean = true,
            onNeutral: (() -> Unit)? = null,
            onCancel: (() -> Unit)? = null,
            onOk: (() -> Unit)? = null
        ): AppDialog {
            // Only okText is required. A neutral or cancel button appears only when its text is
            // non-blank, and the ok button stays in the last slot in every case.
            val dlg = AppDialog(ctx)
                .setTitleAndSub(title, null)
                .setMessage(msg)
                .setButtons(
                    if (cancelText.isNullOrBlank()) null else Btn(cancelText, Style.GHOST, onClick = onCancel),
                    if (neutralText.isNullOrBlank()) null else Btn(neutralText, Style.NEUTRAL, onClick = onNeutral),
                    Btn(okText, Style.PRIMARY, onClick = onOk)
                )
            return commit(dlg, cancelable)
        }

        /** 结果框：标题 + 可选子文 + 可选主体内容 + 可选备注 + 底部动作按钮 */
        fun result(
            ctx: Context,
            title: CharSequence?,
            sub: CharSequence? = null,
            body: View? = null,
            note: CharSequence? = null,
            buttons: List<Btn> = emptyList(),
            cancelable: Boolean = true,
            onClose: (() -> Unit)? = null
        ): AppDialog {
            // Buttons come from the list by index, so a list of one button fills only the cancel
            // slot, styled by its own Btn.style.
            val dlg = AppDialog(ctx)
                .setTitleAndSub(title, sub)
                .setMessage(null)
                .setContent(body)
                .setNote(note)
                .setButtons(
                    buttons.getOrNull(0),
                    buttons.getOrNull(1),
                    buttons.getOrNull(2)
                )
            if (onClose != null) {
                // The flag keeps onClose to a single call even if the dismiss listener is invoked
                // more than once for this dialog.
                var fired = false
                dlg.setOnDismissListener {
                    if (!fired) { fired = true; onClose() }
                }
            }
            return commit(dlg, cancelable)
        }

        // The one cancelable value controls both the back key and taps outside the card. The
        // dialog is returned whether or not it was shown.
        private fun commit(dlg: AppDialog, cancelable: Boolean): AppDialog {
            dlg.setCancelable(cancelable)
            dlg.setCanceledOnTouchOutside(cancelable)
            // The dialog's context is a theme wrapper, so the Activity is looked up through its
            // base contexts.
            val activity = AppToast.activityOf(dlg.context)
            // A finishing or destroyed Activity gets the dialog back unshown. This check only
            // applies when the dialog's context wraps an Activity.
            if (activity != null && (activity.isFinishing || activity.isDestroyed)) return dlg
            dlg.show()
            return dlg
        }
    }
}
