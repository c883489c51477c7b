/*
 * Callbacks CouponPresenter uses to return invite-check and bind results.
 */
package com.dt.login.coupon;

import com.dalverix.library.framework.base.IView;
import com.dt.login.entity.InviteCodeResponse;
import com.dt.login.entity.UserInfoBean;

public interface BindCouponView extends IView {
    void showCouponView(InviteCodeResponse.Entity entity, String code);

    void bindCodeSuccess(UserInfoBean bean, String inviteCode);
}
