package transport.event;

/**
 * Turns a value into another form, such as an event payload into the bytes a Transport sends.
 */
public interface Transformer<T, U> {
    U apply(T input);
}
