package app.tracing;

/**
 * Utilities to get the Google Cloud Trace propagators.
 */
public class TracePropagators {

  /**
   * Creates a new {@code TextFormat} for use with Cloud Trace.
   */
  public static io.opencensus.trace.propagation.TextFormat create() {
    // Each call returns a new propagator.
    return new TraceContextPropagator();
  }
}
