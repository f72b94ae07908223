/*
 * Maps event classes to subscriber lists and keeps an owning EventManager in step. register and
 * unregister skip null arguments and duplicates, change the local map, then pass the same call to
 * the owner, which applies it to the manager's shared registry. findSubscribers gathers into a new
 * list every subscriber registered for the given class or any of its supertypes. clear asks each
 * subscriber to unsubscribe and then empties the map.
 */
package security.scan.antivirus.protection.eventbus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class SubscriberRegistry {
    protected SubscriberRegistry(EventManager eventManager) {
        this.owner = eventManager;
        this.subscribers = new HashMap<>();
    }

    /**
     * The call is forwarded to the owner only when the pair was found here, so a repeated
     * unregister does nothing.
     */
    public <E> void unregister(Class<E> eventType, EventManager.Subscriber<E> subscriber) {
        if (null != eventType && null != subscriber) {
            if (isRegistered(eventType, subscriber)) {
                Collection<EventManager.Subscriber<?>> subscribers = this.subscribers.get(eventType);
                if (null != subscribers) {
                    subscribers.remove(subscriber);
                }
                //同步到全局管理器
                this.owner.unregister(eventType, subscriber);
            }
        }
    }

    private <E> boolean isRegistered(Class<E> eventType, EventManager.Subscriber<E> subscriber) {
        boolean registered;
        Collection<EventManager.Subscriber<?>> subscribers = this.subscribers.get(eventType);
        if (null != subscribers) {
            registered = subscribers.contains(subscriber);
        } else {
            registered = false;
        }
        return registered;
    }

    /**
     * Example: register(AliveEvent.class, s) twice adds s once. Only the first call creates the
     * list if needed and forwards to the owner.
     */
    public <E> void register(Class<E> eventType, EventManager.Subscriber<E> subscriber) {
        if (null != eventType && null != subscriber) {
            if (!isRegistered(eventType, subscriber)) {
                Collection<EventManager.Subscriber<?>> subscribers = this.subscribers.get(eventType);
                if (null == subscribers) {
                    subscribers = new ArrayList<>();
                    this.subscribers.put(eventType, subscribers);
                }
                subscribers.add(subscriber);

                //同步到全局管理器
                owner.register(eventType, subscriber);
            }
        }
    }

    /**
     * Example: with s under Object.class and t under AliveEvent.class, an AliveEvent matches both
     * entries and yields s and t. The order follows HashMap iteration. A subscriber registered
     * under both types appears twice.
     */
    protected <E> List<EventManager.Subscriber<E>> findSubscribers(Class<E> eventType) {
        List<EventManager.Subscriber<E>> subscribers = new ArrayList<>();
        for (Map.Entry<Class<?>, Collection<EventManager.Subscriber<?>>> entry : this.subscribers.entrySet()) {
            Class<?> evType = entry.getKey();
            //登记的类型是该事件类型本身或其父类型时匹配
            if (evType.isAssignableFrom(eventType)) {
                Collection<EventManager.Subscriber<?>> subs = entry.getValue();
                for (EventManager.Subscriber<?> s : subs) {
                    @SuppressWarnings("unchecked")
                    EventManager.Subscriber<E> typed = (EventManager.Subscriber<E>) s;
                    subscribers.add(typed);
                }
            }
        }
        return subscribers;
    }

    /**
     * 清除登记的事件, 并让各订阅者取消订阅
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void clear() {
        // unsubscribe runs for every entry before the map is emptied. For SimpleSubscriber it
        // removes the subscriber from the global manager, not from this map.
        for (Map.Entry<Class<?>, Collection<EventManager.Subscriber<?>>> entry : this.subscribers.entrySet()) {
            Class<?> eventType = entry.getKey();
            Collection<EventManager.Subscriber<?>> subscribers = entry.getValue();
            for (EventManager.Subscriber<?> subscriber : subscribers) {
                ((EventManager.Subscriber) subscriber).unsubscribe(eventType);
            }
        }
        // Runs only after every subscriber has been asked to unsubscribe.
        this.subscribers.clear();
    }

    private EventManager                                       owner;
    /**
     * A plain HashMap. EventManager holds the shared registry's monitor around each access it
     * makes.
     */
    private Map<Class<?>, Collection<EventManager.Subscriber<?>>> subscribers;
}
