package com.example.loginapp.data

import okhttp3.ResponseBody
import retrofit2.Response

/**
 * The fields are sent as a form-url-encoded POST body.
 */
private suspend fun apiRouterPost(path: String, fields: Map<String, String>): Response<ResponseBody> =
    ApiRouter.api.post(path, fields)
