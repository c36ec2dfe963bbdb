package b6;

import java.util.List;

/**
 * A static facade that forwards to ArraysImpl and ArraysBase and has no logic of its own.
 */
public final class ArrayUtils extends ArraysBase {
	public static <T> List<T> asList(T[] tArr) {
		return ArraysImpl.asList(tArr);
	}

	public static byte[] copyInto(byte[] bArr, byte[] bArr2, int i11, int i12, int i13) {
		return ArraysImpl.copyInto(bArr, bArr2, i11, i12, i13);
	}

	/**
	 * All seven arguments are passed through in order. The names say nothing about their use.
	 */
	public static byte[] copyIntoDefault(byte[] threadLocal, byte[] supplier, int i2, int i3, int defaultValue,
			int i, Object obj) {
		return ArraysImpl.copyIntoDefault(threadLocal, supplier, i2, i3, defaultValue, i, obj);
	}

	public static byte[] copyOfRange(byte[] bArr, int i2, int i3) {
		return ArraysImpl.copyOfRange(bArr, i2, i3);
	}

	public static <T> void fill(T[] tArr, T t10, int i2, int i3) {
		ArraysImpl.fill(tArr, t10, i2, i3);
	}

	/**
	 * All six arguments are forwarded unchanged.
	 */
	public static void fillDefault(Object[] tArr, Object t10, int i2, int i3, int i,
			Object obj) {
		ArraysImpl.fillDefault(tArr, t10, i2, i3, i,obj);
	}

	public static <T> int lastIndex(T[] tArr) {
		return ArraysBase.lastIndex(tArr);
	}

	public static char single(char[] cArr) {
		return ArraysBase.single(cArr);
	}

	public static <T> T single(T[] tArr) {
		return ArraysBase.single(tArr);
	}

	public static <T> List<T> toList(T[] tArr) {
		return ArraysBase.toList(tArr);
	}

	public static <T> List<T> toMutableList(T[] tArr) {
		return ArraysBase.toMutableList(tArr);
	}
}
