package merge;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public abstract class CollectionMerger<T, K> {

    protected abstract boolean matches(T item, K detail);

    /**
     * Build supported data item.
     *
     * @param item The existed item, may null
     * @param detail New item detail
     * @return Supported item
     */
    protected abstract T buildItem(@Nullable T item, K detail);

    /**
     * Apply changes to old list
     *
     * @param result The new compose result
     * @param oldList The old List
     */
    protected abstract void applyChanges(ArrayList<T> result, Collection<T> oldList);

    /**
     * <p>
     *     Merge list
     * </p>
     * @param oldList Old supported list
     * @param newList New item detail list
     */
    public synchronized void merge(Collection<T> oldList, Collection<K> newList) {
        ArrayList<T> result = new ArrayList<>();
        for (K detail : newList) {
            boolean found = false;
            Iterator<T> it = oldList.iterator();
            while (it.hasNext()) {
                T item = it.next();
                if (matches(item, detail)) {
                    found = true;
                    result.add(buildItem(item, detail));
                    it.remove();
                    break;
                }
            }
            if (!found) {
                T item = buildItem(null, detail);
                result.add(item);
            }
        }
        applyChanges(result, oldList);
    }

}
