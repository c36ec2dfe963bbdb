/*
 * Returns a fixed-size List view backed by the given array.
 */
package b6;

import java.util.Arrays;
import java.util.List;

class ArrayLists {
	static <T> List<T> asList(T[] array) {
		return Arrays.asList(array);
	}
}
