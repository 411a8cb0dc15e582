/*
 * Immutable Event that holds a required payload and a priority. The code passed to the constructor
 * is discarded, so code() always returns null. Equality compares against any Event by its code,
 * payload and priority.
 */
package transport.event;

public final class SimpleEvent<T> extends Event<T> {

    public final T payload;

    public final Priority priority;

    public SimpleEvent(Integer code, T payload, Priority priority) {
        if (payload == null) {
            throw new NullPointerException("Null payload");
        }
        this.payload = payload;
        this.priority = priority;
    }

    @Override
    public Integer code() {
        return null;
    }

    @Override
    public T payload() {
        return payload;
    }

    @Override
    public Priority priority() {
        return priority;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof Event) {
            Event<?> that = (Event<?>) o;
            // The other side is read through its accessors, so this can equal an event of another
            // Event subclass that has matching values.
            return ((this.code() == null) ? (that.code() == null) : this.code().equals(that.code())) 
                    && (this.payload.equals(that.payload()))
                    && (this.priority.equals(that.priority()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each field is folded in by multiplying by 1000003 and xoring in its hash; with a null
        // code, the first fold gives 1 * 1000003 ^ 0 = 1000003.
        int h = 1;
        h *= 1000003;
        h ^= (code() == null) ? 0 : code().hashCode();
        h *= 1000003;
        h ^= payload.hashCode();
        h *= 1000003;
        h ^= priority.hashCode();
        return h;
    }

    @Override
    public String toString() {
        return "Event{"
                + "code=" + code() + ", "
                + "payload=" + payload + ", "
                + "priority=" + priority
                + "}";
    }
}
