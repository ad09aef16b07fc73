/*
 * Null-tolerant size and emptiness checks, plus a groupBy that splits a collection into lists of
 * items the comparator calls equal.
 */
package com.galvivo.utils.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

public final class CollectionUtil {
    public static int size(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }

    public static boolean isEmpty(Collection<?> collection) {
        return size(collection) <= 0;
    }

    /**
     * Each item is compared with the first element of each existing group, in order. It joins the
     * first match, or else starts a new group. Groups keep first-appearance order; for example,
     * [1,2,3,4] with a parity comparator gives [[1,3],[2,4]]. A null collection throws
     * NullPointerException.
     */
    public static <T> List<List<T>> groupBy(Collection<T> list, Comparator<? super T> comparator) {
        List<List<T>> ret = new ArrayList<>();
        for (T t : list) {
            boolean flag = false;
            for (List<T> ts : ret) {
                if (comparator.compare(t, ts.get(0)) == 0) {
                    ts.add(t);
                    flag = true;
                    break;
                }
            }
            if (!flag) {
                List<T> newList = new ArrayList<>();
                newList.add(t);
                ret.add(newList);
            }
        }
        return ret;
    }

    public interface MergeSorter<V, T> extends Merger<V, T>, Comparator<V> {
    }

    public interface Converter<V, T> {
    }

    public interface Merger<V, T> {
    }
}
