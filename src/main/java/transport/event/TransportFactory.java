/*
 * Factory for typed transports to a target, each taking a transformer to bytes and, in one
 * variant, an Encoding.
 */
package transport.event;

public interface TransportFactory {

    <T> Transport<T> createTransportWithEncoding(String target, Class<T> type, Encoding encoding, Transformer<T, byte[]> encoder);

    @Deprecated
    <T> Transport<T> createTransport(String target, Class<T> type, Transformer<T, byte[]> encoder);
}
