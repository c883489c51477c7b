/*
 * Builds the user-info request for one token through the shared ApiClient and returns it
 * unsubscribed, so the caller starts it.
 */
package com.dt.login.account.model;

import com.dalverix.library.network.ApiClient;
import com.dalverix.library.network.base.BaseModel;
import com.dt.login.account.api.AccountApiService;

import io.reactivex.Observable;

public class AccountMgModel extends BaseModel {

    public Observable<String> AreaDataRequest(String token) {
        return ApiClient.getInstance().create(AccountApiService.class).getUserInfo(token);
    }
}
