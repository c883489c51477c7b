// Stand-in for the Weex SDK's NestedContainer (com.taobao.weex), which no registry serves. A
// component that holds a nested page; the stand-in engine nests no pages, so it has no members.
package com.taobao.weex.ui.component;

public interface NestedContainer {
}
