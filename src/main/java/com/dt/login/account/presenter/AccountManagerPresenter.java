package com.dt.login.account.presenter;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dt.login.account.model.AccountMgModel;
import com.dt.login.account.view.AccountMgView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerPresenter extends BasePresenter<AccountMgView> {

    AccountMgModel accountMgModel = new AccountMgModel();

    public AccountManagerPresenter(AccountMgView iView) {
        super(iView);
    }

    /**
     * Sends one request per token, all at once. Replies can arrive in any order, so each reply
     * carries its list index. A failed call or bad JSON reports null for that position.
     */
    public void obtainUserInfo(List<String> tokenList) {
        for (int i = 0; i < tokenList.size(); i++) {
            // Effectively final copy of i for the callback to capture.
            int finalIndex = i;
            loadNetData(accountMgModel.AreaDataRequest(tokenList.get(i)), new INetCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        String data = jsonObject.getString("data");
                        getView().obtainUserInfo(data, finalIndex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getView().obtainUserInfo(null, finalIndex);
                    }
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    getView().obtainUserInfo(null, finalIndex);
                }
            });
        }
    }
}
