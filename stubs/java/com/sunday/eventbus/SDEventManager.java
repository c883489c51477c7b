// Stand-in for com.sunday.eventbus's SDEventManager, which no registry serves: a small working
// event bus. register/unregister keep the observers; post(tag) gives every observer registered at
// that moment an SDBaseEvent through each of its four callbacks: onEvent on the posting thread,
// onEventMainThread on the main thread (at once when posted there, else through the main looper),
// onEventBackgroundThread on the posting thread unless that is the main thread (then on a
// background thread), onEventAsync always on a background thread. Nothing sticky, no priorities.
package com.sunday.eventbus;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SDEventManager {
    private static final List<SDEventObserver> sObservers = new CopyOnWriteArrayList<>();
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sBackground = Executors.newCachedThreadPool();

    public static void register(SDEventObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public static void unregister(SDEventObserver observer) {
        sObservers.remove(observer);
    }

    public static void post(int tagInt) {
        final SDBaseEvent event = new SDBaseEvent(tagInt);
        boolean onMain = Looper.myLooper() == Looper.getMainLooper();
        for (final SDEventObserver observer : sObservers) {
            observer.onEvent(event);
            if (onMain) {
                observer.onEventMainThread(event);
                sBackground.execute(() -> observer.onEventBackgroundThread(event));
            } else {
                sMainHandler.post(() -> observer.onEventMainThread(event));
                observer.onEventBackgroundThread(event);
            }
            sBackground.execute(() -> observer.onEventAsync(event));
        }
    }
}
