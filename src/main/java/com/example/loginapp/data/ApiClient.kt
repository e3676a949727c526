/*
 * Builds one shared Retrofit instance and two OkHttpClients whose interceptors time the request,
 * attach or strip the bearer token, sign it and log it. The main client also has a refresh
 * interceptor, which gets the plain client through a lambda, so its own calls skip refresh. Each
 * lazily built singleton is guarded by a volatile field with a lock on this object. The token and
 * device id are read from replaceable providers on every request.
 */
package com.example.loginapp.data

import android.util.Log
import com.example.loginapp.BuildConfig
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    private const val TAG = "ApiClient"

    @Volatile private var retrofit: Retrofit? = null
    @Volatile private var plain: OkHttpClient? = null
    @Volatile private var refresh: RefreshInterceptor? = null

    /**
     * Must be assigned before requests need a token; until then authInterceptor treats the token
     * as empty.
     */
    lateinit var tokenProvider: () -> String

    /**
     * 设备标识提供器：默认返回空串，可在运行时替换，签名拦截器每次发包时读取当前值。
     */
    @Volatile
    var deviceIdProvider: () -> String = { "" }

    /**
     * 签名拦截器，惰性创建；每次请求都经 [deviceIdProvider] 读取最新的设备标识。
     */
    private val signInterceptor: SignInterceptor by lazy {
        // Calls the property inside a lambda, so the signer sees later reassignments of
        // deviceIdProvider rather than the provider present at creation.
        SignInterceptor(deviceIdProvider = { deviceIdProvider() })
    }

    private val authInterceptor = Interceptor { chain ->
        val token = if (::tokenProvider.isInitialized) tokenProvider() else ""
        // A non-empty token replaces any existing Authorization header; an empty one removes it,
        // so no request carries a leftover header.
        val req = if (token.isNotEmpty()) {
            chain.request().newBuilder()
                .header("Authorization", "Bearer $token")
                .build()
        } else {
            chain.request().newBuilder().removeHeader("Authorization").build()
        }
        chain.proceed(req)
    }

    /**
     * Debug 下记录请求/响应头（Authorization 已脱敏），Release 关闭。
     */
    private val loggingInterceptor: HttpLoggingInterceptor by lazy {
        HttpLoggingInterceptor { msg -> Log.d(TAG, msg) }
            .apply { level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.HEADERS
                     else HttpLoggingInterceptor.Level.NONE
                     redactHeader("Authorization") }
    }

    /**
     * 不带刷新逻辑的 OkHttpClient：connect 10s / read 15s + ApiActivity 记时
     *  + authInterceptor（带 Bearer 头）+ 签名 + 日志。
     *
     *  用于 RefreshInterceptor 做刷新调用——避免再次被 RefreshInterceptor 自身拦截
     *  形成无限递归。
     */
    val plainClient: OkHttpClient
        get() {
            // Lock-free fast path; the synchronized block checks plain again so two threads cannot
            // both build a client.
            plain?.let { return it }
            return synchronized(this) {
                plain ?: OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .addInterceptor(ApiActivity.recorder)
                    .addInterceptor(authInterceptor)
                    .addInterceptor(signInterceptor)
                    .addInterceptor(loggingInterceptor)
                    .build()
                    .also { plain = it }
            }
        }

    /**
     * RefreshInterceptor 单例，synchronized 防重复创建。
     */
    private val refreshInterceptor: RefreshInterceptor
        get() {
            refresh?.let { return it }
            return synchronized(this) {
                // Passes a lambda instead of the client, so plainClient is resolved only when that
                // lambda is invoked.
                refresh ?: RefreshInterceptor { plainClient }
                    .also { refresh = it }
            }
        }

    /** 是否正在刷新令牌；尚未创建刷新拦截器时为 false。 */
    fun isRefreshing(): Boolean = refresh?.isRefreshing ?: false

    /**
     * The order matters: the request is timed first and then gets the token, so the refresh
     * interceptor sees the authorized request, and signing and logging see whatever it forwards.
     */
    private fun buildHttpClient(): OkHttpClient =
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            // ApiActivity.recorder 在最外层记录请求时间。
            .addInterceptor(ApiActivity.recorder)
            .addInterceptor(authInterceptor)
            // 刷新拦截器位于鉴权之后、签名与日志之前。
            .addInterceptor(refreshInterceptor)
            .addInterceptor(signInterceptor)
            .addInterceptor(loggingInterceptor)
            .build()

    val instance: Retrofit
        get() {
            retrofit?.let { return it }
            return synchronized(this) {
                // buildHttpClient runs once, inside the lock, so okHttpClient below returns this
                // same client.
                retrofit ?: Retrofit.Builder()
                    .baseUrl(BuildConfig.host("https://api.loginapp.example/"))
                    .client(buildHttpClient())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .also { retrofit = it }
            }
        }

    /**
     * 主 OkHttpClient：复用 Retrofit 已经基于 buildHttpClient() 创建好的同一份实例。
     *
     * Retrofit 的 `callFactory()` 声明类型是 `okhttp3.Call.Factory`，
     * 运行时其实就是上面 buildHttpClient() 建的 OkHttpClient 实例。
     */
    val okHttpClient: OkHttpClient get() = instance.callFactory() as OkHttpClient
    /**
     * Created on first access through instance, which builds Retrofit and its client if they do
     * not exist yet.
     */
    val apiService: ApiService by lazy { instance.create(ApiService::class.java) }
}
