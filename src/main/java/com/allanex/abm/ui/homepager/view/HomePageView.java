/*
 * Callbacks the home page presenter uses to hand back menu data, menu failure and index message
 * data.
 */
package com.allanex.abm.ui.homepager.view;

import com.dalverix.library.framework.base.IView;
import com.allanex.abm.model.APPMenuEntity;
import com.allanex.abm.model.MsgEntity;

public interface HomePageView extends IView {

    void requestAppMenuSuccess(APPMenuEntity data);

    void requestAppMenuErr();

    void requestAdSuccess(MsgEntity msg);
}
