// Stand-in for the Weex SDK's BasicComponentData (com.taobao.weex), which no registry serves. What
// the page says of one component node: its ref and the events the page listens to on it
// (WXComponent.getEvents). Made by whoever plays the page.
package com.taobao.weex.ui.action;

import java.util.HashSet;
import java.util.Set;

public class BasicComponentData {
    private final String ref;
    private final Set<String> events = new HashSet<>();

    public BasicComponentData(String ref) {
        this.ref = ref;
    }

    public String getRef() {
        return ref;
    }

    /** The page's event names; add to the set to listen to an event. */
    public Set<String> getEvents() {
        return events;
    }
}
