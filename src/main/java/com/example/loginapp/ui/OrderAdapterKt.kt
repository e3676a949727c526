package com.example.loginapp.ui

/**
 * Thumbnail corner radius in dp, matching the 9dp rounding in OrderAdapter.
 */
private const val THUMB_CORNER_DP = 9
