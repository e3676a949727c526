package com.example.loginapp.account

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * PublishedApi lets the public inline to() reach this internal instance.
 */
@PublishedApi
internal val accountGson = Gson()

/** 把 JsonObject 转成任意 data class。 */
inline fun <reified T> JsonObject.to(): T = accountGson.fromJson(this, T::class.java)
