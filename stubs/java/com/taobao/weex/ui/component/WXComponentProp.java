// Stand-in for the Weex SDK's @WXComponentProp (com.taobao.weex), which no registry serves. Marks
// a component setter for the page attribute called name. Kept at run time so a caller playing the
// page can find the setters; the stand-in engine calls none by itself.
package com.taobao.weex.ui.component;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface WXComponentProp {
    String name();
}
