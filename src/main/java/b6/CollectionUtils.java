package b6;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * A static facade: every method forwards to a helper class and adds no checks of its own.
 */
public final class CollectionUtils {
	public static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
		return CollectionsKt.plus(collection, iterable);
	}

	public static <T> List<T> plusElement(Collection<? extends T> collection, T t10) {
		return CollectionsKt.plus(collection, t10);
	}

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

	public static <T> List<T> singletonList(T t10) {
		return CollectionsKt.listOf(t10);
	}

	/**
	 * Takes a raw List and Comparable. defaultValue is Kotlin's default mask, whose bits 2 and 4
	 * stand for fromIndex 0 and toIndex the size.
	 */
	public static int binarySearch (List list, Comparable comparable, int i, int i2, int defaultValue,Object i3) {
		return CollectionsKt.binarySearch(list, comparable, (defaultValue & 2) != 0 ? 0 : i, (defaultValue & 4) != 0 ? list.size() : i2);
	}

	public static <T> List<T> emptyList() {
		return CollectionsKt.emptyList();
	}

	public static <T> int lastIndex(List<? extends T> list) {
		return CollectionsKt.getLastIndex(list);
	}

	public static <T> List<T> listOf(T... tArr) {
		return CollectionsKt.listOf(tArr);
	}

	public static <T> List<T> listOfNotNull(T... tArr) {
		return CollectionsKt.listOfNotNull(tArr);
	}

	public static <T> List<T> mutableListOf(T... tArr) {
		return CollectionsKt.mutableListOf(tArr);
	}

	public static <T> List<T> asReversed(List<? extends T> list) {
		return CollectionsKt.asReversed(list);
	}

	public static void shuffle(){
		// The copy's name for Kotlin's argument-less throwIndexOverflow (inlined indexed loops call it).
		CollectionsKt.throwIndexOverflow();
	}
	/**
	 * Forwards to CollectionsKt.
	 */
	public static <T> int indexOfNth(Iterable<? extends T> iterable, int i) {
		return CollectionsKt.collectionSizeOrDefault(iterable, i);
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

	public static <T> boolean addAll(Collection<? super T> collection, T[] tArr) {
		return CollectionsKt.addAll(collection, tArr);
	}

	public static <T> Sequence<T> asSequence(Iterable<? extends T> iterable) {
		return CollectionsKt.asSequence(iterable);
	}

	public static <T> List<T> drop(List<? extends T> list, int i) {
		return CollectionsKt.drop(list, i);
	}

	public static <T> T last(List<? extends T> list) {
		return CollectionsKt.last(list);
	}

	/**
	 * Raw types. defaultValue is Kotlin's default mask, whose bits 2 to 64 stand for separator ", ",
	 * prefix "", postfix "", limit -1, truncated "..." and no transform.
	 */
	public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence charSequence, CharSequence charSequence2,
			CharSequence charSequence3, int i, CharSequence charSequence4, Function1 itemTransform,int defaultValue,Object i2) {
		return CollectionsKt.joinTo(iterable, appendable, (defaultValue & 2) != 0 ? ", " : charSequence,
				(defaultValue & 4) != 0 ? "" : charSequence2, (defaultValue & 8) != 0 ? "" : charSequence3,
				(defaultValue & 16) != 0 ? -1 : i, (defaultValue & 32) != 0 ? "..." : charSequence4,
				(defaultValue & 64) != 0 ? null : itemTransform);
	}

	public static <T> T single(List<? extends T> list) {
		return CollectionsKt.single(list);
	}
}
