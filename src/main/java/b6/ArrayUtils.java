package b6;

import java.util.List;

import kotlin.collections.ArraysKt;

/**
 * A static facade that forwards to Kotlin's ArraysKt and has no logic of its own.
 */
public final class ArrayUtils {
	public static <T> List<T> asList(T[] tArr) {
		return ArraysKt.asList(tArr);
	}

	public static byte[] copyInto(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex) {
		return ArraysKt.copyInto(source, destination, destinationOffset, startIndex, endIndex);
	}

	/**
	 * Kotlin's copyInto with defaults: mask is the default mask, whose bits 2, 4 and 8 stand for
	 * destinationOffset 0, startIndex 0 and endIndex the size.
	 */
	public static byte[] copyIntoDefault(byte[] source, byte[] destination, int destinationOffset, int startIndex, int endIndex,
			int mask, Object obj) {
		return ArraysKt.copyInto(source, destination, (mask & 2) != 0 ? 0 : destinationOffset, (mask & 4) != 0 ? 0 : startIndex,
				(mask & 8) != 0 ? source.length : endIndex);
	}

	public static byte[] copyOfRange(byte[] bArr, int i2, int i3) {
		return ArraysKt.copyOfRange(bArr, i2, i3);
	}

	public static <T> void fill(T[] tArr, T t10, int i2, int i3) {
		ArraysKt.fill(tArr, t10, i2, i3);
	}

	/**
	 * Kotlin's fill with defaults: mask is the default mask, whose bits 2 and 4 stand for fromIndex
	 * 0 and toIndex the size.
	 */
	public static void fillDefault(Object[] tArr, Object t10, int fromIndex, int toIndex, int mask,
			Object obj) {
		ArraysKt.fill(tArr, t10, (mask & 2) != 0 ? 0 : fromIndex, (mask & 4) != 0 ? tArr.length : toIndex);
	}

	public static <T> int lastIndex(T[] tArr) {
		return ArraysKt.getLastIndex(tArr);
	}

	public static char single(char[] cArr) {
		return ArraysKt.single(cArr);
	}

	public static <T> T single(T[] tArr) {
		return ArraysKt.single(tArr);
	}

	public static <T> List<T> toList(T[] tArr) {
		return ArraysKt.toList(tArr);
	}

	public static <T> List<T> toMutableList(T[] tArr) {
		return ArraysKt.toMutableList(tArr);
	}
}
