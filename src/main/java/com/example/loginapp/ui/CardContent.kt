package com.example.loginapp.ui

// ===== 卡片内容 =====
/** 图文：图片 + 少量文本 */
data class CardContent(val text: String, val imageIds: List<Int>)
