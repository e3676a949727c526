/*
 * Lays an activity out behind transparent system bars and splits the insets between the content
 * root and at most one shown marked target. install stores the latest insets from an insets
 * listener and reapplies them on every global layout, so a target shown after layout still
 * receives the status bar height. applyInsets pads the root for the side bars and for the larger
 * of the nav bar and keyboard, and gives the top inset to the target, or to the root when there is
 * none. It also picks status bar icon lightness from the target's id. Two weak maps keep each
 * marked view's base top padding and the cached target per root.
 */
package com.example.loginapp.ui

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.example.loginapp.R
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * 全面屏
 *
 * 三步：
 * 1. WindowCompat.setDecorFitsSystemWindows(window, false)
 * 2. 设置状态栏 / 导航栏透明色
 * 3. 处理系统栏与键盘 insets
 */
object EdgeToEdge {

    // 记录初始 paddingTop，防止重复叠加
    private val originalTopPadding = WeakHashMap<View, Int>()
    /**
     * Weak keys and weakly held targets keep neither content views nor their cached targets alive
     * (a target holds its content view through its parents).
     */
    private val currentTarget = WeakHashMap<View, WeakReference<View>>()

    fun install(activity: Activity) {
        val window = activity.window ?: return
        WindowCompat.setDecorFitsSystemWindows(window, false)
        makeSystemBarsTransparent(window)

        val content = activity.findViewById<View>(android.R.id.content) ?: return
        // 记下最近一次 insets，布局变化后重新应用
        var lastInsets: WindowInsetsCompat? = null
        ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
            lastInsets = insets
            applyInsets(activity, content, insets)
            insets
        }
        content.viewTreeObserver.addOnGlobalLayoutListener {
            lastInsets?.let { ins -> applyInsets(activity, content, ins) }
        }
        ViewCompat.requestApplyInsets(content)
    }

    private fun makeSystemBarsTransparent(window: Window) {
        // Below API 35 the bar colors are set directly; from 35 on, these color setters are
        // deprecated.
        if (Build.VERSION.SDK_INT < 35) {
            val trans = Color.TRANSPARENT
            window.statusBarColor = trans
            window.navigationBarColor = trans
        }
        if (Build.VERSION.SDK_INT >= 29) {
            window.isStatusBarContrastEnforced = false
            window.isNavigationBarContrastEnforced = false
        }
    }

    private fun applyInsets(activity: Activity, content: View, insets: WindowInsetsCompat) {
        val sysBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
        // Example: nav bar 48 and keyboard 800 give a bottom padding of 800, so the keyboard
        // replaces the nav bar inset rather than adding to it.
        val navBottom = maxOf(sysBars.bottom, ime.bottom)
        val target = resolveTarget(content)

        // 无目标视图时根布局顶部留出状态栏高度；底部留出导航栏或键盘高度
        val rootTop = if (target != null) 0 else sysBars.top
        // Comparing first avoids needless padding changes, since every layout pass reruns this
        // code through the global layout listener.
        if (content.paddingLeft != sysBars.left || content.paddingTop != rootTop ||
            content.paddingRight != sysBars.right || content.paddingBottom != navBottom) {
            content.setPadding(sysBars.left, rootTop, sysBars.right, navBottom)
        }

        // 目标视图：在自身原始 paddingTop 上叠加状态栏高度，其余目标恢复原始值
        val targetTop = if (target != null) originalTop(target) + sysBars.top else 0

        // Every other marked view gets its recorded base padding back, so a target that is no
        // longer chosen loses the status bar padding.
        forEachTarget(content) { v ->
            val want = if (v === target) targetTop else originalTop(v)
            if (v.paddingTop != want) {
                v.setPadding(v.paddingLeft, want, v.paddingRight, v.paddingBottom)
            }
        }

        // 无目标或目标为 edge_inset_light 时使用浅色状态栏外观
        val lightStatus = target == null ||
                target.id == R.id.edge_inset_light

        val controller = WindowCompat.getInsetsController(activity.window, content)
        if (controller.isAppearanceLightStatusBars != lightStatus) {
            controller.isAppearanceLightStatusBars = lightStatus
        }
        if (!controller.isAppearanceLightNavigationBars) {
            controller.isAppearanceLightNavigationBars = true
        }
    }

    /** 缓存已解析的目标视图；缓存的目标不可见时重新遍历查找（目标 ID = edge_inset_dark 或 edge_inset_light）。*/
    private fun resolveTarget(content: View): View? {
        val cached = currentTarget[content]?.get()
        // A cached target is reused only while isShown. Otherwise a depth-first search returns the
        // first shown marked view, or null.
        if (cached != null && cached.isShown) return cached
        val found = findShownTarget(content)
        currentTarget[content] = WeakReference(found)
        return found
    }

    private fun isTarget(v: View) =
        v.id == R.id.edge_inset_dark || v.id == R.id.edge_inset_light

    private fun findShownTarget(root: View): View? {
        if (isTarget(root) && root.isShown) return root
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findShownTarget(root.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    private fun forEachTarget(root: View, block: (View) -> Unit) {
        if (isTarget(root)) block(root)
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                forEachTarget(root.getChildAt(i), block)
            }
        }
    }

    /** 取该 View 的原始上 padding；若无记录则以当前值为初始值记录下来 */
    private fun originalTop(v: View): Int {
        // The base is read before any inset is added, so repeated applies compute from it instead
        // of stacking; for example, base 8 plus a status bar of 24 stays 32 on every pass.
        var o = originalTopPadding[v]
        if (o == null) {
            o = v.paddingTop
            originalTopPadding[v] = o
        }
        return o
    }
}
