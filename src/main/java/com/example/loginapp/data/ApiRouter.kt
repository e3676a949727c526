/*
 * Wraps the app's form-based HTTP API and turns every reply into either a JsonObject or an
 * ApiException. get and post go through execute, which first refuses auth-required paths when no
 * access token is stored locally. It then runs the Retrofit call and unwraps the JSON envelope, so
 * only code 0 reaches the caller. The typed helpers convert that object with Gson into result
 * classes; register and login also store the returned tokens in TokenManager, and logout clears
 * them. Errors from get, post and bytes surface as ApiException, except cancellation, which
 * execute and the request step of bytes rethrow unchanged. bytes fetches raw bodies without an
 * envelope but applies the same local login check.
 */
package com.example.loginapp.data

import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import kotlin.coroutines.cancellation.CancellationException

import okhttp3.ResponseBody

import retrofit2.HttpException
import retrofit2.Response

/**
 * /api 接口的统一调用器。
 *
 * 外层信封解包：
 * - code == 0 → 返回整个对象交给调用方解析；
 * - code != 0 → 抛 [ApiException]，由调用方决定 Toast。
 *
 * 认证策略：
 * - 需登录的接口调用前本地未登录直接拦截，不发请求。
 *
 * 异常统一映射到 [ApiException]。
 */
object ApiRouter {

    /**
     * Log tag shared by the captcha, logout, rate-limit and signature warnings.
     */
    private const val TAG = "ApiRouter"

    @PublishedApi
    internal val gson = Gson()

    /**
     * A getter rather than a stored value, so each call reads ApiClient.apiService afresh instead
     * of capturing it once.
     */
    private val api get() = ApiClient.apiService

    /** 需要登录的业务接口（路径相对根）；本地无令牌时不发请求。 */
    private val authRequired: Set<String> = setOf(
        // 用户中心
        "api/me", "api/ping", "api/order", "api/order/pay", "api/orders", "api/logs", "api/order/refund", "api/cardimg",
        "api/user/profile", "api/user/avatar", "api/user/realname", "api/user/phone", "api/user/phone/verify", "api/user/paycode",
        "api/user/apikey", "api/user/apikey/regen", "api/user/apikey/ip",
        // 钱包
        "api/wallet/assets", "api/wallet/credit", "api/wallet/credit/repay", "api/wallet/recharge", "api/wallet/redeem",
        "api/wallet/withdraw", "api/wallet/transfer", "api/wallet/fundDetail",
        // 积分 等级 限免 回收
        "api/checkin", "api/points/goods", "api/points/redeem",
        "api/invite", "api/level", "api/level/upgrade", "api/free/claim",
        "api/second/detail", "api/second/buy", "api/second/cancel", "api/second/cardimg",
        // 消息 工单 分站
        "api/message", "api/message/read",
        "api/ticket", "api/ticket/detail", "api/ticket/pic",
        "api/supplier", "api/supplier/open"
    )

    /** 调用 GET 业务接口。path 相对根，如 "api/me"。 */
    suspend fun get(path: String, params: Map<String, String> = emptyMap()): JsonObject =
        execute(path, path in authRequired) { api.get(path, params) }

    /**
     * 调用 POST 业务接口（表单）。path 相对根（api/register、api/login …），
     * fields 作为表单字段提交。
     */
    suspend fun post(path: String, fields: Map<String, String> = emptyMap()): JsonObject =
        execute(path, path in authRequired) { api.post(path, fields) }

