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

	public static byte[] copyInto(byte[] bArr, byte[] bArr2, int i11, int i12, int i13) {
		return ArraysKt.copyInto(bArr, bArr2, i11, i12, i13);
	}

	/**
	 * Kotlin's copyInto with defaults: i is the default mask, whose bits 2, 4 and 8 stand for
	 * destinationOffset 0, startIndex 0 and endIndex the size.
	 */
	public static byte[] copyIntoDefault(byte[] threadLocal, byte[] supplier, int i2, int i3, int defaultValue,
			int i, Object obj) {
		return ArraysKt.copyInto(threadLocal, supplier, (i & 2) != 0 ? 0 : i2, (i & 4) != 0 ? 0 : i3,
				(i & 8) != 0 ? threadLocal.length : defaultValue);
	}

	public static byte[] copyOfRange(byte[] bArr, int i2, int i3) {
		return ArraysKt.copyOfRange(bArr, i2, i3);
	}

	public static <T> void fill(T[] tArr, T t10, int i2, int i3) {
		ArraysKt.fill(tArr, t10, i2, i3);
	}

	/**
	 * Kotlin's fill with defaults: i is the default mask, whose bits 2 and 4 stand for fromIndex 0
	 * and toIndex the size.
	 */
	public static void fillDefault(Object[] tArr, Object t10, int i2, int i3, int i,
			Object obj) {
		ArraysKt.fill(tArr, t10, (i & 2) != 0 ? 0 : i2, (i & 4) != 0 ? tArr.length : i3);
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
