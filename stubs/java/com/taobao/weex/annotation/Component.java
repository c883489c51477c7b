// Stand-in for the Weex SDK's @Component (com.taobao.weex), which no registry serves. Marks a
// component class; lazyload says whether its view may be made late. The stand-in engine reads it
// nowhere.
package com.taobao.weex.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Component {
    boolean lazyload() default true;
}
