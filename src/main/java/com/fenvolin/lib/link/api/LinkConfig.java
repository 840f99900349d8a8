/*
 * Holds the two connection settings read at init, environment and transport, as int codes that
 * default to online and websocket.
 */
package com.fenvolin.lib.link.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 长链接配置
 */
public class LinkConfig {

    // 连接环境
    public static final int ENV_ONLINE = 0; // 线上环境
    public static final int ENV_PRE = 1; // 预发布环境
    public static final int ENV_DAILY = 2; // 日常环境
    // 连接类型
    public static final int TYPE_WS = 0; // websocket
    public static final int TYPE_TCP = 1; // tcp

    @ConnEnv
    public int mConnEnv = ENV_ONLINE;
    @ConnType
    public int mConnType = TYPE_WS;

    /**
     * Retained only in source, so the marker is gone at run time and reflection cannot see it.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnEnv {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface ConnType {}

    @Override
    public String toString() {
        return "env: " + mConnEnv + ", type: " + mConnType;
    }
}
