package com.example.loginapp.data

import okhttp3.ResponseBody
import retrofit2.Response

private suspend fun apiRouterGet(path: String, params: Map<String, String>): Response<ResponseBody> =
    ApiRouter.api.get(path, params)
