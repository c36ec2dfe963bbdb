/*
 * Exposes Kotlin's CollectionsKt functions as plain static methods that forward their arguments.
 * The two methods that take an int mask substitute Kotlin's default value for each argument whose
 * mask bit is set, and their trailing marker argument is never read.
 */
package b6;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

public final class CollectionUtils {
	public static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
		return CollectionsKt.plus(collection, iterable);
	}

	/**
	 * Returns a new list with element appended; the input collection is not changed.
	 */
	public static <T> List<T> plusElement(Collection<? extends T> collection, T element) {
		return CollectionsKt.plus(collection, element);
	}

	/**
	 * Throws NoSuchElementException when the iterable is empty.
	 */
	public static <T> T first(Iterable<? extends T> iterable) {
		return CollectionsKt.first(iterable);
	}

	public static <T> List<T> toMutableList(Iterable<? extends T> iterable) {
		return CollectionsKt.toMutableList(iterable);
	}

	public static <T> List<T> toList(Collection<? extends T> collection) {
		return CollectionsKt.toList(collection);
	}

	public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
		return CollectionsKt.toSet(iterable);
	}

	public static <T> List<T> singletonList(T element) {
		return CollectionsKt.listOf(element);
	}

	/**
	 * Takes a raw List and Comparable. mask is Kotlin's default mask, whose bits 2 and 4 stand for
	 * fromIndex 0 and toIndex the size.
	 */
	public static int binarySearch (List list, Comparable comparable, int fromIndex, int toIndex, int mask, Object marker) {
		// Example: mask 6 searches the whole list from 0 to list.size(), while mask 2 starts at 0
		// but keeps the given toIndex. The list must be sorted in the comparable's natural order
		// for the result to hold.
		return CollectionsKt.binarySearch(list, comparable, (mask & 2) != 0 ? 0 : fromIndex, (mask & 4) != 0 ? list.size() : toIndex);
	}

	public static <T> List<T> emptyList() {
		return CollectionsKt.emptyList();
	}

	public static <T> int lastIndex(List<? extends T> list) {
		return CollectionsKt.getLastIndex(list);
	}

	public static <T> List<T> listOf(T... elements) {
		return CollectionsKt.listOf(elements);
	}

	public static <T> List<T> listOfNotNull(T... elements) {
		return CollectionsKt.listOfNotNull(elements);
	}

	public static <T> List<T> mutableListOf(T... elements) {
		return CollectionsKt.mutableListOf(elements);
	}

	public static <T> List<T> asReversed(List<? extends T> list) {
		return CollectionsKt.asReversed(list);
	}

	/**
	 * Throws an ArithmeticException and never returns normally.
	 */
	public static void throwIndexOverflow(){
		CollectionsKt.throwIndexOverflow();
	}
	/**
	 * Forwards to CollectionsKt.
	 */
	public static <T> int collectionSizeOrDefault(Iterable<? extends T> iterable, int defaultSize) {
		// Gives the collection's size when iterable is a Collection and defaultSize otherwise.
		return CollectionsKt.collectionSizeOrDefault(iterable, defaultSize);
	}

	public static <T extends Comparable<? super T>> void sort(List<T> list) {
		CollectionsKt.sort(list);
	}

	/**
	 * Both addAll overloads, for an Iterable or an array, forward to CollectionsKt.
	 */
	public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
		return CollectionsKt.addAll(collection, iterable);
	}

	public static <T> boolean addAll(Collection<? super T> collection, T[] elements) {
		return CollectionsKt.addAll(collection, elements);
	}

	public static <T> Sequence<T> asSequence(Iterable<? extends T> iterable) {
		return CollectionsKt.asSequence(iterable);
	}

	/**
	 * Returns a new list without the first i elements; a negative i throws
	 * IllegalArgumentException.
	 */
	public static <T> List<T> drop(List<? extends T> list, int i) {
		return CollectionsKt.drop(list, i);
	}

	/**
	 * Throws NoSuchElementException on an empty list.
	 */
	public static <T> T last(List<? extends T> list) {
		return CollectionsKt.last(list);
	}

	/**
	 * Raw types. mask is Kotlin's default mask, whose bits 2 to 64 stand for separator ", ", prefix
	 * "", postfix "", limit -1, truncated "..." and no transform.
	 */
	public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence separator, CharSequence prefix,
			CharSequence postfix, int limit, CharSequence truncated, Function1 itemTransform,int mask, Object marker) {
		// Example: mask 18, which is 2 plus 16, uses ", " as separator and no limit, while prefix,
		// postfix, truncated and itemTransform come from the arguments.
		return CollectionsKt.joinTo(iterable, appendable, (mask & 2) != 0 ? ", " : separator,
				(mask & 4) != 0 ? "" : prefix, (mask & 8) != 0 ? "" : postfix,
				(mask & 16) != 0 ? -1 : limit, (mask & 32) != 0 ? "..." : truncated,
				(mask & 64) != 0 ? null : itemTransform);
	}

	/**
	 * Throws when the list is empty or holds more than one element.
	 */
	public static <T> T single(List<? extends T> list) {
		return CollectionsKt.single(list);
	}
}
