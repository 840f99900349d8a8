// Stand-in for the maker's Thor client: a Proxy that posts each @ThorApi call as JSON to System property thor.url.
package com.jalnelix.android.lib.protocol.thor;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ThorManager {
    private static final ThorManager INSTANCE = new ThorManager();
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ThorManager getInstance() {
        return INSTANCE;
    }

    public Object getService(Class<?> service) {
        return Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                call(method, args == null ? new Object[0] : args);
                return null;
            }
        });
    }

    private void call(Method method, Object[] args) {
        ThorApi api = method.getAnnotation(ThorApi.class);
        ThorCallback callback = null;
        int callbackIndex = -1;
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof ThorCallback) {
                callback = (ThorCallback) args[i];
                callbackIndex = i;
            }
        }
        final ThorCallback cb = callback;
        // Every service method types its callback, e.g. ThorCallback<LiveIndexBean>.
        final Type resultType = callbackIndex < 0 ? Object.class
                : ((ParameterizedType) method.getGenericParameterTypes()[callbackIndex]).getActualTypeArguments()[0];
        Object body = args.length > 0 && callbackIndex != 0 ? args[0] : null;
        // Unset, the call goes to a closed loopback port and fails like a network error.
        String url = System.getProperty("thor.url", "http://127.0.0.1:1") + "/" + api.scope() + "/" + api.name() + "/" + api.version();
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(JSON_TYPE, body == null ? "{}" : JSON.toJSONString(body))).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(cb, null, null, new ThorException(-1, String.valueOf(e.getMessage())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject answer = JSON.parseObject(response.body().string());
                    ThorStatus status = answer.getObject("status", ThorStatus.class);
                    if (status == null || status.getCode() != 0) {
                        deliver(cb, null, null, new ThorException(status == null ? -1 : status.getCode(),
                                status == null ? "no status" : status.getMessage()));
                        return;
                    }
                    Object result = answer.get("result") == null ? null : answer.getObject("result", resultType);
                    deliver(cb, status, result, null);
                } catch (Exception e) {
                    deliver(cb, null, null, new ThorException(-2, String.valueOf(e.getMessage())));
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final ThorCallback cb, final ThorStatus status, final Object result, final ThorException error) {
        if (cb == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    cb.onFailure(error);
                } else {
                    cb.onSuccess(status, result);
                }
            }
        });
    }
}
