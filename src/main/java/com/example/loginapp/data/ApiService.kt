/*
 * Generic Retrofit endpoints that take the URL on each call and return the raw response, leaving
 * status checks and body parsing to callers.
 */
package com.example.loginapp.data

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface ApiService {
    @GET
    suspend fun get(
        @Url url: String,
        @QueryMap params: Map<String, String> = emptyMap()
    ): Response<ResponseBody>

    /**
     * Has the same signature as get and differs only in name, for callers that read binary bodies.
     */
    @GET
    suspend fun bytes(
        @Url url: String,
        @QueryMap params: Map<String, String> = emptyMap()
    ): Response<ResponseBody>

    /** 返回原始 ResponseBody，由调用方自行解析。 */
    @FormUrlEncoded
    @POST
    suspend fun post(
        @Url url: String,
        @FieldMap fields: Map<String, String> = emptyMap()
    ): Response<ResponseBody>
}
