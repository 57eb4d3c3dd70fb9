package app.collect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.sequences.Sequence;

public abstract class CollectionUtils {

  /**
   * Copies the items of a sequence into a list. An empty sequence gives the shared empty list,
   * a sequence of one item gives a single-item list.
   *
   * @param collection input collection
   * @return list holding the items of the collection
   */
  public static List toList(final Sequence collection) {
    // An empty sequence returns the shared empty list, so callers must not add to the result.
    Iterator iterator = collection.iterator();
    if (!iterator.hasNext())
      return EmptyList.INSTANCE;

    Object firstItem = iterator.next();
    if (!iterator.hasNext()) {

      /* SINGLETON COLLECTION */
      return CollectionsKt.listOf(firstItem);
    }

    // Only sequences of two or more items get a fresh ArrayList that the caller may modify.
    List result = new ArrayList();
    result.add(firstItem);
    while (iterator.hasNext())
      result.add(iterator.next());

    return result;
  }

}