    /** 取原始字节（图片等）。需登录的接口传 [needLogin]=true。 */
    suspend fun bytes(path: String, params: Map<String, String> = emptyMap(), needLogin: Boolean = false): ByteArray {
        // 需登录时本地无令牌直接拦截。
        if (needLogin && TokenManager.getAccessToken().isEmpty()) {
            // Code 4 matches the server's not-logged-in code handled in unwrap, so callers can
            // treat both the same way.
            throw ApiException(4, "请先登录")
        }
        // Transport failures from the call itself are translated here; HTTP error statuses are
        // handled below instead.
        val resp = try {
            api.bytes(path, params)
        } catch (e: Throwable) {
            // Cancellation is rethrown untouched so coroutine cancellation still propagates
            // instead of becoming a network error.
            if (e is CancellationException) throw e
            throw translate(e)
        }
        try {
            // A successful response with no body yields an empty array rather than null.
            if (resp.isSuccessful) return resp.body()?.bytes() ?: ByteArray(0)
            // A blank error body is ignored, so the message falls back to the HTTP status text.
            val msg = resp.errorBody()?.string()?.takeIf { it.isNotBlank() }
            // For example, a 404 with an empty body becomes ApiException(-1, "请求失败（HTTP 404）").
            throw ApiException(-1, msg ?: "请求失败（HTTP ${resp.code()}）")
        } catch (e: Throwable) {
            // Also catches the ApiException thrown just above, which translate returns unchanged;
            // errors while reading the body become code -1.
            throw translate(e)
        }
    }

    /** 将 [JsonObject] 反序列化为强类型。 */
    inline fun <reified T> JsonObject.to(): T = gson.fromJson(this, T::class.java)

    /** 公共：拉人机验证配置（api/captcha），scene 非空时带上。 */
    suspend fun captcha(scene: String = ""): CaptchaResult =
        CaptchaResult.parse(get("api/captcha", if (scene.isBlank()) emptyMap() else mapOf("scene" to scene)))

    /**
     * 公共：查某场景此刻应走的验证码类型。
     * scene 为 "reg" 时按 need_reg 判断，其余按 need。
     * 查询失败→降级 OFF（容灾放行，不阻断主流程）。
     */
    suspend fun captchaKind(scene: String): CaptchaKind {
        // Any failure, including a network error or a malformed captcha reply, falls into the
        // catch and yields OFF.
        return try {
            val cap = captcha(scene)
            // Only the exact scene "reg" uses needReg; every other scene, including an empty one,
            // uses need.
            val need = if (scene == "reg") cap.needReg else cap.need
            val kind = CaptchaKind.from(cap, need)
            Log.d(TAG, "captcha scene=$scene type=${cap.type} need=$need → $kind")
            kind
        } catch (e: Throwable) {
            Log.w(TAG, "验证码类型查询失败（scene=$scene），按 off 容灾放行：${e.message}")
            CaptchaKind.OFF
        }
    }

    /** 发注册验证码（mode=reg）；geetest 齐全时附带其字段。 */
    suspend fun sendCode(mobile: String, geetest: GeetestPayload? = null): SendCodeResult {
        // "mode" selects the registration flavour of api/sendcode; sendFindCode posts to the same
        // path with "find".
        val fields = mutableMapOf("mobile" to mobile, "mode" to "reg")
        // An incomplete GeeTest payload is dropped silently, so the request goes out without those
        // fields rather than failing.
        geetest?.takeIf { it.isComplete() }?.let { fields.putAll(it.toFields()) }
        return gson.fromJson(post("api/sendcode", fields), SendCodeResult::class.java)
    }

    /** 找回密码：向手机发验证码（mode=find）；geetest 齐全时附带其字段。 */
    suspend fun sendFindCode(user: String, mobile: String, geetest: GeetestPayload? = null): SendCodeResult {
        // Same endpoint as sendCode, but it also sends the account name so the server can match it
        // against the mobile.
        val fields = mutableMapOf("mobile" to mobile, "mode" to "find", "user" to user)
        geetest?.takeIf { it.isComplete() }?.let { fields.putAll(it.toFields()) }
        return gson.fromJson(post("api/sendcode", fields), SendCodeResult::class.java)
    }

    /** 找回密码：提交账号 + 手机 + 验证码 + 新密码。 */
    suspend fun forgetPassword(user: String, phone: String, code: String, pwd: String, pwd2: String): ForgetResult =
        gson.fromJson(
            post("api/forget", mapOf("user" to user, "phone" to phone, "code" to code, "pwd" to pwd, "pwd2" to pwd2)),
            ForgetResult::class.java
        )

