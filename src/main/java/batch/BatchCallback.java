/*
 * Declares the callback type that batch entries accept; it has no methods.
 */
package batch;

public interface BatchCallback<T, E> {
}
