/*
 * Reflection-based event bus. register collects a subscriber's public, non-static one-argument
 * methods whose names start with onEvent. post delivers an event to every such method whose
 * parameter type accepts it and picks the thread from the method name. dispatch delivers a queued
 * PendingPost, on the calling thread, only to methods named for its thread type. Both collect
 * their targets under the lock and call them outside it, and every call rechecks that the
 * subscriber is still registered.
 */
package security.scan.antivirus.protection.app;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import security.scan.antivirus.protection.adview.PendingPost;
import security.scan.antivirus.protection.engine.EventType;

/**
 * Event bus for the alert classes. A subscriber declares public one-argument methods named
 * onEvent (called on the posting thread), onEventMainThread, onEventBackgroundThread or
 * onEventAsync; a posted event reaches every such method whose argument type accepts it.
 */
public class EventDispatcher {

    /**
     * Shared cached pool that runs async calls and any background call posted from the main
     * thread.
     */
    public static ExecutorService executorService = Executors.newCachedThreadPool();

    private static volatile EventDispatcher defaultInstance;

    /**
     * Insertion order keeps delivery in registration order; registering the same object again
     * replaces its method list.
     */
    private final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventDispatcher getDefault() {
        if (defaultInstance == null) {
            synchronized (EventDispatcher.class) {
                if (defaultInstance == null) {
                    defaultInstance = new EventDispatcher();
                }
            }
        }
        return defaultInstance;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<Method>();
        // getMethods returns public methods including inherited ones, so a superclass's onEvent
        // methods count too.
        for (Method method : subscriber.getClass().getMethods()) {
            // Any name with the onEvent prefix passes, so a method such as onEventFoo is called on
            // the posting thread by post but is never matched by dispatch.
            if (method.getName().startsWith("onEvent") && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                methods.add(method);
            }
        }
        subscribers.put(subscriber, methods);
    }

    public synchronized boolean isRegistered(Object subscriber) {
        return subscribers.containsKey(subscriber);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        List<Object[]> targets = new ArrayList<Object[]>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    // isInstance is false for a null event and for primitive parameter types, so
                    // neither is ever delivered; an onEvent(Object) method gets every event.
                    if (method.getParameterTypes()[0].isInstance(event)) {
                        targets.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        // The posting thread decides whether main-thread and background calls can run inline.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        for (Object[] target : targets) {
            final Object subscriber = target[0];
            final Method method = (Method) target[1];
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    invoke(subscriber, method, event);
                }
            };
            String name = method.getName();
            if ("onEventMainThread".equals(name)) {
                if (mainThread) {
                    call.run();
                } else {
                    mainHandler.post(call);
                }
            } else if ("onEventBackgroundThread".equals(name)) {
                // Background calls are moved only off the main thread; from any other thread they
                // run inline.
                if (mainThread) {
                    executorService.execute(call);
                } else {
                    call.run();
                }
            } else if ("onEventAsync".equals(name)) {
                executorService.execute(call);
            } else {
                call.run();
            }
        }
    }

    /** Delivers a queued post to the subscriber methods named for its thread type, on the calling thread. */
    public void dispatch(PendingPost pendingPost) {
        // Maps the post's thread type to the one method name it matches; any other type falls back
        // to onEvent.
        String name = pendingPost.eventType == EventType.MAIN_THREAD ? "onEventMainThread"
                : pendingPost.eventType == EventType.BACKGROUND_THREAD ? "onEventBackgroundThread"
                : pendingPost.eventType == EventType.ASYNC ? "onEventAsync" : "onEvent";
        List<Object[]> targets = new ArrayList<Object[]>();
        synchronized (this) {
            for (Map.Entry<Object, List<Method>> entry : subscribers.entrySet()) {
                for (Method method : entry.getValue()) {
                    if (method.getName().equals(name) && method.getParameterTypes()[0].isInstance(pendingPost.event)) {
                        targets.add(new Object[]{entry.getKey(), method});
                    }
                }
            }
        }
        for (Object[] target : targets) {
            invoke(target[0], (Method) target[1], pendingPost.event);
        }
    }

    private void invoke(Object subscriber, Method method, Object event) {
        // Rechecked at call time, so a subscriber unregistered after the targets were collected,
        // or before a queued call runs, is skipped.
        if (!isRegistered(subscriber)) {
            return;
        }
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // The subscriber's own exception is rethrown wrapped in a RuntimeException, so it
            // reaches the thread that made the call.
            throw new RuntimeException(e.getCause());
        }
    }
}
