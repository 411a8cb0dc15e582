package transport.event;

/**
 * How urgently an Event is to be sent; Event.of uses DEFAULT.
 */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
