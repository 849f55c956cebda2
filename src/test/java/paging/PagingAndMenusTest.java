/*
 * Tests PagingController bound to the two pull-to-refresh views, and the click handling of
 * ChangeHeadDialog and MessageMenuPopup. The controller subclass answers each loadPage at once
 * through onPageLoaded with a one-item page, or an empty one when emptyPages is set. It also logs
 * "page/nextPage/refresh" into loads. The adapter writes into shown, so the list shows whether a
 * page replaced the data or was appended to it.
 */
package paging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;

import com.elrivia.doctorletter.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;
import ui.dialog.ChangeHeadDialog;
import ui.popup.MessageMenuPopup;

/** PagingController on a pull (ptr, SwipeRefreshLayout); ChangeHeadDialog, MessageMenuPopup. */
@RunWith(RobolectricTestRunner.class)
public class PagingAndMenusTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> shown = new ArrayList<>();
    private final List<String> loads = new ArrayList<>();
    private boolean emptyPages;
    private final PagingController<String> controller = new PagingController<String>() {
        // The page arrives before loadPage returns, so the assertions can run straight after the
        // pull with no looper idling.
        protected void loadPage(long page, long nextPage, boolean refresh) {
            loads.add(page + "/" + nextPage + "/" + refresh);
            PageResponse<List<String>, String> response = new PageResponse<List<String>, String>() {
                public boolean hasMore() { return true; }
                // The next page is the current page plus the number of items, so a one-item page 0
                // points to page 1.
                public long getNextPage() { return page + data.size(); }
                public List<String> getPageItems() { return data; }
            };
            response.setRefresh(refresh);
            response.setPage(nextPage);
            // Each item is named after the page asked for, for example "page0" for the first page.
            response.setData(emptyPages ? new ArrayList<>() : Arrays.asList("page" + nextPage));
            onPageLoaded(response);
        }
    };

    {
        // Field initializers and this block run in textual order, so the controller already exists
        // when its adapter is set.
        controller.setAdapter(new PagedAdapter<String>() {
            public int getCount() { return shown.size(); }
            public void replace(List<String> data) { shown.clear(); shown.addAll(data); }
            public void append(List<String> data) { shown.addAll(data); }
        });
    }

    @Test
    public void pullingThePtrLayoutReloadsTheFirstPage() {
        // "old" is stale content, and the refresh is expected to replace it instead of appending
        // to it.
        shown.add("old");
        PtrFrameLayout ptr = new PtrFrameLayout(activity);
        controller.bindPtrLayout(ptr);
        ptr.autoRefresh(true);
        // "0/0/true" means page 0, next page 0, as a refresh.
        assertEquals(Arrays.asList("0/0/true"), loads);
        assertEquals(Arrays.asList("page0"), shown);
    }

    @Test
    public void aPullThatComesBackEmptyClearsTheList() {
        shown.add("old");
        emptyPages = true;
        PtrFrameLayout ptr = new PtrFrameLayout(activity);
        controller.bindPtrLayout(ptr);
        ptr.autoRefresh(true);
        // An empty refresh still replaces the list, so the stale item goes and nothing takes its
        // place.
        assertEquals(Arrays.asList(), shown);
    }

    @Test
    public void swipingDownReloadsTheFirstPage() {
        // The anonymous subclass gives the test access to the protected drawChild.
        var swipe = new SwipeRefreshLayout(activity) {
            void endSpinner() { // frames of the spinner's animation; its end reports the pull
                Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
                for (int time = 0; time <= 1000; time += 500) {
                    drawChild(canvas, getChildAt(1), time);
                }
            }
        };
        swipe.addView(new View(activity));
        controller.bindSwipeRefresh(swipe);
        activity.setContentView(swipe);
        // Idling settles the newly set content view before any touch events arrive.
        shadowOf(Looper.getMainLooper()).idle();
        // The gesture is a press at y 10, moves to y 250 and 500, and a release at y 750, 50 ms
        // apart. This is a long downward drag that is expected to trigger a refresh once the
        // spinner ends.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], 50, i == 0 ? 10 : i * 250, 0));
        }
        swipe.endSpinner();
        assertEquals(Arrays.asList("0/0/true"), loads);
        assertEquals(Arrays.asList("page0"), shown);
    }

    @Test
    public void changeHeadDialogActsOnlyOnItsActionEntry() {
        List<View> clicked = new ArrayList<>();
        ChangeHeadDialog dialog = new ChangeHeadDialog(activity, "Title", "Change it?", "Change", clicked::add);
        dialog.show();
        // Cancel is expected to dismiss the dialog without calling the action listener.
        dialog.findViewById(R.id.tv_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, clicked.size());
        dialog.show();
        // tv_3 is the action entry; clicking it dismisses the dialog and passes the clicked view
        // to the listener once.
        dialog.findViewById(R.id.tv_3).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, clicked.size());
    }

    @Test
    public void messageMenuRunsEachEntryAndHidesTheMissingOne() {
        List<String> ran = new ArrayList<>();
        MessageMenuPopup both = new MessageMenuPopup(activity, () -> ran.add("copy"), () -> ran.add("delete"));
        both.getContentView().findViewById(R.id.tv_copy).performClick();
        both.getContentView().findViewById(R.id.tv_delete).performClick();
        assertEquals(Arrays.asList("copy", "delete"), ran);

        // Passing null for the copy action is expected to hide both the copy entry and its
        // divider.
        View onlyDelete = new MessageMenuPopup(activity, null, () -> ran.add("delete")).getContentView();
        assertEquals(View.GONE, onlyDelete.findViewById(R.id.tv_copy).getVisibility());
        assertEquals(View.GONE, onlyDelete.findViewById(R.id.v_divider).getVisibility());
    }
}
