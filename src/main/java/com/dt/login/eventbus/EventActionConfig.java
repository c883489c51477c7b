/*
 * Action ids stored in EventModel.action, for area-code selection and account adding.
 */
package com.dt.login.eventbus;

public interface EventActionConfig {

    int AREA_CODE_EVENT = 1;

    int ACCOUNT_ADD_EVENT = 2;
}
