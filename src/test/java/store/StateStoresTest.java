/*
 * Tests three small state helpers. CollectionMerger rebuilds a list from details while reusing
 * matched old items. FlagStore keeps per-class flags that can be set exclusively. ReadStateMap
 * keeps read states with a mark-only-unread operation. Each test drives one sequence of calls and
 * checks the resulting state.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import merge.CollectionMerger;
import readstate.ReadStateMap;
import route.FlagStore;

@RunWith(RobolectricTestRunner.class)
public class StateStoresTest {

    @Test
    public void mergeKeepsMatchedItemsAddsNewOnesAndHandsBackTheRest() {
        StringBuilder kept = new StringBuilder("kept");
        List<StringBuilder> old = new ArrayList<>(Arrays.asList(kept, new StringBuilder("gone")));
        List<List<StringBuilder>> applied = new ArrayList<>();
        // merge walks the details in order and looks for an old item that matches each one. The
        // match, or null, goes to buildItem. applyChanges then receives the new list and the old
        // items nothing matched. Here "new" matches nothing and becomes a fresh builder. "kept"
        // matches kept, which becomes "kept+" as the same object, and "gone" is left over.
        new CollectionMerger<StringBuilder, String>() {
            protected boolean matches(StringBuilder item, String detail) {
                return item.toString().startsWith(detail);
            }
            protected StringBuilder buildItem(StringBuilder item, String detail) {
                return item != null ? item.append('+') : new StringBuilder(detail);
            }
            protected void applyChanges(ArrayList<StringBuilder> result, Collection<StringBuilder> oldList) {
                applied.add(result);
                applied.add(new ArrayList<>(oldList));
            }
        }.merge(old, Arrays.asList("new", "kept"));
        assertEquals("[new, kept+]", applied.get(0).toString());
        assertSame(kept, applied.get(0).get(1));
        assertEquals("[gone]", applied.get(1).toString());
    }

    @Test
    public void exclusiveFlagAndOnlyUnreadClearOneAndSetTheOthers() {
        FlagStore flags = FlagStore.getInstance();
        // The first lookup of a key gives false and is expected to register it with the store.
        assertFalse(flags.getFlag(String.class, "a"));
        flags.getFlag(String.class, "b");
        // resetAll and setExclusive together set every registered key of String.class to true
        // except "b", which is left false.
        flags.resetAll(String.class);
        flags.setExclusive(String.class, "b");
        assertTrue(flags.getFlag(String.class, "a"));
        assertFalse(flags.getFlag(String.class, "b"));
        // Flags are kept per class, so "a" under Integer.class is untouched by String.class
        // changes.
        assertFalse(flags.getFlag(Integer.class, "a"));

        ReadStateMap states = new ReadStateMap();
        // ReadStateMap follows the same pattern: a lookup registers the key, and markOnlyUnread
        // sets every other registered key read.
        assertFalse(states.isRead("x"));
        states.isRead("y");
        states.markOnlyUnread("y");
        assertTrue(states.isRead("x"));
        assertFalse(states.isRead("y"));
    }
}
