/*
 * Defines integer error codes for the link, with server codes in the 5xxxx range and client codes
 * in the 4xxxx and 6xxxx ranges, and maps each code to a Chinese description for display or
 * logging.
 */
package com.fenvolin.lib.link.api;

/**
 * 错误码
 */
public class LinkError {

    // 服务端错误
    public static final int ERR_SERVER = 50000; // 服务器内部错误
    public static final int ERR_SERVER_TOKEN = 50001; // 服务端生成 token 失败
    public static final int ERR_SERVER_BIND = 50002; // 登录状态同步业务服务异常
    public static final int ERR_SUBSCRIBE = 50003; // 订阅状态处理失败
    // 客户端错误
    public static final int ERR_CLIENT_PARAMS = 40001; // 客户端发送数据包参数错误
    public static final int ERR_PACKET_LARGE = 40002; // 发送数据包过大
    public static final int ERR_PB_RESP_NULL = 60001; // 访问服务端数据包体为空
    public static final int ERR_REQ_TIMEOUT = 60002; // 发送数据包超时
    public static final int ERR_CONNECT_CLOSE = 60003; // 长连接断开
    public static final int ERR_NOT_NETWORK = 60004; // 网络不可用
    public static final int ERR_BIND_FAIL = 60005; // 账户绑定失败，没有获取 Token
    public static final int ERR_RESP_TIMEOUT = 60006; // 发送数据包响应超时

    /**
     * 根据错误码获取错误描述
     */
    public static String getErrMsg(int code) {
        // Unknown codes fall through both chains and return this empty string, never null.
        String msg = "";

        // 服务端错误
        if (code == ERR_SERVER) {
            msg = "服务器错误";
        } else if (code == ERR_SERVER_TOKEN) {
            msg = "服务器生成 token 失败";
        } else if (code == ERR_SERVER_BIND) {
            msg = "登录状态同步业务服务错误";
        } else if (code == ERR_SUBSCRIBE) {
            msg = "订阅状态处理失败";
        }
        // 客户端错误
        if (code == ERR_CLIENT_PARAMS) {
            msg = "数据包参数错误";
        } else if (code == ERR_PACKET_LARGE) {
            msg = "发送数据包过大";
        } else if (code == ERR_PB_RESP_NULL) {
            msg = "数据包体为空";
        } else if (code == ERR_REQ_TIMEOUT) {
            msg = "发送数据包请求超时";
        } else if (code == ERR_RESP_TIMEOUT) {
            msg = "发送数据包响应超时";
        } else if (code == ERR_CONNECT_CLOSE) {
            msg = "长链接已断开，发送失败";
        } else if (code == ERR_NOT_NETWORK) {
            msg = "网络不可用";
        } else if (code == ERR_BIND_FAIL) {
            msg = "账户绑定失败，没有获取 Token";
        }

        return msg;
    }
}
