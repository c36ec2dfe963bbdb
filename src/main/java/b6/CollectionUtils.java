package b6;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import h6.ItemTransform;
import l6.ItemSequence;

/**
 * A static facade: every method forwards to a helper class and adds no checks of its own.
 */
public final class CollectionUtils extends CollectionsBase {
	public static <T> List<T> plus(Collection<? extends T> collection, Iterable<? extends T> iterable) {
		return CollectionsBase.plus(collection, iterable);
	}

	public static <T> List<T> plusElement(Collection<? extends T> collection, T t10) {
		return CollectionsBase.plusElement(collection, t10);
	}

	public static <T> T first(Iterable<? extends T> iterable) {
		return CollectionsBase.first(iterable);
	}

	public static <T> List<T> toMutableList(Iterable<? extends T> iterable) {
		return CollectionsBase.toMutableList(iterable);
	}

	public static <T> List<T> toList(Collection<? extends T> collection) {
		return CollectionsBase.toList(collection);
	}

	public static <T> Set<T> toSet(Iterable<? extends T> iterable) {
		return CollectionsBase.toSet(iterable);
	}

	public static <T> List<T> singletonList(T t10) {
		return SingletonLists.singletonList(t10);
	}

	/**
	 * Takes a raw List and Comparable. The two trailing arguments are forwarded unchanged.
	 */
	public static int binarySearch (List list, Comparable comparable, int i, int i2, int defaultValue,Object i3) {
		return ListHelpers.binarySearch(list, comparable, i, i2, defaultValue,i3);
	}

	public static <T> List<T> emptyList() {
		return ListHelpers.emptyList();
	}

	public static <T> int lastIndex(List<? extends T> list) {
		return ListHelpers.lastIndex(list);
	}

	public static <T> List<T> listOf(T... tArr) {
		return ListHelpers.listOf(tArr);
	}

	public static <T> List<T> listOfNotNull(T... tArr) {
		return ListHelpers.listOfNotNull(tArr);
	}

	public static <T> List<T> mutableListOf(T... tArr) {
		return ListHelpers.mutableListOf(tArr);
	}

	public static <T> List<T> asReversed(List<? extends T> list) {
		return ListHelpers.asReversed(list);
	}

	public static void shuffle(){
		ListHelpers.shuffle();
	}
	/**
	 * Forwards to UniqueFiles.
	 */
	public static <T> int indexOfNth(Iterable<? extends T> iterable, int i) {
		return UniqueFiles.indexOfNth(iterable, i);
	}

	public static <T extends Comparable<? super T>> void sort(List<T> list) {
		ListSorter.sort(list);
	}

	/**
	 * Both addAll overloads, for an Iterable or an array, forward to IndentChars.
	 */
	public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> iterable) {
		return IndentChars.addAll(collection, iterable);
	}

	public static <T> boolean addAll(Collection<? super T> collection, T[] tArr) {
		return IndentChars.addAll(collection, tArr);
	}

	public static <T> ItemSequence<T> asSequence(Iterable<? extends T> iterable) {
		return CollectionsBase.asSequence(iterable);
	}

	public static <T> List<T> drop(List<? extends T> list, int i) {
		return CollectionsBase.drop(list, i);
	}

	public static <T> T last(List<? extends T> list) {
		return CollectionsBase.last(list);
	}

	/**
	 * Raw types. All ten arguments are forwarded in order, and the result is whatever the helper
	 * returns.
	 */
	public static Appendable joinTo(Iterable iterable, Appendable appendable, CharSequence charSequence, CharSequence charSequence2,
			CharSequence charSequence3, int i, CharSequence charSequence4, ItemTransform itemTransform,int defaultValue,Object i2) {
		return CollectionsBase.joinTo(iterable, appendable, charSequence, charSequence2, charSequence3, i,
				charSequence4, itemTransform,defaultValue,i2);
	}

	public static <T> T single(List<? extends T> list) {
		return CollectionsBase.single(list);
	}
}
