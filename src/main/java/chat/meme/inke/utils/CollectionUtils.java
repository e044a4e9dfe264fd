/*
 * Empty checks that treat null the same as an empty collection or SparseArray.
 */
package chat.meme.inke.utils;

import android.util.SparseArray;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    /**
     * True for a null list as well as an empty one.
     */
    public static boolean isListEmpty(List list) {
        return isCollectionEmpty(list);
    }

    public static boolean isCollectionEmpty(Collection collection) {
        if (collection == null || collection.isEmpty() || collection.size() == 0) {
            return true;
        }

        return false;
    }

    public static boolean isSparseArrayEmpty(SparseArray array) {
        if (array == null || array.size() == 0) {
            return true;
        }

        return false;
    }
}
