package b6;

import java.util.Map;

/**
 * Forwards to MapsImpl and adds no logic of its own.
 */
public final class MapUtils extends MapsBase{
	public static <K, V> Map<K, V> emptyMap() {
		return MapsImpl.emptyMap();
	}

	public static <K, V> Map<K, V> toMutableMap(Map<? extends K, ? extends V> map) {
		return MapsImpl.toMutableMap(map);
	}

	public static <K, V> Map<K, V> toMap(Map<? extends K, ? extends V> map) {
		return MapsImpl.toMap(map);
	}
}
