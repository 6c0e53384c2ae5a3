/*
 * Base callback for HttpClient.enqueue. It carries the request's url, params and headers for
 * logging, and records at construction the type argument the subclass declares, which HttpClient
 * uses to parse the reply's data. onStart runs before sending; onError or onSuccess, followed by
 * onFinish, run on the main thread.
 */
package com.rennelio.duolabaoagent.http.callback;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

public abstract class ApiCallback<T> {

    /**
     * 请求地址
     */
    public String url;

    /**
     * 请求参数
     */
    public Map<String, String> params;

    /**
     * 自定义header
     */
    public Map<String, String> headers;

    /**
     * Resolved per instance from the direct superclass, so an anonymous ApiCallback<Foo> subclass
     * gives Foo.
     */
    public Type responseType = resolveType(this.getClass());

    /**
     * 解析子类声明的泛型参数类型
     *
     * @param subClass
     * @return
     */
    static Type resolveType(Class<?> subClass) {
        Type superType = subClass.getGenericSuperclass();
        if (superType instanceof Class) {
            // A subclass of a concrete subclass has a plain Class as superclass and so fails here.
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parametrized = (ParameterizedType) superType;
        // Canonicalizing gives Gson a type it can use for nested generics such as List<Foo>.
        return $Gson$Types.canonicalize(parametrized.getActualTypeArguments()[0]);
    }

    /**
     * 空实现，未传入回调时使用
     */
    public static final ApiCallback<String> NO_OP = new ApiCallback<String>() {
        @Override
        public void onError(Request request, Exception error) {
        }

        @Override
        public void onSuccess(Object object) {
        }
    };

    public void onStart(Request request) {

    }

    /**
     * 请求失败反馈,错误消息
     *
     * @param request
     * @param error
     */
    public abstract void onError(Request request, Exception error);

    /**
     * 成功的反馈
     *
     * @param object
     */
    public abstract void onSuccess(Object object);

    public void onFinish() {

    }

    /**
     * 更新进度
     *
     * @param progress
     */
    public void onProgress(float progress) {

    }

}
