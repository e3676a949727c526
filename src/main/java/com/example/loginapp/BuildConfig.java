package com.example.loginapp;

/**
 * 构建配置（Android 构建本会生成此类）。
 *
 * host 设置：系统属性 loginapp.host（如 http://127.0.0.1:8080）把 API、鉴权、验证与支付各主机
 * 指向同一台服务；未设置时用代码里写的主机。
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;

    private BuildConfig() {}

    /** 按 host 设置替换 url 的 scheme 与主机部分，路径和查询保持不变。 */
    public static String host(String url) {
        String base = System.getProperty("loginapp.host", "");
        if (base.isEmpty()) return url;
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return base + (path < 0 ? "/" : url.substring(path));
    }
}
