/*
 * Bridges greenrobot EventBus to typed Subscriber objects. The single instance registers itself on
 * the default EventBus, and its four @Subscribe methods, all taking Object, each receive a posted
 * object. Each method collects the subscribers for the event's class and its supertypes from a
 * shared SubscriberRegistry and calls the callback that matches its mode, so one post reaches a
 * subscriber through up to four callbacks. Registries from newRegistry mirror their register and
 * unregister calls into the shared one.
 */
package security.scan.antivirus.protection.eventbus;

import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventManager {

    /**
     * EventBus runs this on its async worker threads, and subscribers get onEventAsync there.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onEventAsync(Object eventObject) {
        if (null != eventObject) {
            dispatchAll(eventObject, findSubscribers(eventObject.getClass()), ThreadMode.ASYNC);
        }
    }

    /**
     * eventObject, 在主线程收到后以 MAIN 模式分发给订阅者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object eventObject) {
        if (null != eventObject) {
            dispatchAll(eventObject, findSubscribers(eventObject.getClass()), ThreadMode.MAIN);
        }
    }

    /**
     * eventObject, 在主线程收到后以 POSTING 模式分发给订阅者
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object eventObject) {
        if (null != eventObject) {
            dispatchAll(eventObject, findSubscribers(eventObject.getClass()), ThreadMode.POSTING);
        }
    }

    /**
     * eventObject, 把任务消息派到eventbus的后台线程
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventBackgroundThread(Object eventObject) {
        if (null != eventObject) {
            dispatchAll(eventObject, findSubscribers(eventObject.getClass()), ThreadMode.BACKGROUND);
        }
    }

    /**
     * Empty defaults let a subclass override only the mode it needs. unsubscribe removes the
     * subscriber from the shared registry only, not from any per-owner registry that added it.
     */
    public abstract static class SimpleSubscriber<E> implements Subscriber<E> {
        @Override
        public void unsubscribe(Class<E> eventType) {
            EventManager.getInstance().unregister(eventType, this);
        }

        @Override
        public void onEventPostThread(E eventObject) {

        }

        @Override
        public void onEventAsync(E eventObject) {

        }

        @Override
        public void onEventMainThread(E eventObject) {

        }

        @Override
        public void onEventBackgroundThread(E eventObject) {

        }

    }

    /**
     * 订阅者接口, 按事件分发时的线程模式回调对应的方法.
     *
     * @param <E> 订阅者订阅的事件类型
     */
    public interface Subscriber<E> {

        /**
         * 从全局管理器中取消对该事件类型的订阅
         *
         * @param eventType 订阅事件类型
         */
        void unsubscribe(Class<E> eventType);


        /**
         * eventObject,接收到以 POSTING 模式分发的消息.
         */
        void onEventPostThread(E eventObject);

        /**
         * eventObject,接收到以 ASYNC 模式分发的消息.
         */
        void onEventAsync(E eventObject);

        /**
         * eventObject,接收到eb自己主线程的消息.
         */
        void onEventMainThread(E eventObject);


        /**
         * eventObject,接收到eb自己的后台线程的消息.
         */
        void onEventBackgroundThread(E eventObject);
    }

    /**
     * The shared registry searched on every dispatch. Its monitor guards every access made from
     * this class.
     */
    private static volatile EventManager instance;
    private SubscriberRegistry    registry;

    /**
     * The isRegistered check keeps a second registration of this object off the default bus.
     */
    private EventManager() {
        this.registry = new SubscriberRegistry(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * A null event, subscriber or mode is ignored, and modes other than these four call nothing.
     */
    private <E> void dispatch(E eventObject, Subscriber<E> subscriber, ThreadMode threadMode) {
        if (null != eventObject && null != subscriber && null != threadMode) {
            switch (threadMode) {
                case ASYNC:
                    subscriber.onEventAsync(eventObject);
                    break;
                case MAIN:
                    subscriber.onEventMainThread(eventObject);
                    break;
                case POSTING:
                    subscriber.onEventPostThread(eventObject);
                    break;
                case BACKGROUND:
                    subscriber.onEventBackgroundThread(eventObject);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Double-checked locking on a volatile field. The first call also registers the instance on
     * the default EventBus.
     */
    public static EventManager getInstance() {
        if (null == instance) {
            synchronized (EventManager.class) {
                if (null == instance) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call returns a new empty registry owned by this manager. Its changes are forwarded
     * here, but it is not itself searched on dispatch.
     */
    public SubscriberRegistry newRegistry() {
        return new SubscriberRegistry(this);
    }

    /**
     * The shared registry's owner is this manager, so its unregister calls back here once more and
     * stops there, because the subscriber is already gone from the map.
     */
    protected <E> void unregister(Class<E> eventType, Subscriber<E> subscriber) {
        synchronized (registry) {
            this.registry.unregister(eventType, subscriber);
        }
    }

    /**
     * As with unregister, the nested call back from the shared registry finds the subscriber
     * already present and stops.
     */
    protected <E> void register(Class<E> eventType, Subscriber<E> subscriber) {
        synchronized (registry) {
            this.registry.register(eventType, subscriber);
        }
    }

    public void post(Object event) {
        // Goes through the default EventBus, so the event reaches this manager's @Subscribe
        // methods and any other subscriber on that bus.
        EventBus.getDefault().post(event);
    }

    private <E> void dispatchAll(E eventObject, Collection<Subscriber<E>> subscribers, ThreadMode mode) {
        for (Subscriber<E> subscriber : subscribers) {
            dispatch(eventObject, subscriber, mode);
        }
    }

    /**
     * 寻找订阅了该事件类型(或其父类型)的订阅者.
     */
    private <E> List<Subscriber<E>> findSubscribers(Class<? extends E> eventType) {
        // The list is built under the lock and returned as a new list, so dispatchAll walks it
        // outside the lock, and registrations made from a subscriber callback do not change the
        // list being walked.
        synchronized (registry) {
            return registry.findSubscribers((Class<E>) eventType);
        }
    }
}
