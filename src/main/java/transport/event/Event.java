package transport.event;

/**
 * Abstract event of code, payload and priority; of() builds one with no code and the default
 * priority.
 */
public abstract class Event<T> {

    public abstract Integer code();

    public abstract T payload();

    public abstract Priority priority();

    public static <T> Event<T> of(T payload) {
        return new SimpleEvent<>(null, payload, Priority.DEFAULT);
    }
}
