/*
 * Shows a home's rooms in a vertical list that the user reorders by dragging, then sends the new
 * order to the server. The room list, home id and optional floor id arrive in the launching
 * intent, and onCreate reads them before calling initView, because initView hands the list to the
 * adapter. As a row is dragged past its neighbours, the ItemTouchHelper callback swaps entries in
 * xLinkRooms. The confirm button calls tosave, which reads the adapter's rows in order, turns
 * their ids into a JSON array and posts it. On success the activity returns RESULT_OK and closes.
 */
package com.ralralio.homecontroller.aboutadd;

import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.aldevia.restful.XLinkRestfulError;

import com.google.gson.Gson;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.aboutadd.adapter.SortingRoomAdapter;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.PhnixService;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.retrofitinterface.phnixbean.BaseAppHttpResult;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.JTools;
import com.ralralio.homecontroller.utils.PhnixYunNetworkUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;

import java.util.ArrayList;
import java.util.Collections;

@NavigationActivity.ActivityParams(layout = R.layout.activity_sortingroom, mode = 3, title = R.string.room_sort)
public class SortingRoomActivity extends NavigationActivity {
    private static final String TAG = "房间排序测试";
    private SortingRoomAdapter sortingRoomAdapter;
    private RecyclerView roomRv;
    /**
     * Rooms in their current order. onMove rearranges this list in place while a row is being
     * dragged.
     */
    private ArrayList<XLinkService.HomesResponse.Home.Zones> xLinkRooms;
    public String homeId;
    /**
     * Floor id from the intent. It is -1 when the extra was absent, and tosave then leaves the
     * request's id unset.
     */
    private int floorId;

    public void initView() {
        roomRv = findViewById(R.id.activity_sortingroom_rv);
        // The callback controls how rows may move, keeps xLinkRooms in step with each move, and
        // colours the row being handled.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void clearView(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Puts back the white background once the row is released, undoing the grey from
                // onSelectedChanged, so that a recycled row does not keep the highlight.
                viewHolder.itemView.setBackgroundColor(Color.WHITE);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                //不支持长按拖拽
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                //是否支持侧滑
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
                // Any state other than idle means the row is being handled, here by a drag, so it
                // turns grey until clearView resets it.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    //被选中时，背景改为灰色
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
            }

            @Override
            public int getMovementFlags(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder) {

                //是否支持上下左右拖拽
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    //通过 Callback.makeMovementFlags(dragFlags, swipeFlags) 这么一个静态方法
                    // 将上下或者左右的各种拖拽方向集合返回给系统识别 ，这里是同时包含了上下左右四个方向的拖动
                    return makeMovementFlags(dragFlags, swipeFlags);
                } else {
                    //我们设置只支持上下两个方向的拖拽：
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                    //不需要侧滑：
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }
            }

            @Override
            public boolean onMove(@androidx.annotation.NonNull RecyclerView recyclerView, @androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, @androidx.annotation.NonNull RecyclerView.ViewHolder target) {
                //拖动时不断的调用，可以对两位置之间的数据交换
                final int fromPosition = viewHolder.getAdapterPosition();//得到拖动 item的position
                final int toPosition = target.getAdapterPosition();//得到目标 item的position
                new StringBuilder().append("onMove: fromPosition = ").append(fromPosition).append(", toPosition = ").append(toPosition);
                // 改变数据源
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的position位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(xLinkRooms, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(xLinkRooms, i, i - 1);
                    }
                }
                //更新Adapter
                sortingRoomAdapter.notifyItemMoved(fromPosition, toPosition);
                // Returning true accepts the move, so ItemTouchHelper goes on tracking the row at
                // its new position.
                return true;
            }

            // 侧滑不做处理
            @Override
            public void onSwiped(@androidx.annotation.NonNull RecyclerView.ViewHolder viewHolder, int i) {
            }

        });
        sortingRoomAdapter = new SortingRoomAdapter(itemTouchHelper);
        // A vertical linear list, which makes getMovementFlags allow only up and down drags.
        roomRv.setLayoutManager(new LinearLayoutManager(this));
        roomRv.setAdapter(sortingRoomAdapter);
        sortingRoomAdapter.setNewData(xLinkRooms);
        // The helper is attached after the layout manager and adapter are in place, so that drags
        // act on the populated list.
        itemTouchHelper.attachToRecyclerView(roomRv);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        homeId = getIntent().getStringExtra("homeid");
        // An unchecked cast of the serialized room list. If the extra is missing, this is null.
        xLinkRooms = (ArrayList<XLinkService.HomesResponse.Home.Zones>) getIntent().getSerializableExtra("roomlist");
        floorId = getIntent().getIntExtra("floorId", -1);
        // The confirm button in the title bar starts the save.
        setRightText(R.string.confirm, v -> tosave());
        initView();
    }

    public void tosave() {
        // When there are no rooms, nothing is sent and the screen stays open.
        if (sortingRoomAdapter.getData() == null || sortingRoomAdapter.getData().size() == 0) {
            return;
        }
        PhnixService.AddOrUpdateFamilyRoomRequest addOrUpdateFamilyRoomRequest = new PhnixService.AddOrUpdateFamilyRoomRequest();
        addOrUpdateFamilyRoomRequest.homeId = homeId;
        addOrUpdateFamilyRoomRequest.userId = UserManager.getInstance().getUser_id();
        // The id is set only when a floor id was passed in.
        if (floorId != -1) {
            addOrUpdateFamilyRoomRequest.id = floorId;
        }
        String[] list = new String[sortingRoomAdapter.getData().size()];
        for (int i = 0; i < sortingRoomAdapter.getData().size(); i++) {
            // Ids are collected in the order shown on screen, so this array position is the room's
            // new rank.
            list[i] = sortingRoomAdapter.getData().get(i).id;
        }
        // For example, ids a, b and c in that order become the JSON text ["a","b","c"].
        addOrUpdateFamilyRoomRequest.information = new Gson().toJson(list);
        // The loading dialog is handed to enqueue together with the request.
        loadingDialog = DialogUtil.showLoadingDialog(this);
        new StringBuilder().append("tosave: ").append(JTools.toJson(addOrUpdateFamilyRoomRequest));
        XLinkNetworkUtil.enqueue(PhnixYunNetworkUtil.getHttpRestService(PhnixService.class).addOrUpdatFamilyRoomInfo(addOrUpdateFamilyRoomRequest)
                , new XLinkNetworkUtil.XLinkCallResponse<BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean>>() {

                    @Override
                    public void onSucceed(BaseAppHttpResult<PhnixService.UserFamilyRoomInfoBean> deleteDeviceGroupResponseXLinkResponseWrapper) {
                        // RESULT_OK tells the caller that the new order was saved.
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                    }
                }, loadingDialog, true);
    }

}
