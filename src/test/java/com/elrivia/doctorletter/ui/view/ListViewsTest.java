/*
 * Checks the friend index and two custom views without starting any of the app's activities. The
 * sorting and the IndexTable are tested as plain objects. SectionHeaderDecoration is attached to a
 * RecyclerView of four fixed 50-pixel rows and checked through the child positions and the
 * drawText calls caught by a canvas subclass. FlowLayout is measured and laid out by hand, and
 * GiftPagerAdapter is placed in a ViewPager to see which page views stay attached. Both index
 * tests use the same sectionsAandC table, which starts sections at positions 0 and 2.
 */
package com.elrivia.doctorletter.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.bean.FriendWithPinyin;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.ui.view.gift.GiftPagerAdapter;
import com.elrivia.doctorletter.ui.view.index.IndexTable;
import com.elrivia.doctorletter.ui.view.index.PinyinComparator;
import com.elrivia.doctorletter.ui.view.index.SectionHeaderDecoration;
import com.elrivia.doctorletter.ui.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Friend index (pinyin order, letters, section headers), FlowLayout, gift pager. */
@RunWith(RobolectricTestRunner.class)
public class ListViewsTest {
    /**
     * A bare platform activity, built for each test instance, gives the context and takes the
     * content view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void chineseAndLatinNamesSortByPinyinWithHashLastAndIndexByLetter() {
        List<FriendWithPinyin> friends = new ArrayList<>();
        for (String name : new String[]{"张三", "123", "bob", "李四", "Alice"}) {
            FriendRaw raw = new FriendRaw();
            raw.setFriendNickName(name);
            friends.add(new FriendWithPinyin(raw));
        }
        // A friend with no raw record has a null pinyin; it sorts after the letter names and
        // before names that start with a non-letter, which get a "#" prefix.
        friends.add(new FriendWithPinyin());
        Collections.sort(friends, new PinyinComparator());
        assertEquals(Arrays.asList("ALICE", "BOB", "LISI", "ZHANGSAN", null, "#123"),
                friends.stream().map(FriendWithPinyin::getPinyin).collect(Collectors.toList()));

        IndexTable table = sectionsAandC();
        // After fillGaps, position 1 maps to section 0 and position 3 to section 2, and position
        // 3's title is C.
        table.fillGaps();
        assertEquals(0, table.getSectionForPosition(1));
        assertEquals(2, table.getSectionForPosition(3));
        assertEquals("C", table.getSectionTitle(3));
    }

    private static IndexTable sectionsAandC() {
        IndexTable table = new IndexTable();
        // reset clears the table first; then positions 0 and 2 are marked as the starts of
        // sections.
        table.reset();
        table.setSection(0, 0);
        table.setSection(2, 2);
        return table;
    }

    @Test
    public void sectionHeadersLeaveRoomAndDrawTheirLetters() {
        SectionHeaderDecoration decoration = new SectionHeaderDecoration(activity);
        decoration.setIndexTable(sectionsAandC());
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.addItemDecoration(decoration);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(activity);
                item.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(item) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {}
            public int getItemCount() { return 4; }
        });
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        // The header height is the px44 dimension. Row 0 sits one header down, and row 2, a
        // section start, begins one header below the bottom of row 1.
        int header = activity.getResources().getDimensionPixelOffset(R.dimen.px44);
        assertEquals(header, list.getChildAt(0).getTop());
        assertEquals(header, list.getChildAt(2).getTop() - list.getChildAt(1).getBottom());
        List<String> titles = new ArrayList<>();
        // The canvas subclass records each string passed to drawText instead of drawing it, so the
        // list shows that headers are drawn only for the two section starts, A and C.
        list.draw(new Canvas(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                titles.add(text);
            }
        });
        assertEquals(Arrays.asList("A", "C"), titles);
    }

    @Test
    public void flowLayoutWrapsChildrenThatDoNotFitTheWidth() {
        FlowLayout flow = new FlowLayout(activity);
        for (int i = 0; i < 3; i++) {
            flow.addView(new View(activity), new ViewGroup.MarginLayoutParams(40, 10));
        }
        // The width is exactly 100 and the height is unspecified. Two 40-wide children fit on the
        // first row, at 0 and 40, but the third would end at 120. It wraps to a second row at top
        // 10, which makes the measured height 20.
        flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(20, flow.getMeasuredHeight());
        flow.layout(0, 0, 100, 20);
        assertEquals(40, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(10, flow.getChildAt(2).getTop());
    }

    @Test
    public void giftPagerShowsOnePagePerGiftAndDropsPagesLeftBehind() {
        List<GiftRaw> gifts = new ArrayList<>();
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            gifts.add(new GiftRaw());
            pages.add(new View(activity));
        }
        GiftPagerAdapter adapter = new GiftPagerAdapter();
        adapter.setGifts(gifts, pages);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to page 2 without animation puts page 0 outside the pager's default offscreen
        // limit of one page, so its view is removed, while page 2's view is attached to the pager.
        pager.setCurrentItem(2, false);
        assertNull(pages.get(0).getParent());
        assertSame(pager, pages.get(2).getParent());
    }
}
