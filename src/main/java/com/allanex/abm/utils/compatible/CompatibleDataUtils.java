/*
 * Moves a login saved by the older storage into the current user preferences, only when the new
 * store has no token and the old one does. The old token is blanked in the old store, then copied
 * over and marked as logged in right away. The saved account list is then read from Weex storage
 * under "account". Its callback parses that list, converts each entry to a UserInfoBean, saves the
 * whole list, and saves as the current user the entry whose token matches.
 * onCompatibleCallback.onResult runs after that work whether parsing succeeded or not.
 */
package com.allanex.abm.utils.compatible;

import android.text.TextUtils;
import android.util.Log;

import com.allanex.abm.entity.CompatibleUserDataEntity;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.SharedPreferencesFactory;
import com.dt.cache.sp.user.UserSharedPreferences;
import com.dt.login.entity.UserInfoBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.taobao.weex.appfram.storage.WXStorageModule;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 兼容旧版本保存的用户数据
 */

public class CompatibleDataUtils {
    private static final String TAG = "CompatibleDataUtils";
    private static final String ACCOUNT_KEY = "account";

    public static void compatibleUser(final OnCompatibleCallback onCompatibleCallback) {
        WXStorageModule wxStorageModule = new WXStorageModule();
        final UserSharedPreferences userSharedPreferences = SPFactory.createUserSP();
        // A token already in the new store means migration has happened or a login exists, so the
        // method returns without reading Weex storage or invoking the callback.
        if (!TextUtils.isEmpty(userSharedPreferences.getToken())) return;

        String oldToken = SharedPreferencesFactory.createUserSharedPreferences().getToken();
        // With no old token there is nothing to migrate; this return also skips the callback.
        if (TextUtils.isEmpty(oldToken)) return;

        //清除旧版本保存的token数据
        SharedPreferencesFactory.createUserSharedPreferences().saveToken("");

        // The old token is blanked just above, so a later run stops at the check above. This
        // captured copy is what gets saved and later matched against each stored account.
        final String token = oldToken;
        userSharedPreferences.setIsLogin(true);
        //保存token
        userSharedPreferences.saveToken(token);

        JSCallback jsCallback = new JSCallback() {
            @Override
            public void invoke(Object data) {
                try {
                    String data1 = data.toString();
                    Log.i(TAG, "invoke: " + data1);

                    JSONObject jsonObject = new JSONObject(data1);
                    // optString with a null fallback gives null when "data" is absent, and isEmpty
                    // treats that like an empty string, so no accounts are written.
                    String data2 = jsonObject.optString("data", null);
                    if (!TextUtils.isEmpty(data2)) {
                        Gson gson = new Gson();

                        // Parses the JSON array of old account records. Malformed JSON throws into
                        // the catch below, leaving the token and login flag that were already
                        // saved.
                        List<CompatibleUserDataEntity> mUserDataEntity = gson.fromJson(data2, new TypeToken<List<CompatibleUserDataEntity>>() {
                        }.getType());

                        List<UserInfoBean> accountList = new ArrayList<>();
                        for (CompatibleUserDataEntity compatibleUserDataEntity : mUserDataEntity) {
                            UserInfoBean userInfoBean = new UserInfoBean();
                            userInfoBean.setId(compatibleUserDataEntity.id);
                            userInfoBean.setStatus(compatibleUserDataEntity.status);
                            userInfoBean.setLevel_name(compatibleUserDataEntity.level_name);
                            userInfoBean.setLevel(compatibleUserDataEntity.level);
                            userInfoBean.setMobile(compatibleUserDataEntity.mobile);
                            userInfoBean.setToken(compatibleUserDataEntity.token);
                            userInfoBean.setVerify(compatibleUserDataEntity.verify);
                            userInfoBean.setHeading(compatibleUserDataEntity.headimg);
                            userInfoBean.setInvite_code(compatibleUserDataEntity.invite_code);
                            userInfoBean.setName(compatibleUserDataEntity.nickname);

                            accountList.add(userInfoBean);

                            // Only the record whose token equals the migrated one becomes the
                            // current user. If several match, the last one saved wins; if none
                            // match, no user is saved.
                            if (TextUtils.equals(compatibleUserDataEntity.token, token)) {
                                userSharedPreferences.saveUser(userInfoBean);
                            }
                        }

                        userSharedPreferences.saveAccounts(accountList);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached after success and after a caught exception alike, so the caller always
                // learns that the attempt finished once the storage read answers.
                if (onCompatibleCallback != null) {
                    onCompatibleCallback.onResult();
                }
            }

            @Override
            public void invokeAndKeepAlive(Object data) {

            }
        };
        // The account list is only requested here; all parsing and saving happen inside
        // jsCallback.invoke when the storage module delivers its result.
        wxStorageModule.getItem(ACCOUNT_KEY, jsCallback);

    }
}
