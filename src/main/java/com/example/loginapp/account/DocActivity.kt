/*
 * Fetches one document by key and shows it as title, meta line and body, switching the screen
 * between loading, content and error panels. onCreate reads the key and title extras, wires retry
 * to both the button and the error box, then either shows an error for a blank key or calls load.
 * load runs ApiRouter.doc in lifecycleScope and hands the result to renderDoc or the message to
 * showError. renderState alone decides which panel is visible.
 */
package com.example.loginapp.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.DocResult
import com.example.loginapp.databinding.ADocBinding
import kotlinx.coroutines.launch

/**
 * 文档原生页：按 key 拉取文档，显示标题、正文与元信息。
 * Intent extra：[EXTRA_K] 文档键；[EXTRA_TITLE] 标题。
 * 状态 loading / content / error 切换，可重试。
 */
class DocActivity : AppCompatActivity() {

    private lateinit var b: ADocBinding

    private var docKey: String = ""
    private var hintTitle: String = ""
    /**
     * Blocks a second fetch while one runs, so repeated retry taps do nothing; cleared in finally
     * whether the fetch returns or throws.
     */
    private var loading = false

    /**
     * Each state shows exactly one of progress, scroll and errorBox.
     */
    private val stateLoading = 0
    private val stateContent = 1
    private val stateError = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        b = ADocBinding.inflate(layoutInflater)
        setContentView(b.root)

        docKey = intent.getStringExtra(EXTRA_K) ?: ""
        hintTitle = intent.getStringExtra(EXTRA_TITLE) ?: ""
        b.tvTitle.text = hintTitle.ifEmpty { "文档" }

        b.btnRetry.setOnClickListener { load() }
        b.errorBox.setOnClickListener { load() }

        // A blank key shows the error without calling the network.
        if (docKey.isBlank()) {
            showError("缺少文档参数（k）")
            return
        }
        load()
    }

    private fun load() {
        if (loading) return
        loading = true
        renderState(stateLoading)
        lifecycleScope.launch {
            try {
                val d = ApiRouter.doc(docKey)
                renderDoc(d)
            } catch (e: Throwable) {
                // A null or blank exception message falls back to the generic network text.
                showError(e.message?.takeIf { it.isNotBlank() } ?: "网络异常，请稍后重试")
            } finally {
                loading = false
            }
        }
    }

    private fun renderDoc(d: DocResult) {
        // Server title first, then the Intent title, then "文档"; e.g. blank title with hint "Help"
        // shows "Help".
        b.tvTitle.text = d.title.ifBlank { hintTitle }.ifBlank { "文档" }
        val meta = d.metaText
        b.tvMeta.text = meta
        // Hidden only when meta is empty.
        b.tvMeta.visibility = if (meta.isEmpty()) View.GONE else View.VISIBLE

        val content = d.content
        // Blank content shows the tvEmpty placeholder instead.
        if (content.isBlank()) {
            b.tvContent.text = ""
            b.tvContent.visibility = View.GONE
            b.tvEmpty.visibility = View.VISIBLE
        } else {
            b.tvContent.text = content
            b.tvContent.visibility = View.VISIBLE
            b.tvEmpty.visibility = View.GONE
        }
        renderState(stateContent)
    }

    private fun showError(msg: String) {
        b.tvError.text = msg
        b.tvTitle.text = hintTitle.ifEmpty { "文档" }
        renderState(stateError)
    }

    private fun renderState(state: Int) {
        b.progress.visibility = if (state == stateLoading) View.VISIBLE else View.GONE
        b.scroll.visibility = if (state == stateContent) View.VISIBLE else View.GONE
        b.errorBox.visibility = if (state == stateError) View.VISIBLE else View.GONE
    }

    companion object {
        const val EXTRA_K = "k"
        const val EXTRA_TITLE = "title"

        /**
         * Builds the launch Intent with the same extra keys onCreate reads.
         */
        fun intent(ctx: Context, k: String, title: String): Intent =
            Intent(ctx, DocActivity::class.java)
                .putExtra(EXTRA_K, k)
                .putExtra(EXTRA_TITLE, title)
    }
}
