/*
 * Drives two screens under Robolectric: the friend picker and the image viewer. The first test
 * saves the cached friend list through UserCache before it builds SelectFriendActivity, so the
 * list is in place when the activity is created. It then idles the main looper so the RecyclerView
 * has laid out its rows before one is read and tapped. The second test builds ImageScanActivity
 * once with no extras and once with two photo paths. It checks the pager's page count each time
 * and that a tap on a page finishes the activity.
 */
package com.elrivia.doctorletter.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.ui.activity.common.ImageScanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import app.messagetip.UserCache;

/** The screens the chat opens to pick a card and to look at images. */
@RunWith(RobolectricTestRunner.class)
public class PickerScreensTest {

    @Test
    public void selectFriendSortsTheFriendsAndReturnsTheTappedOne() {
        // The friends are saved out of name order, id 1 before id 2, so finding id 2's name at
        // position 0 shows that the screen sorts them rather than keeping the cache order.
        UserCache.saveFriendPinyinList(new ArrayList<>(Arrays.asList(friend(1, "Zed"), friend(2, "Amy"))));
        SelectFriendActivity select = Robolectric.buildActivity(SelectFriendActivity.class).setup().get();
        RecyclerView list = select.findViewById(R.id.chat_activity_recycler_view);
        // Idling runs the pending layout pass; before it, findViewHolderForAdapterPosition may
        // have no holder to return.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Amy", ((TextView) first.findViewById(R.id.friend_list_view_holder_name_tv)).getText().toString());

        // A tap must finish the screen with RESULT_OK and put the tapped FriendRaw under the
        // "data" extra as a Serializable, where the caller reads the pick.
        first.performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(2, ((FriendRaw) shadowOf(select).getResultIntent().getSerializableExtra("data")).getFriendId());
    }

    @Test
    public void imageScanPagesThroughItsPhotosAndATapCloses() {
        ImageScanActivity none = Robolectric.buildActivity(ImageScanActivity.class).setup().get();
        // Without the photo-list extra the adapter still exists and reports zero pages, so the
        // screen opens empty.
        assertEquals(0, ((ViewPager) none.findViewById(R.id.view_pager)).getAdapter().getCount());

        Intent intent = new Intent().putStringArrayListExtra(ImageScanActivity.KEY_PHOTO_LIST,
                new ArrayList<>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")));
        ImageScanActivity scan = Robolectric.buildActivity(ImageScanActivity.class, intent).setup().get();
        ViewPager pager = scan.findViewById(R.id.view_pager);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getAdapter().getCount());
        // The tap lands on the first page's view, and closing the screen is the expected response.
        pager.getChildAt(0).performClick();
        assertTrue(scan.isFinishing());
    }

    /**
     * Wraps a raw record that holds only an id and a nickname, which is all the sorting and the
     * result check read.
     */
    private static FriendWithPinyin friend(long id, String nickname) {
        FriendRaw raw = new FriendRaw();
        raw.setFriendId(id);
        raw.setFriendNickName(nickname);
        return new FriendWithPinyin(raw);
    }
}
