/*
 * Keeps one shared record of Activity instances in the order they were added, and finishes groups
 * of them to unwind the screen stack. Callers register activities with addActivity and drop them
 * with remove. The pop and back methods call finish on each activity, turn off its transition
 * animation, and take it off the same stack. Lookups match the exact runtime class, by Class
 * identity or by class name, so subclasses never match.
 */
package com.dalverix.library.framework.utils;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Stack;

public final class UIStackHelper {
    /**
     * Bottom (index 0) is the earliest added activity and lastElement is the most recent; every
     * caller shares this one stack through the singleton.
     */
    private Stack<Activity> mStacks = new Stack<>();

    private static UIStackHelper instance;

    /**
     * Creates the instance on the first call; later calls return that same object.
     */
    public static UIStackHelper getInstance() {
        if (instance == null) {
            synchronized (UIStackHelper.class) {
                instance = new UIStackHelper();
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        mStacks.add(activity);
    }

    public Stack<Activity> getAll() {
        return mStacks;
    }

    /**
     * Finishes activities from the top down until the top one's class name equals clazz, and keeps
     * that match. Checking containClass first makes sure the loop finds a match before the stack
     * runs out. Example: with [A, B, C, D], backTo(B) finishes D, then C, and leaves [A, B].
     */
    public <T extends Activity> void backTo(Class<T> clazz) {
        if (mStacks == null || mStacks.isEmpty()) return;
        if (!containClass(clazz)) return;
        Activity activity = mStacks.lastElement();
        String clzName = clazz.getName();
        boolean isClz = TextUtils.equals(activity.getClass().getName(), clzName);
        while (!isClz) {
            activity.finish();
            // Arguments of 0, 0 suppress the enter and exit animation for this finish.
            activity.overridePendingTransition(0, 0);
            mStacks.pop();
            activity = mStacks.lastElement();
            isClz = TextUtils.equals(activity.getClass().getName(), clzName);
        }
    }

    /**
     * 清空栈唯一面板
     */
    public void popToFirst() {
        if (mStacks == null || mStacks.isEmpty()) return;
        // Stopping at i > 0 keeps index 0. Removing from the top keeps the lower indices valid, so
        // size 4 removes 3, 2, then 1.
        for (int i = mStacks.size() - 1; i > 0; i--) {
            Activity activity = mStacks.get(i);
            activity.finish();
            activity.overridePendingTransition(0, 0);
            mStacks.remove(i);
        }
    }

    /**
     * Keeps only the bottom-most instance of clazz and finishes everything else, later instances
     * of clazz included. Example: [A, B, C, B] with B leaves [B], the one from index 1. If clazz
     * is absent, every activity is finished and the stack is emptied.
     */
    public <T extends Activity> void popToFirst(Class<T> clazz) {
        if (mStacks == null || mStacks.isEmpty()) return;
        Iterator<Activity> iterator = mStacks.iterator();
        int count = 0;
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            boolean isClz = TextUtils.equals(activity.getClass().getName(), clazz.getName());
            // count becomes 1 once a match has been kept, so any further match falls into the
            // finish branch.
            if (isClz && count <= 0) {
                count++;
            } else {
                activity.finish();
                activity.overridePendingTransition(0, 0);
                // Removing through the iterator lets the loop keep walking the stack while it
                // shrinks.
                iterator.remove();
            }
        }
    }

    public boolean isSingle() {
        return mStacks.size() == 1;
    }

    /**
     * 获取指定的Activity
     */
    public Activity obtainActivityByClass(Class clz) {
        if (mStacks == null || mStacks.isEmpty()) return null;
        // Scanning from the top returns the most recently added instance of clz.
        for (int i = mStacks.size() - 1; i >= 0; i--) {
            if (mStacks.get(i).getClass() == clz) {
                return mStacks.get(i);
            }
        }
        return null;
    }

    /**
     * 指定的Activity是否存在
     */
    public boolean containClass(Class clz) {
        if (mStacks == null || mStacks.isEmpty()) return false;
        for (Activity ac : mStacks) {
            if (ac.getClass() == clz) {
                return true;
            }
        }
        return false;
    }

    /**
     * 清空栈
     */
    public void popAll() {
        if (mStacks == null || mStacks.isEmpty()) return;
        Iterator<Activity> iterator = mStacks.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            activity.finish();
            activity.overridePendingTransition(0, 0);
            iterator.remove();
        }
    }

    /**
     * Finishes only the topmost activity whose class name matches clz, then stops; does nothing if
     * none matches.
     */
    public <T extends Activity> void pop(Class<T> clz) {
        if (mStacks == null || mStacks.isEmpty()) return;
        for (int i = mStacks.size() - 1; i >= 0; i--) {
            Activity activity = mStacks.get(i);
            boolean isClz = TextUtils.equals(activity.getClass().getName(), clz.getName());
            if (isClz) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
                mStacks.remove(i);
                return;
            }
        }
    }

    /**
     * Only drops the entry, without calling finish.
     */
    public void remove(Activity activity) {
        if (mStacks != null && !mStacks.isEmpty()) {
            mStacks.remove(activity);
        }
    }

    /**
     * Returns null when nothing is recorded.
     */
    public Activity getLastActivity() {
        if (mStacks != null && !mStacks.isEmpty()) {
            return mStacks.lastElement();
        }
        return null;
    }
}
