package b6;

import java.util.Map;

import kotlin.collections.MapsKt;

/**
 * Forwards to Kotlin's MapsKt and adds no logic of its own.
 */
public final class MapUtils {
	public static <K, V> Map<K, V> emptyMap() {
		return MapsKt.emptyMap();
	}

	public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
		return MapsKt.toMutableMap(map);
	}

	public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> map) {
		return MapsKt.toMap(map);
	}
}
