/*
 * Base callback for BnHttpHelper: the type argument given by the subclass tells Gson how to parse
 * the response's data field.
 */
package com.jaltano.basecompose.network;

import com.jaltano.bnsmallsdk.utils.SmallLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络请求回调，data 按泛型 T 解析
 */
public abstract class BnHttpCallBack<T> {

    public abstract void onSuccess(T data, int code, String msg);

    public void onError(T data, int httpCode, String msg) {
        SmallLog.show("BnHttpCallBack", "http error " + httpCode + " " + msg);
    }

    /**
     * 子类声明的泛型类型
     */
    Type getType() {
        // Only the direct superclass is read. An anonymous new BnHttpCallBack<Foo>(){} yields Foo,
        // while a subclass with no type argument falls back to Object.
        Type type = getClass().getGenericSuperclass();
        if (type instanceof ParameterizedType) {
            return ((ParameterizedType) type).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
