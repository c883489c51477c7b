/*
 * Runs BindCouponCodeActivity's two network steps: checking an invite code, then registering with
 * the step code and an optional invite code. Each method shows loading and passes the model's
 * observable to loadNetData. Success goes to the view, and a failure message goes to a toast.
 */
package com.dt.login.coupon;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dt.login.entity.InviteCodeResponse;
import com.dt.login.entity.LoginResponse;

public class CouponPresenter extends BasePresenter<BindCouponView>{

    private CouponModel model;

    public CouponPresenter(BindCouponView view) {
        super(view);
        model = new CouponModel();
    }

    /**
     * code is final so the callback can return the exact entered text next to the server's entity.
     */
    public void checkInviteCode(final String code) {
        getView().showLoading();
        loadNetData(model.checkInviteCode(code), new INetCallBack<InviteCodeResponse>() {
            @Override
            public void onSuccess(InviteCodeResponse inviteCodeResponse) {
                getView().showCouponView(inviteCodeResponse.data, code);
            }

            @Override
            public void onFailed(String msg, InviteCodeResponse inviteCodeResponse) {
                getView().showToast(msg);
            }
        });


    }

    /**
     * inviteCode is echoed to bindCodeSuccess so the view can tell a skip, which sends an empty
     * string, from a real bind.
     */
    public void bindCode(String stepCode, String stepCodeToken, final String inviteCode,String mobile) {
        getView().showLoading();
        loadNetData(model.loginMobileVerifyCodeReg(stepCode, stepCodeToken, inviteCode, mobile), new INetCallBack<LoginResponse>() {
            @Override
            public void onSuccess(LoginResponse baseResponseEntity) {
                getView().bindCodeSuccess(baseResponseEntity.data, inviteCode);
            }

            @Override
            public void onFailed(String msg, LoginResponse baseResponseEntity) {
                getView().showToast(msg);
            }
        });
    }
}
