/*
 * Requests the area code list and passes the response's data member, converted to a string, to the
 * view.
 */
package com.dt.login.area.present;

import com.dalverix.library.framework.base.BasePresenter;
import com.dalverix.library.framework.base.callback.INetCallBack;
import com.dt.login.area.model.AreaModel;
import com.dt.login.area.view.AreaView;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaPresent extends BasePresenter<AreaView> {
    private AreaModel areaModel = new AreaModel();

    public AreaPresent(AreaView view) {
        super(view);
    }

    public void requestAReaData() {
        loadNetData(areaModel.AreaDataRequest(), new INetCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                // If the body is not a JSON object or has no data key, the JSONException is
                // printed and areaRequest is never called, so the view gets no signal for that
                // case.
                try {
                    JSONObject json = new JSONObject(data);
                    String areaData = json.getString("data");
                    getView().areaRequest(areaData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String code, String msg) {

            }
        });
    }
}
