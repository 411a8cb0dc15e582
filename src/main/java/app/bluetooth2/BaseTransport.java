/*
 * Abstract base type for transports; it declares no fields or methods.
 */
package app.bluetooth2;

abstract public class BaseTransport {
}
