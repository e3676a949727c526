/*
 * Converts a Gson JsonObject into clazz using ApiRouter's shared Gson.
 */
package com.example.loginapp.ui

import com.example.loginapp.data.ApiRouter
import com.google.gson.JsonObject

fun <T> parseJson(obj: JsonObject, clazz: Class<T>): T = ApiRouter.gson.fromJson(obj, clazz)