    /** 应用配置（api/app/config）。 */
    suspend fun appConfig(platform: String = "android", version: String = ""): AppConfigResult =
        AppConfigResult.parse(
            get("api/app/config", mapOf("platform" to platform, "version" to version))
        )

    /**
     * 注册：提交账号 / 密码 / 手机 / 验证码 / 图片验证码(vcode) / 人机令牌(captcha_token)，
     * invite 非空时附带。返回令牌时写入 TokenManager。
     */
    suspend fun register(
        user: String, pwd: String, phone: String, code: String,
        vcode: String, captchaToken: String, agree: Boolean = false, invite: String = ""
    ): RegisterResult {
        // agree is sent as "1" or "0" instead of a boolean, since the body is a form map of
        // strings.
        val fields = mutableMapOf(
            "user" to user, "pwd" to pwd, "phone" to phone, "code" to code,
            "vcode" to vcode, "captcha_token" to captchaToken,
            "agree" to (if (agree) "1" else "0")
        )
        // invite is omitted entirely when empty, not sent as a blank field.
        if (invite.isNotEmpty()) fields["invite"] = invite
        val r = gson.fromJson(post("api/register", fields), RegisterResult::class.java)
        // Tokens are stored if either token style is present; if both are empty, nothing is
        // written and the result is still returned.
        if (r.accessToken.isNotEmpty() || r.token.isNotEmpty()) {
            // The username saved is the one typed in, unlike login, which prefers the server's
            // value.
            TokenManager.save(r.accessToken, r.refreshToken, r.expiresIn, r.refreshExpiresIn, r.token, r.zid, user)
        }
        return r
    }

    /**
     * 登录。返回令牌时落到 TokenManager，用户名优先取服务端返回值。
     */
    suspend fun login(
        user: String, pass: String, vcode: String, captchaToken: String,
        geetest: GeetestPayload? = null
    ): LoginResult {
        val fields = mutableMapOf(
            "user" to user, "pass" to pass, "vcode" to vcode, "captcha_token" to captchaToken
        )
        // 仅当 GeeTest 参数齐全才附带。
        geetest?.takeIf { it.isComplete() }?.let { fields.putAll(it.toFields()) }
        val r = gson.fromJson(post("api/login", fields), LoginResult::class.java)
        // Mirrors register: storing happens only when the reply carries an accessToken or a legacy
        // token.
        if (r.accessToken.isNotEmpty() || r.token.isNotEmpty()) {
            // ifEmpty falls back to the typed name when the server returns no user field.
            TokenManager.save(r.accessToken, r.refreshToken, r.expiresIn, r.refreshExpiresIn, r.token, r.zid, r.user.ifEmpty { user })
        }
        return r
    }

    /** 限时免费领取（api/free/claim，需登录）；geetest 齐全时附带其字段。 */
    suspend fun freeClaim(geetest: GeetestPayload? = null): JsonObject {
        // With no GeeTest data the POST still goes out with an empty form.
        val fields = mutableMapOf<String, String>()
        geetest?.takeIf { it.isComplete() }?.let { fields.putAll(it.toFields()) }
        return post("api/free/claim", fields)
    }

    /**
     * 退出登录：通知服务端（POST api/logout，有 refresh_token 时带上），
     * 成功或失败都清本地令牌。
     */
    suspend fun logout() {
        // Read before the call because the finally block wipes it.
        val refresh = TokenManager.getRefreshToken()
        try {
            // api/logout is not in authRequired, so the request is sent even when no access token
            // is stored.
            post("api/logout", if (refresh.isEmpty()) emptyMap() else mapOf("refresh_token" to refresh))
        } catch (e: Throwable) {
            // The failure is only logged, so logout never throws a network or server error to the
            // caller.
            Log.w(TAG, "登出接口调用失败（本地令牌仍会清除）：${e.message}")
        } finally {
            // Runs on success, failure and cancellation alike, so local tokens are always gone
            // after logout.
            TokenManager.clear()
        }
    }

    /** 首页数据（api/index）。 */
    suspend fun index(): IndexResult = gson.fromJson(get("api/index"), IndexResult::class.java)

