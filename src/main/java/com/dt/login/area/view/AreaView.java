/*
 * Receives the area list as a JSON string taken from the response's data member.
 */
package com.dt.login.area.view;

import com.dalverix.library.framework.base.IView;

public interface AreaView extends IView {
    void areaRequest(String data);
}
