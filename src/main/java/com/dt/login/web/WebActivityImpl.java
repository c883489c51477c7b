/*
 * Declares a concrete activity that inherits all of its behaviour from BaseWebActivity unchanged.
 */
package com.dt.login.web;

import com.dalverix.library.framework.base.web.BaseWebActivity;

public class WebActivityImpl extends BaseWebActivity {
}