    /** 业务工具列表（api/tools）：cid 分类 / kw 关键词 / page 页码 / limit 每页条数。 */
    suspend fun tools(cid: Int, kw: String, page: Int, limit: Int): ToolsResult =
        gson.fromJson(
            get(
                "api/tools", mapOf(
                    "cid" to cid.toString(),
                    "kw" to kw,
                    "page" to page.toString(),
                    "limit" to limit.toString()
                )
            ),
            ToolsResult::class.java
        )

    /** 工具详情（api/tool）。 */
    suspend fun tool(tid: Int): ToolResult =
        gson.fromJson(get("api/tool", mapOf("tid" to tid.toString())), ToolResult::class.java)

    /** 当前用户信息（api/me，需登录）。 */
    suspend fun me(): MeResult = gson.fromJson(get("api/me"), MeResult::class.java)

    /** 令牌探活（api/ping）。失败抛 ApiException。 */
    suspend fun ping() {
        get("api/ping")
    }

    /** 当前用户订单列表（api/orders，需登录）。st 为空或 "all" 时不传。 */
    suspend fun orders(page: Int = 1, st: String = ""): OrdersResult {
        // page is always sent; for example, orders(2, "all") sends only {page=2}.
        val params = mutableMapOf("page" to page.toString())
        // Both "" and "all" mean no status filter.
        if (st.isNotEmpty() && st != "all") params["st"] = st
        return gson.fromJson(get("api/orders", params), OrdersResult::class.java)
    }

    /** 订单详情（api/order）。 */
    suspend fun orderDetail(id: Int): OrderDetailResult =
        gson.fromJson(
            get("api/order", mapOf("id" to id.toString())),
            OrderDetailResult::class.java
        )

    /** 订单退款（api/order/refund，需登录）。 */
    suspend fun orderRefund(orderId: Int): RefundResult =
        gson.fromJson(post("api/order/refund", mapOf("orderid" to orderId.toString())), RefundResult::class.java)

    /** 钱包资产（api/wallet/assets，需登录）。 */
    suspend fun walletAssets(): AssetsResult =
        gson.fromJson(get("api/wallet/assets"), AssetsResult::class.java)

    /** 资产明细（api/wallet/fundDetail，需登录），type 指定明细类型。 */
    suspend fun fundDetail(type: String): FundDetailResult =
        gson.fromJson(get("api/wallet/fundDetail", mapOf("type" to type)), FundDetailResult::class.java)


    /** 充值配置（GET api/wallet/recharge，需登录）。 */
    suspend fun rechargeConfig(): RechargeConfigResult =
        gson.fromJson(get("api/wallet/recharge"), RechargeConfigResult::class.java)

    /** 发起充值（POST api/wallet/recharge，需登录）。amount：金额；type：渠道编码。 */
    suspend fun rechargeSubmit(amount: String, type: String): RechargeSubmitResult =
        gson.fromJson(
            post("api/wallet/recharge", mapOf("amount" to amount, "type" to type)),
            RechargeSubmitResult::class.java
        )

    /** 卡密充值（api/wallet/redeem，需登录）。km：卡密。 */
    suspend fun redeem(km: String): RedeemResult =
        gson.fromJson(post("api/wallet/redeem", mapOf("km" to km)), RedeemResult::class.java)

    /** 提现页数据（GET api/wallet/withdraw，需登录）。 */
    suspend fun withdrawPage(): WithdrawPageResult =
        gson.fromJson(get("api/wallet/withdraw"), WithdrawPageResult::class.java)

    /** 发起提现（POST api/wallet/withdraw，需登录）。money：金额；pay_type：支付渠道编码。 */
    suspend fun withdrawSubmit(money: String, payType: Int = -1): WithdrawSubmitResult {
        // The default payType of -1 is still sent, as "-1", rather than being omitted.
        val fields = mapOf("money" to money, "pay_type" to payType.toString())
        return gson.fromJson(post("api/wallet/withdraw", fields), WithdrawSubmitResult::class.java)
    }

