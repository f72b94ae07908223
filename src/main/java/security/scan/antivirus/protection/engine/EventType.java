/*
 * Delivery modes that EventBus.post switches on to choose the handler's thread.
 */
package security.scan.antivirus.protection.engine;

/**
 * Thread a subscriber method is called on, taken from its name: onEvent, onEventMainThread,
 * onEventBackgroundThread, onEventAsync.
 */
public enum EventType {
    POST_THREAD, MAIN_THREAD, BACKGROUND_THREAD, ASYNC
}
