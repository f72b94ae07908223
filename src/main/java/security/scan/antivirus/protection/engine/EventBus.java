/*
 * Delivers posted objects to registered subscribers by reflection. register scans a subscriber's
 * public methods once and stores one Subscription per handler method. post walks every stored
 * subscription, matches on the handler's parameter type, and then calls the handler at once, posts
 * it to the main looper, or wraps it in a Delivery for the background or async poster. Queued
 * deliveries later come back through dispatch. The bus is a lazily created singleton shared by all
 * scanners.
 */
package security.scan.antivirus.protection.engine;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The scan engine's event bus. A subscriber receives an event in its public one-argument methods
 * named onEvent (posting thread), onEventMainThread, onEventBackgroundThread or onEventAsync whose
 * parameter type accepts the event. An event nobody receives is posted again as an
 * {@link EventEnvelope}.
 */
public class EventBus {
    /**
     * A cached pool: threads are created on demand and reused while idle.
     */
    static final ExecutorService executor = Executors.newCachedThreadPool();
    private static volatile EventBus instance;

    /**
     * Keyed by the subscriber object itself, so lookups follow its equals and hashCode.
     */
    private final Map<Object, List<Subscription>> subscriptions = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QueuedEventDispatcher backgroundPoster = new QueuedEventDispatcher(this);
    private final SingleEventPoster asyncPoster = new SingleEventPoster(this);

    public static EventBus getInstance() {
        if (instance == null) {
            synchronized (EventBus.class) {
                if (instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    public boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    /**
     * Methods come from getMethods, so inherited public handlers count too. Registering again
     * replaces the earlier list instead of adding duplicates. A subscriber with no matching
     * methods is still recorded, and isRegistered reports true for it.
     */
    public void register(Object subscriber) {
        List<Subscription> list = new CopyOnWriteArrayList<>();
        for (Method method : subscriber.getClass().getMethods()) {
            EventType type = typeOf(method.getName());
            if (type != null && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                list.add(new Subscription(subscriber, method, type));
            }
        }
        subscriptions.put(subscriber, list);
    }

    public void unregister(Object subscriber) {
        subscriptions.remove(subscriber);
    }

    /**
     * Every handler whose parameter type accepts the event gets it, in map iteration order, so a
     * handler taking Object receives everything. Primitive parameter types never match, and a null
     * event matches nothing, so a null event is reposted wrapped in an EventEnvelope.
     */
    public void post(Object event) {
        boolean delivered = false;
        boolean mainThread = Looper.getMainLooper() == Looper.myLooper();
        for (List<Subscription> list : subscriptions.values()) {
            for (Subscription s : list) {
                if (!s.method.getParameterTypes()[0].isInstance(event)) {
                    continue;
                }
                delivered = true;
                switch (s.type) {
                    case MAIN_THREAD:
                        // On the main thread the handler runs inline; from any other thread it is
                        // posted to the main looper and runs later.
                        if (mainThread) {
                            invoke(s, event);
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    invoke(s, event);
                                }
                            });
                        }
                        break;
                    case BACKGROUND_THREAD:
                        // Only posts from the main thread are queued; a post from a worker thread
                        // runs the background handler inline on that worker.
                        if (mainThread) {
                            backgroundPoster.post(s.type, new Delivery(s, event));
                        } else {
                            invoke(s, event);
                        }
                        break;
                    case ASYNC:
                        asyncPoster.post(s.type, new Delivery(s, event));
                        break;
                    default:
                        invoke(s, event);
                        break;
                }
            }
        }
        // A queued delivery already counts as delivered. Skipping envelopes stops an envelope
        // nobody receives from being wrapped again without end.
        if (!delivered && !(event instanceof EventEnvelope)) {
            post(new EventEnvelope(this, event));
        }
    }

    /**
     * Called for queued deliveries. A subscriber unregistered between post and dispatch is
     * skipped.
     */
    void dispatch(QueuedEvent event) {
        Delivery delivery = (Delivery) event.message;
        if (subscriptions.containsKey(delivery.subscription.subscriber)) {
            invoke(delivery.subscription, delivery.event);
        }
    }

    /**
     * Exceptions thrown by a handler are unwrapped and logged rather than passed back to post, so
     * one failing subscriber does not stop delivery to the rest.
     */
    private void invoke(Subscription s, Object event) {
        try {
            s.method.invoke(s.subscriber, event);
        } catch (InvocationTargetException e) {
            ExceptionLogger.log(e.getCause());
        } catch (IllegalAccessException e) {
            ExceptionLogger.log(e);
        }
    }

    private static EventType typeOf(String name) {
        switch (name) {
            case "onEvent":
                return EventType.POST_THREAD;
            case "onEventMainThread":
                return EventType.MAIN_THREAD;
            case "onEventBackgroundThread":
                return EventType.BACKGROUND_THREAD;
            case "onEventAsync":
                return EventType.ASYNC;
            default:
                return null;
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final EventType type;

        Subscription(Object subscriber, Method method, EventType type) {
            this.subscriber = subscriber;
            this.method = method;
            this.type = type;
        }
    }

    private static final class Delivery {
        final Subscription subscription;
        final Object event;

        Delivery(Subscription subscription, Object event) {
            this.subscription = subscription;
            this.event = event;
        }
    }
}
