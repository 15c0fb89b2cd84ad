/*
 * Tracks activities in one static stack that callers push onto, and finishes them singly, down to
 * a given class, or all at once. The stack is created by the first constructor call and is shared
 * by every instance, including the one getInstance builds lazily.
 */
package cn.valsaro.libraries.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    public ActivityStack() {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
    }

    private static ActivityStack instance;

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if(instance == null){
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    private static Stack<Activity> activities;

    public void push(Activity activity) {
        activities.push(activity);
    }

    /**
     * Finishes activities from the top down until the top one's class is exactly cls, so
     * subclasses do not match; that one and all below it stay. Each pass removes the peeked entry,
     * so the loop always advances, and with no match the stack ends empty.
     */
    public void finishAllExcept(Class<?> cls) {
        while (!activities.isEmpty()) {
            Activity activity = activities.peek();
            if (activity.getClass().equals(cls)) {
                break;
            } else {
                finishActivity(activity);
            }
        }
    }

    public Activity getTopActivity() {
        if (activities == null || activities.size() == 0) {
            return null;
        }
        return activities.lastElement();
    }

    /**
     * The entry is removed even if it is already finishing or destroyed, so finish is never called
     * twice.
     */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (int i = 0, size = activities.size(); i < size; i++) {
            if (null != activities.get(i)) {
                activities.get(i).finish();
            }
        }
        activities.clear();
    }
}
