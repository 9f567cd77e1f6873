/*
 * Checks, under Robolectric, how the BaseQuickAdapter family lays out rows for the app's adapters.
 * It covers a section adapter (ChooseDeviceAdapter) with an added header view, that adapter's span
 * sizes in a three-column grid and its empty view, and a two-level multi-item tree built from
 * AbstractExpandableItem floors and rows. Each test starts from the activity that setUp builds,
 * whose content is a single RecyclerView. The test then attaches a layout manager and an adapter
 * and adds header or empty views. Finally it idles the main looper so the RecyclerView lays out
 * its rows before positions, view types and view holders are checked.
 */
package com.ralralio.homecontroller.scenesetting.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.scenesetting.bean.ChooseDeviceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list rules the screens' adapters rest on: positions handed to item clicks and to
 * expand/collapse when the list has a header view, section rows, full-width rows in a grid, the
 * empty view, item types of multi-item lists, and expandable rows.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickAdapterTest {

    /**
     * Rebuilt by setUp before each test, so no adapter, layout manager or header view carries over
     * from one test to the next.
     */
    private Activity activity;
    private RecyclerView recyclerView;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so the RecyclerView set as
        // its content has a window to lay out in.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        // MATCH_PARENT in both directions gives the list the activity's whole size, so rows really
        // get created and findViewHolderForAdapterPosition can return them.
        activity.setContentView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Runs every task queued on the main looper; with Robolectric's paused looper, adapter
     * notifications and layout passes wait there until this is called.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * One section header, marked by true, followed by two devices; wrapped in an ArrayList because
     * the fixed-size Arrays.asList view rejects adds and removes.
     */
    private static List<ChooseDeviceBean> floorWithTwoDevices() {
        return new ArrayList<>(Arrays.asList(new ChooseDeviceBean(true, "Floor 1"),
                new ChooseDeviceBean(false, "Lamp"), new ChooseDeviceBean(false, "Heater")));
    }

    private ChooseDeviceAdapter sectionAdapter(List<ChooseDeviceBean> data) {
        return new ChooseDeviceAdapter(android.R.layout.simple_list_item_1, android.R.layout.simple_list_item_2, data);
    }

    @Test
    public void itemClickGivesTheDataPositionBelowAHeaderView() {
        List<ChooseDeviceBean> data = floorWithTwoDevices();
        ChooseDeviceAdapter adapter = sectionAdapter(data);
        // Holds the position and the item the listener receives; an array because the lambda can
        // only capture effectively final locals.
        Object[] clicked = new Object[2];
        adapter.setOnItemClickListener((a, view, position) -> {
            clicked[0] = position;
            clicked[1] = a.getData().get(position);
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // The header is added after setAdapter, so the adapter notifies the RecyclerView of the
        // insert; idle() then lets the new layout happen.
        adapter.addHeaderView(new TextView(activity));
        idle();

        // One header view plus three data items gives 1 + 3 = 4 adapter positions.
        assertEquals(4, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.HEADER_VIEW, adapter.getItemViewType(0));
        assertEquals(BaseSectionQuickAdapter.SECTION_HEADER_VIEW, adapter.getItemViewType(1));
        assertEquals(0, adapter.getItemViewType(2));

        // Adapter position 3 is the Heater row: the header is at 0, Floor 1 at 1 and Lamp at 2.
        recyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();

        // The listener gets 3 minus the one header row, so 2, which indexes getData() directly and
        // yields the same Heater object.
        assertEquals(2, clicked[0]);
        assertSame(data.get(2), clicked[1]);
    }

    @Test
    public void headerAndSectionRowsTakeAWholeGridRow() {
        ChooseDeviceAdapter adapter = sectionAdapter(floorWithTwoDevices());
        GridLayoutManager grid = new GridLayoutManager(activity, 3);
        recyclerView.setLayoutManager(grid);
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(new TextView(activity));
        idle();

        // The adapter installs its own SpanSizeLookup once it is attached to a grid: the header
        // and section rows span all 3 columns, and device rows take 1.
        GridLayoutManager.SpanSizeLookup spans = grid.getSpanSizeLookup();
        assertEquals(3, spans.getSpanSize(0));
        assertEquals(3, spans.getSpanSize(1));
        assertEquals(1, spans.getSpanSize(2));
    }

    @Test
    public void emptyViewIsTheOnlyRowWhileThereIsNoData() {
        ChooseDeviceAdapter adapter = sectionAdapter(new ArrayList<>());
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(new TextView(activity));
        // With no data and an empty view set, the empty view replaces every row, the header
        // included, so the count is 1.
        adapter.setEmptyView(new TextView(activity));
        idle();

        assertEquals(1, adapter.getItemCount());
        assertEquals(BaseQuickAdapter.EMPTY_VIEW, adapter.getItemViewType(0));

        // Once data arrives, the empty view drops out and the header comes back: 1 header + 3
        // items = 4.
        adapter.setNewData(floorWithTwoDevices());
        assertEquals(4, adapter.getItemCount());
    }

    // ---- a floor tree shaped like the grouping screens' lists: floors (type 1) holding rows
    // (type 2) that are expandable themselves but have no sub items

    static class Floor extends AbstractExpandableItem<Row> implements MultiItemEntity {
        /**
         * Floors sit at level 0 of the tree and rows at level 1.
         */
        @Override
        public int getLevel() {
            return 0;
        }

        @Override
        public int getItemType() {
            return 1;
        }
    }

    static class Row extends AbstractExpandableItem<Object> implements MultiItemEntity {
        @Override
        public int getLevel() {
            return 1;
        }

        @Override
        public int getItemType() {
            // Type 2 maps to simple_list_item_2, whose text2 view the expandAll test looks for.
            return 2;
        }
    }

    /**
     * Picks each row's layout from its item type, using the table that addItemType fills.
     */
    static class TreeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
        TreeAdapter(List<MultiItemEntity> data) {
            super(data);
            // A layout has to be registered for each item type before any row of that type is
            // created.
            addItemType(1, android.R.layout.simple_list_item_1);
            addItemType(2, android.R.layout.simple_list_item_2);
        }

        /**
         * Binding is left empty, because the tests only check row counts, order, types and which
         * layout was inflated.
         */
        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        }
    }

    /**
     * A new floor starts collapsed; its sub rows are kept on the floor, not in the adapter's data.
     */
    private static Floor floor(int rows) {
        Floor floor = new Floor();
        for (int i = 0; i < rows; i++) {
            floor.addSubItem(new Row());
        }
        return floor;
    }

    @Test
    public void expandAndCollapseAtAdapterPositionsChangeTheRowCount() {
        Floor first = floor(2);
        Floor second = floor(1);
        // The data holds only the two floors; sub rows enter getData() only when their floor is
        // expanded.
        TreeAdapter adapter = new TreeAdapter(new ArrayList<>(Arrays.asList(first, second)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        adapter.addHeaderView(new TextView(activity));
        idle();

        // adapter position 1 is the first floor, below the header row
        assertEquals(2, adapter.expand(1));
        // expand put the first floor's two rows right after it: 1 header + 2 floors + 2 rows = 5.
        assertEquals(5, adapter.getItemCount());
        // Data index 2 is the second sub row, so expand took the header-adjusted position and
        // inserted the sub rows in order.
        assertSame(first.getSubItems().get(1), adapter.getData().get(2));
        assertEquals(2, adapter.getItemViewType(2));
        // Expanding a floor that is already open adds nothing and returns 0.
        assertEquals(0, adapter.expand(1));

        // collapse removes the same two rows and returns how many it removed, which leaves 1
        // header + 2 floors = 3.
        assertEquals(2, adapter.collapse(1));
        assertEquals(3, adapter.getItemCount());
        assertEquals(Arrays.asList(first, second), adapter.getData());
    }

    @Test
    public void expandAllOpensEveryFloorInOrder() {
        Floor first = floor(2);
        Floor second = floor(1);
        TreeAdapter adapter = new TreeAdapter(new ArrayList<>(Arrays.asList(first, second)));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        // Expanded before the first layout, so the rows are created from the already expanded
        // data.
        adapter.expandAll();
        idle();

        // Each floor is followed by its own rows, in sub item order.
        assertEquals(Arrays.asList(first, first.getSubItems().get(0), first.getSubItems().get(1),
                second, second.getSubItems().get(0)), adapter.getData());
        // each item type got its own layout
        assertNotNull(recyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(android.R.id.text2));
        // Position 0 is a floor, inflated from simple_list_item_1, which has no text2 view.
        assertNull(recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(android.R.id.text2));
    }
}
