/*
 * One element of InviteResult.subs; each property defaults when its JSON key is absent.
 */
package com.example.loginapp.account

data class InviteSub(
    val zid: Int = 0,
    val user: String = "",
    val nickname: String = "",
    val addtime: String = "",
    val status: Int = 0
)
