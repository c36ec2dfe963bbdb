/*
 * Empty Serializable class with no state, usable as a marker type.
 */
package app.widget;

import java.io.Serializable;

public class SerializableMarker implements Serializable {
}
