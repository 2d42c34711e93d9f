/*
 * Exercises the recycler adapter's row model by counting rows and view types as an empty view,
 * headers, data and footers are added and removed. It then binds one row and taps it through a
 * RecyclerView touch listener. Both convert and the click callback receive the data position,
 * which is the adapter position minus the header count. TextAdapter writes "position:item" into
 * the platform's simple list row, so the bound position can be read back from the text.
 */
package com.teldadex.sdk.uikit.common.ui.recyclerview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teldadex.sdk.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.teldadex.sdk.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.teldadex.sdk.uikit.common.ui.recyclerview.listener.OnItemClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.teldadex.zhihui.AndroidHostRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(AndroidHostRunner.class)
@Config(application = android.app.Application.class)
public class BaseQuickAdapterTest {

    private Activity activity;
    private RecyclerView recyclerView;
    private TextAdapter adapter;

    /**
     * Starts with null data and the platform's one-line list layout; convert's text makes the
     * position it was given visible to the assertions.
     */
    static class TextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
        TextAdapter(RecyclerView recyclerView) {
            super(recyclerView, android.R.layout.simple_list_item_1, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item, int position, boolean isScrolling) {
            helper.setText(android.R.id.text1, position + ":" + item);
        }
    }

    @Before
    public void setUp() {
        // A real Activity gives the views a themed context, and the layout manager is set before
        // the adapter so the list can lay out rows in the tap test.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new TextAdapter(recyclerView);
        recyclerView.setAdapter(adapter);
    }

    @Test
    public void rowsAreHeaderDataFooterAndEmptyViewOnlyWithoutData() {
        adapter.setEmptyView(new View(activity));
        adapter.addHeaderView(new TextView(activity));
        // Without data, the empty view hides the header: the only row is the empty view, with type
        // EMPTY_VIEW at position 0.
        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));
        // Letting the header show alongside the empty view gives 2 rows.
        adapter.setHeaderAndEmpty(true);
        assertEquals(2, adapter.getItemCount());

        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        adapter.addFooterView(new TextView(activity));
        // Once data exists the empty view no longer counts: 1 header + 3 items + 1 footer = 5,
        // with the footer at 1 + 3 = 4.
        assertEquals(5, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(BaseQuickAdapter.FOOTER_VIEW, adapter.getItemViewType(4));

        // remove takes a data position, so "a" goes rather than the header.
        adapter.remove(0);
        assertEquals(Arrays.asList("b", "c"), adapter.getData());
        // Position 2 is past the two remaining items, and getItem returns null there instead of
        // throwing.
        assertNull(adapter.getItem(2));
        adapter.removeAllHeaderView();
        adapter.removeAllFooterView();
        // With headers and footers gone, the count equals the data size, 2.
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void convertGetsTheDataPositionAndTapsReportIt() {
        adapter.addHeaderView(new TextView(activity));
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b")));
        FrameLayout parent = new FrameLayout(activity);
        // With one header, adapter position 2 is the data item "b", so convert receives 2 - 1 = 1
        // and writes "1:b".
        BaseViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(2));
        adapter.onBindViewHolder(holder, 2);
        assertEquals("1:b", ((TextView) holder.getView(android.R.id.text1)).getText().toString());
        holder.setVisible(android.R.id.text1, false);
        // setVisible(false) yields GONE rather than INVISIBLE.
        assertEquals(View.GONE, holder.getView(android.R.id.text1).getVisibility());

        final List<Integer> clicked = new ArrayList<>();
        // This listener is attached to the RecyclerView as an item-touch listener, so a click is
        // reported only from the touch events dispatched below.
        recyclerView.addOnItemTouchListener(new OnItemClickListener<TextAdapter>() {
            @Override
            public void onItemClick(TextAdapter adapter, View view, int position) {
                clicked.add(position);
            }
        });
        // Attaching, then measuring and laying out at exactly 480x800, creates child views with
        // real bounds; without the layout, getChildAt would find no rows to tap.
        activity.setContentView(recyclerView);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        // Child 0 is the header, 1 is "a" and 2 is "b"; the tap lands at the vertical middle of
        // "b".
        View secondRow = recyclerView.getChildAt(2);
        float y = secondRow.getTop() + secondRow.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // A down and an up at the same point 10 ms apart form a tap; the expected report is data
        // position 1, which is adapter position 2 minus the single header.
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 10, y, 0));
        assertEquals(Arrays.asList(1), clicked);
    }
}
