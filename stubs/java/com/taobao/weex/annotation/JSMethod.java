// Stand-in for the Weex SDK's @JSMethod (com.taobao.weex), which no registry serves. Marks a
// module or component method that the page's script may call; uiThread says whether the engine
// calls it on the main thread. Kept at run time so a caller playing the script can find the methods.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JSMethod {
    boolean uiThread() default true;
}