    /** 转账页数据（GET api/wallet/transfer，需登录）。 */
    suspend fun transferPage(): TransferPageResult =
        gson.fromJson(get("api/wallet/transfer"), TransferPageResult::class.java)

    /**
     * 转账（POST api/wallet/transfer，需登录）。
     * user：账号；amount：金额；remark：备注；request_id：请求单号。
     */
    suspend fun transferSubmit(user: String, amount: String, remark: String, requestId: String): TransferSubmitResult =
        gson.fromJson(
            post(
                "api/wallet/transfer", mapOf(
                    "user" to user, "amount" to amount,
                    "remark" to remark, "request_id" to requestId
                )
            ),
            TransferSubmitResult::class.java
        )

    /** 收付款码（GET api/user/paycode，需登录）。 */
    suspend fun paycode(): PaycodeResult =
        gson.fromJson(get("api/user/paycode"), PaycodeResult::class.java)

    /**
     * Posts the caller's fields as given; the path is in authRequired, so it is blocked locally
     * without a token.
     */
    suspend fun paycodeSave(fields: Map<String, String>): PaycodeSaveResult =
        gson.fromJson(post("api/user/paycode", fields), PaycodeSaveResult::class.java)

    /** 签到状态（GET api/checkin，需登录）。 */
    suspend fun checkinStatus(): CheckinResult =
        gson.fromJson(get("api/checkin"), CheckinResult::class.java)

    /** 执行签到（POST api/checkin，需登录）。 */
    suspend fun checkin(): CheckinResult =
        gson.fromJson(post("api/checkin"), CheckinResult::class.java)

    /** 回收商品列表（api/second）；gid、face 仅在有值时传，page 分页（每页 per 条）。 */
    suspend fun secondList(gid: Int = 0, face: String = "", page: Int = 1, per: Int = 20): SecondResult {
        // For example, secondList() sends {page=1, per=20}, while secondList(3, "100") adds gid=3
        // and face=100.
        val params = mutableMapOf("page" to page.toString(), "per" to per.toString())
        // A gid of 0 or below means no category filter and is left out.
        if (gid > 0) params["gid"] = gid.toString()
        if (face.isNotBlank()) params["face"] = face
        return gson.fromJson(get("api/second", params), SecondResult::class.java)
    }

    /** 提交回收（POST api/second/buy）。face 面额 / disc 卡密 / num 数量。 */
    suspend fun secondBuy(gid: Int, face: String, disc: String, num: Int): SecondBuyResult =
        gson.fromJson(
            post(
                "api/second/buy",
                mapOf("gid" to gid.toString(), "face" to face, "disc" to disc, "num" to num.toString())
            ),
            SecondBuyResult::class.java
        )

    /** 回收订单取消（POST api/second/cancel，id=订单id）。 */
    suspend fun secondCancel(id: Int): SecondCancelResult =
        gson.fromJson(post("api/second/cancel", mapOf("id" to id.toString())), SecondCancelResult::class.java)

    /** 回收卡图，走 [bytes] 取字节（需登录）。 */
    suspend fun secondCardImage(id: Int): ByteArray = bytes("/api/second/cardimg", mapOf("id" to id.toString()), needLogin = true)

    /**
     * api/doc is not in authRequired, so this call never does the local login check.
     */
    suspend fun doc(k: String): DocResult = gson.fromJson(get("api/doc", mapOf("k" to k)), DocResult::class.java)

    // MARK: - 公共执行 / 解包 / 错误映射

