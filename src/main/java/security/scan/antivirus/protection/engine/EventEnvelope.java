/*
 * Immutable pair that ties a posted payload to the EventBus that carries it.
 */
package security.scan.antivirus.protection.engine;

 public final class EventEnvelope {

    public final EventBus bus;

    public final Object payload;

    public EventEnvelope(EventBus bus, Object message) {
        this.bus = bus;
        this.payload = message;
    }
}
