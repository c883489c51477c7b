package com.dt.login.policy;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.IView;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dt.login.entity.BaseResponseEntity;
import com.dt.login.policy.model.PolicyModel;

/**
 * 协议同意上报
 */
public class PolicyPresenter extends BasePresenter<IView> {

    private PolicyModel mPolicyModel = new PolicyModel();

    public PolicyPresenter(IView view) {
        super(view);
    }

    /**
     * Reports that the user agreed to the document of point. Nothing is shown either way; the
     * versions were already stored on the device.
     */
    public void collectPolicyLog(String point) {
        loadNetData(mPolicyModel.collectPolicyLog(point), new INetCallBack<BaseResponseEntity>() {
            @Override
            public void onSuccess(BaseResponseEntity data) {
            }

            @Override
            public void onFailed(String message, BaseResponseEntity data) {
            }
        });
    }
}
