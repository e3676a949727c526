package com.example.loginapp.ui

// 标记接口：声明“本页面来自悬浮窗”。
interface OverlayActivity
