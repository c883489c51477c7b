/*
 * Runs the two captcha network steps for a GeeTestView: it fetches the register data and posts the
 * validate result through GeeTestModel. It runs each Observable through loadNetData and hands the
 * view either parsed data or null. Either way, the view gets a callback it can act on.
 */
package com.dalverix.sdk.geetest.mvp.p;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dalverix.library.network.ApiClient;
import com.dalverix.sdk.geetest.api.GeeTestService;
import com.dalverix.sdk.geetest.mvp.m.GeeTestModel;
import com.dalverix.sdk.geetest.mvp.v.GeeTestView;

import io.reactivex.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public class GeeTestPresenter extends BasePresenter<GeeTestView> {

    private final GeeTestModel mSearchNewModel;

    public GeeTestPresenter(GeeTestView view) {
        super(view);
        // The Retrofit service comes from the shared ApiClient instance, and each presenter builds
        // its own model around it.
        GeeTestService service = ApiClient.getInstance().create(GeeTestService.class);
        mSearchNewModel = new GeeTestModel(service);
    }

    public void getRequestAPI1(String baseUrl) {
        String url = baseUrl + "service-base-sms/open-api/verify-code/register";
        Observable<String> observable = mSearchNewModel.getRequestAPI1(url);
        loadNetData(observable, new INetCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Only a response code of 0 counts as success, and then just its "data" object
                    // reaches the view.
                    if (obj.getInt("code") == 0) {
                        JSONObject data = obj.getJSONObject("data");
                        getView().getRequestAPI1(data);
                    } else {
                        getView().getRequestAPI1(null);
                    }
                } catch (JSONException e) {
                    // Unparsable JSON or a missing "code" or "data" key ends in a null callback,
                    // as a server error does.
                    e.printStackTrace();
                    getView().getRequestAPI1(null);
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // Network failure is reported the same way as a bad payload, as null.
                getView().getRequestAPI1(null);
            }

        });
    }

    public void getRequestAPI2(String businessId, String phoneNum, String validate) {
        // The business id is given a "validate-" prefix before it reaches the model.
        Observable<String> observable = mSearchNewModel.getRequestAPI2("validate-" + businessId, phoneNum, validate);
        loadNetData(observable, new INetCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                // The raw response string is passed on unparsed; the view decides success from its
                // fields.
                getView().getRequestAPI2(response);
            }

            @Override
            public void onFailed(String code, String message) {
                // Failure gives a null string, so the view has to handle null.
                getView().getRequestAPI2(null);
            }
        });
    }
}
