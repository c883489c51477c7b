// Stand-in for the Weex SDK's WXImageQuality (com.taobao.weex), which no registry serves. The
// quality an image is asked in; the app's image adapter ignores it, so no level is named here.
package com.taobao.weex.dom;

public enum WXImageQuality {
}
