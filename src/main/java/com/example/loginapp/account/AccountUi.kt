/*
 * Gathers helpers for the account screens: login redirection, toasts and dialogs, error routing,
 * view visibility toggles, number formatting and multipart image upload. An avatar upload flows
 * from uploadAvatar through readUri, which reads the file name and bytes on the IO dispatcher, to
 * upload, which posts the form and hands the response to parseBody. parseBody returns the JSON
 * only when its code is 0 and otherwise throws ApiException, which callers can pass to
 * handleError.
 */
package com.example.loginapp.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView

import com.example.loginapp.MainActivity
import com.example.loginapp.data.ApiClient
import com.example.loginapp.data.ApiException
import com.example.loginapp.data.ApiRouter
import com.example.loginapp.data.TokenManager
import com.example.loginapp.ui.AppDialog
import com.example.loginapp.ui.AppToast
import com.google.gson.Gson
import com.google.gson.JsonObject

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

@PublishedApi
internal val accountGson = Gson()

/** 把 JsonObject 转成任意 data class。 */
inline fun <reified T> JsonObject.to(): T = accountGson.fromJson(this, T::class.java)

object AccountUi {

    /** 工单图片字段名 */
    const val FIELD_TICKET_PICS = "pics"

    /** 图片上传字段名（头像等） */
    const val FIELD_AVATAR = "avatar"

    /** 工单图片最多张数 */
    const val TICKET_PIC_MAX = 3

    // ---------- 登录态 ----------

    fun isLoggedIn(): Boolean = TokenManager.isLoggedIn()

