package b6;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * A static facade that forwards to Kotlin's ArraysKt and has no logic of its own.
 */
public final class ArrayUtils {
	public static <T> List<T> asList(T[] array) {
		return ArraysKt.asList(array);
	}

	public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
		return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
	}

	/**
	 * Kotlin's copyInto with defaults: mask is the default mask, whose bits 2, 4 and 8 stand for
	 * destinationOffset 0, startIndex 0 and endIndex the size.
	 */
	public static byte[] copyIntoDefault(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex,
			int mask, Object marker) {
		return ArraysKt.copyInto(source, destination, (mask & 2) != 0 ? 0 : destinationOffset, (mask & 4) != 0 ? 0 : startIndex,
				(mask & 8) != 0 ? source.length : endIndex);
	}

	public static byte[] copyOfRange(byte[] array, int fromIndex, int toIndex) {
		return ArraysKt.copyOfRange(array, fromIndex, toIndex);
	}

	public static <T> void fill(T[] array, T element, int fromIndex, int toIndex) {
		ArraysKt.fill(array, element, fromIndex, toIndex);
	}

	/**
	 * Kotlin's fill with defaults: mask is the default mask, whose bits 2 and 4 stand for fromIndex
	 * 0 and toIndex the size.
	 */
	public static void fillDefault(Object[] array, Object element, int fromIndex, int toIndex, int mask,
			Object marker) {
		ArraysKt.fill(array, element, (mask & 2) != 0 ? 0 : fromIndex, (mask & 4) != 0 ? array.length : toIndex);
	}

	public static <T> int lastIndex(T[] array) {
		return ArraysKt.getLastIndex(array);
	}

	public static char single(char[] array) {
		return ArraysKt.single(array);
	}

	public static <T> T single(T[] array) {
		return ArraysKt.single(array);
	}

	public static <T> List<T> toList(T[] array) {
		return ArraysKt.toList(array);
	}

	public static <T> List<T> toMutableList(T[] array) {
		return ArraysKt.toMutableList(array);
	}
}
