/*
 * Abstract callback with start, success, error and failure hooks. At construction it also records
 * the type argument T given by the concrete subclass and exposes it through the public type field.
 */
package com.daldero.network.listener;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseCallBack<T> {

    public final Type type;

    protected BaseCallBack() {

        // Reads the direct superclass of the runtime class. For new BaseCallBack<User>() {...}
        // that superclass is BaseCallBack<User>, giving User. A subclass of a subclass that passes
        // no type argument itself gives null.
        type = getType(getClass(), 0);
    }

    public abstract void onStart(Request request);

    public abstract void onSuccess(String json, T entity);

    public abstract void onError(Response response, int code, Exception e);

    public abstract void onFailure(Call call, IOException e);

    private Type getType(Class<?> clazz, int index) {

        Type[] types = getType(clazz);

        if (types == null || index < 0 || types.length <= index)
            return null;

        return types[index];
    }

    private Type[] getType(Class<?> clazz) {

        Type type = null;

        if (clazz != null) {

            type = clazz.getGenericSuperclass();

            if (type instanceof ParameterizedType) {
                return ((ParameterizedType) type).getActualTypeArguments();
            }
        }

        return null;
    }

}
