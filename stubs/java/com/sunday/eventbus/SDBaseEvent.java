// Stand-in for com.sunday.eventbus's SDBaseEvent, which no registry serves: the event SDEventManager
// posts, carrying the int tag the app posts with (an EnumEventTag ordinal).
package com.sunday.eventbus;

public class SDBaseEvent {
    private final int tagInt;

    public SDBaseEvent(int tagInt) {
        this.tagInt = tagInt;
    }

    public int getTagInt() {
        return tagInt;
    }
}
