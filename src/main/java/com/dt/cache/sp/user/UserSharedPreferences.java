/*
 * Stores the login token, a login flag, the current user object and the list of previously used
 * accounts in SharedPreferences, turning objects into JSON with Gson. The current user and the
 * account list are read back typed by the class the caller passes in.
 */
package com.dt.cache.sp.user;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dalverix.library.framework.base.sp.BaseSharedPreferences;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息sp
 */

public class UserSharedPreferences extends BaseSharedPreferences {

    private static final String TOKEN = "token";
    private static final String USER = "user";
    private static final String ACCOUNTS = "accounts";
    //用户是否登录 1 已登陆 -1 未登陆
    private static final String IS_LOGIN = "isLogin";

    public UserSharedPreferences(SharedPreferences preferences) {
        super(preferences);
    }

    /**
     * 获取token
     */
    public String getToken() {
        return getValue(TOKEN);
    }

    /**
     * 保存token
     */
    public void saveToken(String token) {
        saveValue(TOKEN, token);
    }

    /**
     * 获取用户是否登录 默认 false
     */
    public boolean isLogin() {
        // The flag is kept as the string "1" or "-1"; a missing key reads as "-1", which gives
        // false.
        String val = getValue(IS_LOGIN, "-1");
        return TextUtils.equals(val, "1");
    }

    /**
     * 设置用户登入状态
     * @param isLogin 是或不是
     */
    public void setIsLogin(boolean isLogin) {
        saveValue(IS_LOGIN, isLogin ? "1" : "-1");
    }

    /**
     * 保存用户信息
     */
    public <T> void saveUser(T user) {
        saveValue(USER, new Gson().toJson(user));
    }

    /**
     * 保存登录过的账号
     */
    public void saveAccounts(List users){
        // The raw List is written as one JSON array; getAccounts restores the element type later.
        saveValue(ACCOUNTS,new Gson().toJson(users));
    }

    public <T> List<T> getAccounts(Class<T> clazz){
        List<T> users = new ArrayList<>();
        try {
            String value = getValue(ACCOUNTS, "");
            if(TextUtils.isEmpty(value)) return users;
            // Each array element is converted separately with clazz, because Gson given only a
            // List type would produce generic maps instead of T.
            JsonArray array = new JsonParser().parse(value).getAsJsonArray();
            Gson gson = new Gson();
            for (JsonElement jsonElement : array) {
                users.add(gson.fromJson(jsonElement,clazz));
            }
        } catch (Exception e) {
            // Malformed JSON is only printed; accounts parsed before the failure are still
            // returned, and the result is never null.
            e.printStackTrace();
        }
        return users;
    }

    /**
     * 获取用户信息
     */
    public <T> T getUser(Class<T> classOfT) {
        String json = getValue(USER, "");
        if (TextUtils.isEmpty(json)) return null;
        return new Gson().fromJson(json, classOfT);
    }

}