    /**
     * 统一执行 & 错误映射：
     * 1. 需登录时本地无 accessToken → 直接抛 code=4，不发请求；
     * 2. 网络/解包异常一律 translate → ApiException。
     */
    private suspend fun execute(
        path: String,
        needLogin: Boolean,
        block: suspend () -> Response<ResponseBody>
    ): JsonObject {
        // 1) 本地未登录直接不发。
        if (needLogin && TokenManager.getAccessToken().isEmpty()) {
            // Thrown before any network I/O, so a logged-out user never causes a request to an
            // auth-required path.
            throw ApiException(4, "请先登录")
        }
        // 2) 发请求 + 网络异常统一 translate。
        val resp = try {
            // Any exception but a cancellation, including an ApiException, is passed through
            // translate. translate returns an ApiException unchanged, so only foreign exceptions are
            // rewritten to code -1.
            block()
        } catch (e: Throwable) {
            // Cancellation must escape unchanged; wrapping it would make a cancelled coroutine
            // look like a network failure.
            if (e is CancellationException) throw e
            throw translate(e)
        }
        // 3) 解包外层信封，异常统一 translate。
        return try {
            // unwrap does not suspend, so cancellation is not expected here and every error goes
            // straight to translate.
            unwrap(resp)
        } catch (e: Throwable) {
            // Non-JSON errors from unwrap, such as a non-numeric code, reach translate's final
            // branch and become code -1.
            throw translate(e)
        }
    }

    /**
     * 解包外层信封。
     * code==0 返回整个对象；其余 code 一律抛 [ApiException]。
     */
    private fun unwrap(resp: Response<ResponseBody>): JsonObject {
        // string() consumes the body, so it is read exactly once here.
        val raw = resp.body()?.string()
            ?: throw ApiException(-1, "服务器返回为空")
        // Only syntax errors are mapped here; other parse failures go through execute's catch to
        // translate.
        val obj = try {
            gson.fromJson(raw, JsonObject::class.java)
        } catch (e: JsonSyntaxException) {
            throw ApiException(-1, "服务器返回数据格式异常")
        }
        // A missing or null code counts as -1, so a reply without an envelope is treated as a
        // failure.
        val code = if (obj.has("code") && !obj.get("code").isJsonNull) obj.get("code").asInt else -1
        if (code == 0) return obj
        // The server's msg becomes the exception text; without it, the generic text is used.
        val msg = if (obj.has("msg") && !obj.get("msg").isJsonNull) obj.get("msg").asString else "请求失败"
        // code=4 清令牌（续签进行中时不清）。
        when (code) {
            // Clearing is skipped during a token refresh so the new tokens are not wiped; code 4
            // then falls through to the generic throw below.
            4 -> if (!ApiClient.isRefreshing()) TokenManager.clear()
            5 -> {
                // 限流：携带 retry_after 秒数。
                val retry = if (obj.has("retry_after") && !obj.get("retry_after").isJsonNull)
                    // A missing retry_after gives 0, so callers cannot tell "no delay" from "not
                    // given".
                    obj.get("retry_after").asInt else 0
                val scope = if (obj.has("scope") && !obj.get("scope").isJsonNull)
                    obj.get("scope").asString else ""
                Log.w(TAG, "触发限流 code=5 scope=$scope retry_after=$retry")
                // For example, {"code":5,"msg":"busy","retry_after":30} becomes ApiException(5,
                // "busy", retryAfter = 30).
                throw ApiException(code, msg, retryAfter = retry)
            }
            6 -> {
                // 签名校验失败：携带服务端返回的 event。
                val event = if (obj.has("event") && !obj.get("event").isJsonNull)
                    obj.get("event").asString else ""
                // Only logged for diagnosis; the signing itself is done in SignInterceptor, not
                // here.
                Log.w(TAG, "签名校验失败 code=6 event=$event msg=$msg（请检查 SignInterceptor 的签名串拼装）")
                // The event string rides along on the exception so callers can react to it.
                throw ApiException(code, msg, event = event)
            }
        }
        // Any other non-zero code, and code 4 after the token handling, ends here with the
        // server's code and message.
        throw ApiException(code, msg)
    }

    /** 把底层各类异常统一映射为 [ApiException]。 */
    private fun translate(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is ConnectException -> ApiException(-1, "无法连接服务器，请检查网络")
        is SocketTimeoutException -> ApiException(-1, "连接服务器超时，请稍后重试")
        is UnknownHostException -> ApiException(-1, "服务器地址无法解析")
        is HttpException -> ApiException(-1, "服务器错误（HTTP ${e.code()}）")
        is JsonSyntaxException -> ApiException(-1, "服务器返回数据格式异常")
        else -> ApiException(-1, "网络异常：${e.message ?: "未知错误"}")
    }

}
