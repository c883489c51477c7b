// Stand-in for com.sunday.eventbus's SDEventObserver, which no registry serves: what an observer
// registered with SDEventManager is told, once per callback for each posted event: onEvent on the
// posting thread, onEventMainThread on the main thread, onEventBackgroundThread off the main
// thread, onEventAsync on a thread of its own.
package com.sunday.eventbus;

public interface SDEventObserver {
    void onEvent(SDBaseEvent event);

    void onEventMainThread(SDBaseEvent event);

    void onEventBackgroundThread(SDBaseEvent event);

    void onEventAsync(SDBaseEvent event);
}
