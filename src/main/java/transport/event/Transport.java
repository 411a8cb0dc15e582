/*
 * Empty generic interface returned by the factory methods; it declares no members.
 */
package transport.event;

public interface Transport<T> {
}
