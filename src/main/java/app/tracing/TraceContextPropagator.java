/*
 * An OpenCensus text format for the X-Cloud-Trace-Context header. Injection builds the header
 * itself: the trace id in lowercase hex, a slash, the span id read as a big-endian long and
 * printed unsigned, then ";o=" and 1 or 0 for the sampled flag. Extraction is handed to the
 * library's own Cloud Trace format. fields() lists the single header name that inject writes.
 */
package app.tracing;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import app.unsignedlong.UnsignedLongs;
import com.google.common.base.Preconditions;
import io.opencensus.contrib.http.util.HttpPropagationUtil;
import io.opencensus.trace.SpanContext;
import io.opencensus.trace.SpanId;
import io.opencensus.trace.TraceOptions;
import io.opencensus.trace.Tracestate;
import io.opencensus.trace.propagation.SpanContextParseException;
import io.opencensus.trace.propagation.TextFormat;

final class TraceContextPropagator extends TextFormat {

  /**
   * An immutable one-element list that fields() returns on every call.
   */
  static final List<String> TRACE_HEADER_NAMES =
      Collections.singletonList("X-Cloud-Trace-Context");

  static {
    TraceOptions.builder().setIsSampled(true).build();
    TraceOptions defaultOptions = TraceOptions.DEFAULT;
    Tracestate.builder().build();
  }

  /**
   * Converts {@link SpanId} bytes to {@code long}.
   */
  private static long bytesToLong(SpanId spanId) {
    // The buffer holds exactly eight bytes, the size of a span id. getLong(0) is an absolute read,
    // which is needed because put leaves the position at the end. With all eight bytes set to 0xff
    // it reads -1, which is printed unsigned as 18446744073709551615.
    ByteBuffer buf = ByteBuffer.allocate(Long.SIZE / Byte.SIZE);
    buf.put(spanId.getBytes());
    return buf.getLong(0);
  }

  @Override
  public <C> void inject(SpanContext spanContext, C carrier, TextFormat.Setter<C> setter) {

    // Sets the carrier as an X-Cloud-Trace-Context request header. The format is:
    //
    // X-Cloud-Trace-Context: TRACE_ID/SPAN_ID;o=TRACE_TRUE
    Preconditions.checkNotNull(spanContext, "spanContext");
    // Null arguments fail before any part of the header is built.
    Preconditions.checkNotNull(setter, "setter");
    Preconditions.checkNotNull(carrier, "carrier");

    // For example, a sampled context gives "<32 hex chars>/<decimal span id>;o=1", and an
    // unsampled one ends in ";o=0".
    StringBuilder builder =
        new StringBuilder()
            .append(spanContext.getTraceId().toLowerBase16())
            .append('/')
            .append(UnsignedLongs.toUnsignedString(bytesToLong(spanContext.getSpanId())))
            .append(";o=")
            .append(spanContext.getTraceOptions().isSampled() ? "1" : "0");

    // Writes under the same name that fields() lists.
    setter.put(carrier, "X-Cloud-Trace-Context", builder.toString());
  }

  @Override
  public List<String> fields() {
    return TRACE_HEADER_NAMES;
  }

  /**
   * Parsing rules come from HttpPropagationUtil's Cloud Trace format, not from this class.
   */
  @Override
  public <C> SpanContext extract(C carrier, TextFormat.Getter<C> getter)
      throws SpanContextParseException {
    // Reads the header back through the library's own Cloud Trace format.
    return HttpPropagationUtil.getCloudTraceFormat().extract(carrier, getter);
  }
}
