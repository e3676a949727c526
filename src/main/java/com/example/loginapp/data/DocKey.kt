/*
 * String keys naming the supplier terms, user terms and privacy documents.
 */
package com.example.loginapp.data

object DocKey {
    const val SUPPLIER_TERMS = "supplier_terms"
    const val USER_TERMS = "user_terms"
    const val PRIVACY = "privacy"
}