    /** 拉起登录页并清栈，结束当前 Activity。 */
    fun goLogin(context: Context) {
        context.startActivity(Intent(context, MainActivity::class.java).apply {
            // Clear-top with single-top reuses an existing MainActivity and removes the activities
            // stacked above it; finish applies only when the context is an Activity.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        })
        (context as? Activity)?.finish()
    }

    /** 未登录则弹登录并返回 false；已登录返回 true。 */
    fun requireLogin(activity: Activity): Boolean {
        if (isLoggedIn()) return true
        goLogin(activity)
        return false
    }

    // ---------- 提示 ----------

    /** 普通信息 */
    fun toast(context: Context?, msg: String?) {
        // Unlike ok and err, a null or blank message still shows, as empty text; only a null
        // context skips the toast.
        val text = if (msg.isNullOrBlank()) "" else msg
        val ctx = context ?: return
        AppToast.show(ctx, text)
    }

    /** 成功结果 */
    fun ok(context: Context?, msg: String?) {
        if (context != null && !msg.isNullOrBlank()) AppToast.success(context, msg)
    }

    /** 失败结果 */
    fun err(context: Context?, msg: String?) {
        if (context != null && !msg.isNullOrBlank()) AppToast.error(context, msg)
    }

    /** 说明弹窗 */
    fun blocked(context: Context?, title: String?, msg: String?) {
        if (context != null && !msg.isNullOrBlank()) AppDialog.alert(context, title, msg)
    }

    /**
     * 统一错误处理：[ApiException] 未登录时弹窗告知后跳登录，其他业务错误只弹文字说明；
     * 非业务异常以 toast 提示；协程被取消（如离开页面）不是错误，不提示。
     */
    fun handleError(activity: Activity, e: Throwable) {
        if (e is CancellationException) return
        if (e is ApiException) {
            if (e.isNotLogin()) {
                AppDialog.alert(activity, "", e.message.ifBlank { "登录状态已失效，请重新登录。" }, "去登录", false) {
                    goLogin(activity)
                }
            } else {
                AppDialog.alert(activity, "", e.message)
            }
        } else {
            // A null message becomes empty text.
            AppToast.error(activity, "${e.message ?: ""}")
        }
    }

    // ---------- 状态视图 ----------

    /** 进度条切换（空则忽略）。 */
    fun showLoading(view: View?, loading: Boolean) {
        view?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /** 空态视图切换；传入 TextView 且有文案时顺带改字。 */
    fun showEmpty(view: View?, show: Boolean, text: String? = null) {
        view ?: return
        view.visibility = if (show) View.VISIBLE else View.GONE
        // The text is replaced only while showing and only on a TextView; otherwise the existing
        // text stays.
        if (show && text != null && view is TextView) view.text = text
    }

    // ---------- 数值格式 ----------

    /** 钱：用于订单金额。 */
    fun money(v: Double): String = "%.2f".format(v)

    /** 数量：格式化后去掉末尾多余的 0。 */
    fun num(v: Double): String {
        val s = "%.2f".format(v)
        // Two decimals are kept, then trailing zeros and a bare point are removed: 1.50 gives 1.5
        // and 2.00 gives 2.
        return s.trimEnd('0').trimEnd('.')
    }

    /** 11 位手机号打码：138****5678；其他长度原样返回。 */
    fun maskPhone(phone: String): String {
        if (phone.length != 11) return phone
        // Keeps the first three and last four digits: 13812345678 gives 138****5678.
        return phone.substring(0, 3) + "****" + phone.substring(7)
    }

    // ---------- 图片上传（头像等） ----------

    /**
     * multipart 上传。返回完整 JSON，调用方自读业务字段。失败抛 [ApiException]。
     *
     * @param path  接口路径（如 "/api/user/avatar"）
     * @param fields  表单字段
     * @param files  成组的 (字段名, 文件名, 图片字节)
     */
    suspend fun upload(
        path: String,
        fields: Map<String, String> = emptyMap(),
        files: List<Triple<String, String, ByteArray>> = emptyList()
    ): JsonObject = withContext(Dispatchers.IO) {
        // Joins the base URL and the path with exactly one slash, whether or not the base ends
        // with one and the path starts with one.
        val httpUrl = ApiClient.instance.baseUrl().toString().trimEnd('/') + "/" + path.trimStart('/')
        val builder = MultipartBody.Builder().setType(MultipartBody.FORM)
        fields.forEach { builder.addFormDataPart(it.key, it.value) }
        files.forEach { (field, filename, bytes) ->
            builder.addFormDataPart(
                field, filename, bytes.toRequestBody("application/octet-stream".toMediaTypeOrNull())
            )
        }
        val req = Request.Builder().url(httpUrl).post(builder.build()).build()
        try {
            ApiClient.okHttpClient.newCall(req).execute().use { resp ->
                val code = resp.code
                // A missing body is read as empty, which parseBody treats as unparsable.
                val body = resp.body?.string().orEmpty()
                parseBody(code, body)
            }
        // 业务错误透传给调用方，避免被后面的通用 Throwable 分支吞掉。
        } catch (e: ApiException) {
            throw e
        } catch (e: Throwable) {
            // Network and IO failures, and any other exception that is not an ApiException, become
            // code -1 carrying the original message or empty text.
            throw ApiException(-1, "${e.message ?: ""}")
        }
    }

    private fun parseBody(httpCode: Int, body: String): JsonObject {
        // Unparsable or empty text yields null instead of throwing.
        val json: JsonObject? = runCatching {
            accountGson.fromJson(body, JsonObject::class.java)
        }.getOrNull()
        if (json == null) {
            // A 2xx reply that is not JSON gets a format message; other statuses report only the
            // number, so a 502 gives the text 502.
            val msg = if (httpCode in 200..299) "服务器返回数据格式异常" else "${httpCode}"
            throw ApiException(-1, msg)
        }
        // A reply without code counts as -1 and is therefore a failure.
        val code = if (json.has("code")) json["code"].asInt else -1
        if (code != 0) {
            // A code of 4 also clears the stored login before the error is thrown.
            if (code == 4) TokenManager.clear()
            // A missing or null msg gives an empty message.
            val msg = if (json.has("msg") && !json["msg"].isJsonNull) json["msg"].asString else ""
            throw ApiException(code, msg)
        }
        return json
    }

    /** 仅在 IO 线程读取；返回 (文件名, 原始字节)。返回 null 表示读取失败。 */
    suspend fun readUri(context: Context, uri: Uri): Pair<String, ByteArray>? =
        withContext(Dispatchers.IO) {
            // Any exception, a stream that cannot be opened, or zero bytes read all end in null.
            runCatching {
                val name = queryFileName(context, uri)
                val bytes = context.contentResolver
                    .openInputStream(uri)
                    ?.use { it.readAll() }
                    ?: return@runCatching null
                if (bytes.isEmpty()) null else name to bytes
            }.getOrNull()
        }

    private fun queryFileName(context: Context, uri: Uri): String {
        // Fallback name built from the current time, used when the query fails or the display name
        // is missing or blank.
        var name = "upload_${System.currentTimeMillis()}.jpg"
        runCatching {
            context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                val col = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (col >= 0 && cursor.moveToFirst()) {
                    cursor.getString(col)?.let { if (it.isNotBlank()) name = it }
                }
            }
        }
        return name
    }

    private fun java.io.InputStream.readAll(): ByteArray {
        val buf = ByteArray(8 * 1024)
        val arr = java.io.ByteArrayOutputStream()
        var n: Int
        // Copies in 8 KiB chunks until read returns no positive count, which covers the -1 end of
        // stream.
        while (read(buf).also { n = it } > 0) arr.write(buf, 0, n)
        return arr.toByteArray()
    }

    /**
     * 上传头像。自动读取 URI → multipart 上传。
     */
    suspend fun uploadAvatar(context: Context, uri: Uri): JsonObject {
        // A failed read becomes an ApiException so callers handle it like an upload error.
        val data = readUri(context, uri) ?: throw ApiException(-1, "图片读取失败，请换一张")
        return upload(
            "/api/user/avatar",
            files = listOf(
                Triple(AccountUi.FIELD_AVATAR, data.first, data.second)
            )
        )
    }

    /** 拉取工单附图（需登录的二进制请求）。 */
    suspend fun loadTicketPic(id: Int, index: Int): ByteArray? =
        ApiRouter.bytes(
            "/api/ticket/pic",
            mapOf("id" to id.toString(), "index" to index.toString()),
            true
        )

    /** 二进制字节 → Bitmap；失败返回 null。在 Default 线程解码。 */
    suspend fun decodeBitmap(bytes: ByteArray?): Bitmap? = withContext(Dispatchers.Default) {
        // Null or empty input skips decoding; BitmapFactory also returns null for bytes it cannot
        // decode.
        if (bytes == null || bytes.isEmpty()) return@withContext null
        runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()
    }
}
