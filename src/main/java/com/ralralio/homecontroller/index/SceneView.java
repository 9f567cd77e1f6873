/*
 * Shows the current home's scenes in three tabs (timed, click-to-run and smart) and lets the user
 * create, run, toggle and delete them. setData fetches every scene of the home in one request and
 * sorts the scenes into three per-tab lists. situatuinList is the one list bound to the adapter,
 * and switching tabs by checkbox or horizontal swipe copies one per-tab list into it. Header and
 * footer views open the guide, the scene editor or a preset template, and all clear
 * SituationManager's selection state first. On first load, timers and scenes from the older format
 * are found, and each batch is deleted after the user confirms.
 */
package com.ralralio.homecontroller.index;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.zennelin.base.toast.T;
import cn.aldevia.restful.XLinkRestfulError;

import com.google.gson.Gson;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.dialog.LoadingDialog;
import com.ralralio.homecontroller.guide.GuideSituationActivity;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.manager.UserManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;
import com.ralralio.homecontroller.situations.CreatSituationActivity;
import com.ralralio.homecontroller.situations.CreatTemplateActivity;
import com.ralralio.homecontroller.situations.SituationManager;
import com.ralralio.homecontroller.situations.adapter.SituationSimpleListAdapter;
import com.ralralio.homecontroller.situations.bean.SituationBean;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.ToolUtil;
import com.ralralio.homecontroller.utils.XLinkNetworkUtil;
import com.ralralio.homecontroller.view.SwitchButton;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's item callbacks for delete, execute and enable toggling, and
 * GestureDetector's listener so that horizontal drags on the list switch tabs.
 */
public class SceneView extends LinearLayout implements HomeCheck, SituationSimpleListAdapter.ItemClickListener, GestureDetector.OnGestureListener {
    private final static String TAG = "场景测试";
    /**
     * Static so that other screens can ask for a reload; onViewResume and onViewResumeClick read
     * it and reset it before refreshing.
     */
    public static boolean refreshOnResume = false;

    public TextView headview_name_tv, checkdetail_tv, tip_tv;
    public ImageView title_iv;
    public View title_llyt, add_iv;
    public TextView add_tv, scene_tv;
    public View leave_llyt, closeConditioner_llyt, closeLight_llyt, openConditioner_llyt, openhotwater_llyt, add_rllyt;
    public AppCompatCheckBox timingScene_cb, timingExe_cb, smartScene_cb;
    /**
     * The list the adapter renders. It is refilled from one of the three per-tab lists below, so
     * it must be changed in place and never reassigned, or the adapter keeps the old instance.
     */
    public ArrayList<SituationBean> situatuinList;
    /**
     * Per-tab lists filled by setData: timed triggers, click-to-run scenes (type "2") and smart
     * triggers ("tml"). One SituationBean may sit in both the timed and smart lists.
     */
    public ArrayList<SituationBean> situatuinTimeList;
    public ArrayList<SituationBean> situatuinOneSList;
    public ArrayList<SituationBean> situatuinSmartList;
    public SituationSimpleListAdapter situationListAdapter;

    private RecyclerView content_rv;
    private SwipeRefreshLayout rv_srf;

    private LoadingDialog loadingDialog;

    /**
     * Set when a fetch starts and cleared in every setData callback, so only one scene-list
     * request runs at a time.
     */
    private boolean isRefreshing = false;

    /**
     * Drag coordinates from the latest onScroll call, stored only to compare horizontal and
     * vertical travel.
     */
    private float startX;
    private float endX;
    private float startY;
    private float endY;

    /**
     * Applied as top padding to the inflated layout so content starts below the status bar.
     */
    private final int statusBarHeight;

    /**
     * The system touch slop in pixels; onScroll multiplies it by 10 and 20 to get its tab-switch
     * distances.
     */
    public int TouchSlop;

    private Context context;

    /**
     * Volatile because it is read inside the checkHomeExist callback in onViewResume and written
     * through setUIalive.
     */
    public volatile boolean isUIalive;

    public SceneView(Context context, int statusBarHeight) {
        super(context);
        this.statusBarHeight = statusBarHeight;
        this.context = context;
        isUIalive = true;
        // Order matters: onCreateView finds the RecyclerView, swipe layout and tab checkboxes that
        // inListener and initData dereference.
        onCreateView();
        inListener();
        initData();
        TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.requestDisallowInterceptTouchEvent(true);//请求父布局不拦截触摸事件
    }


    private void inListener() {
        // A pull-to-refresh is ignored without a home, but the spinner must still be stopped by
        // hand or it keeps spinning.
        rv_srf.setOnRefreshListener(() -> {
            if (isHomeExist()) {
                refreshData(false);
            } else {
                rv_srf.setRefreshing(false);
            }
        });
        timingScene_cb.setOnClickListener(view -> {
            timingSceneView();
        });
        timingExe_cb.setOnClickListener(view -> {
            timingExeView();
        });
        smartScene_cb.setOnClickListener(view -> {
            smartSceneView();
        });
    }


    /**
     * Creates the four lists, binds the adapter, inflates the header and footer and wires their
     * clicks, then, if checkHomeExist runs its callback, loads the scenes and starts the checks
     * for legacy data.
     */
    private void initData() {

        situatuinList = new ArrayList<>();
        situatuinTimeList = new ArrayList<>();
        situatuinOneSList = new ArrayList<>();
        situatuinSmartList = new ArrayList<>();

        // The adapter holds situatuinList itself, which is why the tab methods clear and refill it
        // rather than build a new list.
        situationListAdapter = new SituationSimpleListAdapter(situatuinList, this);
        content_rv.setAdapter(situationListAdapter);
        content_rv.setLayoutManager(new LinearLayoutManager(context));

        View situationHeadView = LayoutInflater.from(context).inflate(R.layout.activity_situation_headview, content_rv, false);

        title_llyt = situationHeadView.findViewById(R.id.activity_situation_headview_title_llyt);
        title_iv = situationHeadView.findViewById(R.id.activity_situation_headview_title_iv);
        checkdetail_tv = situationHeadView.findViewById(R.id.activity_situation_headview_checkdetail_tv);
        headview_name_tv = situationHeadView.findViewById(R.id.activity_situation_headview_name_tv);
        tip_tv = situationHeadView.findViewById(R.id.activity_situation_headview_tip_tv);
        add_iv = situationHeadView.findViewById(R.id.activity_situation_headview_add_iv);
        // Encodes the checked tab as 1 timed, 2 click-to-run, 3 smart, or 0 if none is checked,
        // for the guide screen. This numbering differs from the one addScene gives
        // SituationManager.
        title_llyt.setOnClickListener(view -> {
            Intent intent = new Intent(context, GuideSituationActivity.class);//显示的场景类型;
            int type;
            if (timingScene_cb.isChecked()) {
                type = 1;//定时场景
            } else if (timingExe_cb.isChecked()) {
                type = 2;//点击执行
            } else if (smartScene_cb.isChecked()) {
                type = 3;//智能场景
            } else {
                type = 0;
            }
            intent.putExtra("type", type);//将页面需要显示的场景类型参数传给指引类
            context.startActivity(intent);
        });

        // The header add icon and the footer add row both go to addScene. Only one of the two is
        // visible at a time, depending on whether the current tab has scenes.
        add_iv.setOnClickListener(view -> {
            checkHomeExist(true, () -> {
                addScene();
            });
        });
        situationListAdapter.setHeaderView(situationHeadView);

        // The footer holds the large add row and the preset template shortcuts; each tab method
        // decides which shortcuts are visible.
        View situationFootView = LayoutInflater.from(context).inflate(R.layout.activity_situation_footview, content_rv, false);
        add_tv = situationFootView.findViewById(R.id.activity_situation_footview_add_tv);
        scene_tv = situationFootView.findViewById(R.id.activity_situation_footview_scene_tv);
        add_rllyt = situationFootView.findViewById(R.id.activity_situation_footview_add_rllyt);
        leave_llyt = situationFootView.findViewById(R.id.activity_situation_footview_leave_llyt);
        closeConditioner_llyt = situationFootView.findViewById(R.id.activity_situation_footview_close_conditioner_llyt);
        closeLight_llyt = situationFootView.findViewById(R.id.activity_situation_footview_close_light_llyt);
        openConditioner_llyt = situationFootView.findViewById(R.id.activity_situation_footview_open_conditioner_llyt);
        openhotwater_llyt = situationFootView.findViewById(R.id.activity_situation_footview_openhotwater_llyt);
        add_rllyt.setOnClickListener(view -> {
            checkHomeExist(true, () -> {
                addScene();
            });
        });
        // The five template shortcuts differ only in the mode byte: leave 0, close air conditioner
        // 1, close light 2, open air conditioner 3, open hot water 4. Each one first clears the
        // chosen data, scene id, name and devices in SituationManager, so the template screen
        // starts empty.
        leave_llyt.setOnClickListener((View view) -> {
            checkHomeExist(true, () -> {
                SituationManager.getInstance().clearChooseDataMap();
                SituationManager.getInstance().setChooseSenceId("");
                SituationManager.getInstance().setChooseSenceName("");
                SituationManager.getInstance().clearChooseDeviceList();
                Intent intent = new Intent(context, CreatTemplateActivity.class);
                intent.putExtra("mode", (byte) 0);
                context.startActivity(intent);
            });
        });
        closeConditioner_llyt.setOnClickListener((View view) -> {
            checkHomeExist(true, () -> {
                SituationManager.getInstance().clearChooseDataMap();
                SituationManager.getInstance().setChooseSenceId("");
                SituationManager.getInstance().setChooseSenceName("");
                SituationManager.getInstance().clearChooseDeviceList();
                Intent intent = new Intent(context, CreatTemplateActivity.class);
                intent.putExtra("mode", (byte) 1);
                context.startActivity(intent);
            });
        });
        closeLight_llyt.setOnClickListener((View view) -> {
            checkHomeExist(true, () -> {
                SituationManager.getInstance().clearChooseDataMap();
                SituationManager.getInstance().setChooseSenceId("");
                SituationManager.getInstance().setChooseSenceName("");
                SituationManager.getInstance().clearChooseDeviceList();
                Intent intent = new Intent(context, CreatTemplateActivity.class);
                intent.putExtra("mode", (byte) 2);
                context.startActivity(intent);
            });
        });
        openConditioner_llyt.setOnClickListener((View view) -> {
            checkHomeExist(true, () -> {
                SituationManager.getInstance().clearChooseDataMap();
                SituationManager.getInstance().setChooseSenceId("");
                SituationManager.getInstance().setChooseSenceName("");
                SituationManager.getInstance().clearChooseDeviceList();
                Intent intent = new Intent(context, CreatTemplateActivity.class);
                intent.putExtra("mode", (byte) 3);
                context.startActivity(intent);
            });
        });
        openhotwater_llyt.setOnClickListener((View view) -> {
            checkHomeExist(true, () -> {
                SituationManager.getInstance().clearChooseDataMap();
                SituationManager.getInstance().setChooseSenceId("");
                SituationManager.getInstance().setChooseSenceName("");
                SituationManager.getInstance().clearChooseDeviceList();
                Intent intent = new Intent(context, CreatTemplateActivity.class);
                intent.putExtra("mode", (byte) 4);
                context.startActivity(intent);
            });
        });
        situationListAdapter.setFooterView(situationFootView);

        // Start state before any data arrives: no scenes, so the large footer add row shows and
        // the header icon is hidden.
        add_rllyt.setVisibility(View.VISIBLE);
        add_iv.setVisibility(View.GONE);

        // setData shows a loading dialog on this first load. The two legacy checks run in parallel
        // with it and only show a dialog if old data is found.
        checkHomeExist(false, () -> {
            setData(true);
            initOldData();
            getOldSituation();
        });

    }

    /**
     * Fetches up to 50 timers at offset 0 and collects those without a nonzero deviceId in their
     * JSON desc. If any are found, one confirmation dialog deletes each through deleteOld. Both
     * error callbacks are silent.
     */
    private void initOldData() {
        XLinkService.TimerTasksRequest request = new XLinkService.TimerTasksRequest();
        request.limit = 50;
        request.offset = 0;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getTimerTasks(request), new XLinkNetworkUtil.XLinkCallResponse<XLinkService.TimerTasksResponse>() {
            @Override
            public void onSucceed(XLinkService.TimerTasksResponse response) {
                ArrayList<XLinkService.TimerResponse> list = response.list;
                if (list != null && list.size() > 0) {
                    ArrayList<String> ids = new ArrayList<String>();

                    // For example, desc {"deviceId":12} yields 12 and the timer is kept, while an
                    // empty desc, unparseable JSON, or JSON without the key leaves deviceId at 0
                    // and marks the timer for deletion.
                    for (XLinkService.TimerResponse timer : list) {
                        String desc = timer.desc;
                        int deviceId = 0;
                        if (!TextUtils.isEmpty(desc)) {
                            try {
                                JSONObject json = new JSONObject(desc);
                                deviceId = json.optInt("deviceId");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (deviceId == 0) {
                            //说明是老定时，，删除
                            ids.add(timer.id);
                        }
                    }
                    // The ids list is captured by the dialog lambda. Nothing is deleted unless the
                    // user confirms.
                    if (ids.size() > 0) {
                        DialogUtil.showDialog(context, context.getString(R.string.dialog_title),
                                "发现账户下存在原有的场景数据，使用新场景后，原有数据将会被清空，以及失效",
                                context.getString(R.string.confirm),
                                () -> {
                                    for (String id : ids) {
                                        deleteOld(id);
                                    }
                                });
                    }
                }

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        }, null, false);
    }


    /**
     * Resets every SituationManager field the editor reads, then sets the scene type from the
     * checked tab: 2 for timed, 3 for smart, 1 otherwise, including click-to-run. The reset
     * setCurrentType(0) is always overwritten by this branch.
     */
    private void addScene() {
        // 设置数据
        SituationManager.getInstance().clearChooseDataMap();
        SituationManager.getInstance().setChooseSenceId("");
        SituationManager.getInstance().clearChooseDeviceList();
        SituationManager.getInstance().setCurrentID("");
        SituationManager.getInstance().setCurrentSceneBean(null);
        SituationManager.getInstance().setCurrentType(0); // 设置场景类型
        SituationManager.getInstance().clearSelectedDeviceId();
        SituationManager.getInstance().setPersonScene(-1);
        SituationManager.getInstance().setWindowOpen(-1);

        if (timingScene_cb.isChecked()) {
            SituationManager.getInstance().setCurrentType(2);
        } else if (smartScene_cb.isChecked()) {
            SituationManager.getInstance().setCurrentType(3);
        } else {
            SituationManager.getInstance().setCurrentType(1);
        }

        Intent intent = new Intent(context, CreatSituationActivity.class);
        context.startActivity(intent);
    }

    /**
     * Lists up to 500 scenes through the non-home endpoint. If any exist, a dialog warns that they
     * will be permanently removed, and each one is deleted through deleteOldSition on
     * confirmation.
     */
    private void getOldSituation() {
        XLinkService.SecenListRequest request = new XLinkService.SecenListRequest();
        request.limit = 500;
        request.offset = 0;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).getSecenTriggerList(request),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SecenListResponse>() {
                    @Override
                    public void onSucceed(XLinkService.SecenListResponse result) {
                        final ArrayList<XLinkService.SceneBean> list = result.list;
                        if (list != null && list.size() > 0) {

                            DialogUtil.showDialog(context, context.getString(R.string.dialog_title), "启用新版场景后，原有场景数据将会永久删除！", context.getString(R.string.delete), () -> {
                                for (XLinkService.SceneBean bean : list) {
                                    deleteOldSition(bean.id);
                                }
                            });
                        }
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error message) {

                    }

                    @Override
                    public void onFail(int code, String errorMsg) {

                    }
                }, null, true);
    }

    /**
     * Deletes one legacy timer by id; results are ignored, and the list is not reloaded
     * afterwards.
     */
    public void deleteOld(String id_timer) {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteTimer(id_timer), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {
            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        }, loadingDialog, true);
    }

    /**
     * Deletes one legacy scene by id. As with deleteOld, success and failure are both ignored.
     */
    public void deleteOldSition(String id) {
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class).deleteSecen(id), new XLinkNetworkUtil.XLinkCallResponse<String>() {
            @Override
            public void onSucceed(String result) {

            }

            @Override
            public void onApiError(XLinkRestfulError.ErrorWrapper.Error error) {

            }

            @Override
            public void onFail(int code, String errorMsg) {

            }
        }, null);
    }

    /**
     * Switches to the timed tab: copies situatuinTimeList into the bound list, picks the add
     * control from the new size, checks only this checkbox, and shows the air conditioner and hot
     * water templates.
     */
    private void timingSceneView() {
        situatuinList.clear();
        situatuinList.addAll(situatuinTimeList);
        situationListAdapter.notifyDataSetChanged();

        // With scenes present, the compact header icon is the add control; with none, the large
        // footer row replaces it. The same rule is repeated after every change to the list.
        if (situatuinList.size() > 0) {
            add_rllyt.setVisibility(View.GONE);
            add_iv.setVisibility(View.VISIBLE);
        } else {
            add_rllyt.setVisibility(View.VISIBLE);
            add_iv.setVisibility(View.GONE);
        }

        headview_name_tv.setText(R.string.situation_timing_scene);
        timingScene_cb.setChecked(true);
        timingExe_cb.setChecked(false);
        smartScene_cb.setChecked(false);
        title_iv.setImageResource(R.mipmap.pic_scene_guide_timing);
        checkdetail_tv.setBackgroundResource(R.drawable.bg_circlebtn_situation1);

        add_tv.setText(R.string.situation_create_situation_timing);
        tip_tv.setText(R.string.situation_timing_scene_tip);
        // tip_tv gets its text but stays hidden in every tab; scene_tv labels the template
        // shortcuts and is hidden only on the smart tab.
        scene_tv.setVisibility(View.VISIBLE);
        tip_tv.setVisibility(View.GONE);
        leave_llyt.setVisibility(View.GONE);
        closeConditioner_llyt.setVisibility(View.GONE);
        closeLight_llyt.setVisibility(View.GONE);
        openConditioner_llyt.setVisibility(View.VISIBLE);
        openhotwater_llyt.setVisibility(View.VISIBLE);

        // The selected tab's label is 16dp and the others 14dp, converted to pixels because
        // COMPLEX_UNIT_PX is used.
        timingScene_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 16));
        timingExe_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 14));
        smartScene_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 14));
    }

    /**
     * Click-to-run tab: same steps as timingSceneView but uses situatuinOneSList, the leave, close
     * air conditioner and close light templates, and the oneshot texts and images.
     */
    private void timingExeView() {
        situatuinList.clear();
        situatuinList.addAll(situatuinOneSList);
        situationListAdapter.notifyDataSetChanged();

        if (situatuinList.size() > 0) {
            add_rllyt.setVisibility(View.GONE);
            add_iv.setVisibility(View.VISIBLE);
        } else {
            add_rllyt.setVisibility(View.VISIBLE);
            add_iv.setVisibility(View.GONE);
        }

        headview_name_tv.setText(R.string.situation_timing_exe);
        timingScene_cb.setChecked(false);
        timingExe_cb.setChecked(true);
        smartScene_cb.setChecked(false);
        title_iv.setImageResource(R.mipmap.pic_scene_guide_setting);
        checkdetail_tv.setBackgroundResource(R.drawable.bg_circlebtn_situation2);

        add_tv.setText(R.string.situation_create_situation_oneshot);
        tip_tv.setText(R.string.situation_timing_exe_tip);
        tip_tv.setVisibility(View.GONE);
        scene_tv.setVisibility(View.VISIBLE);
        leave_llyt.setVisibility(View.VISIBLE);
        closeConditioner_llyt.setVisibility(View.VISIBLE);
        closeLight_llyt.setVisibility(View.VISIBLE);
        openConditioner_llyt.setVisibility(View.GONE);
        openhotwater_llyt.setVisibility(View.GONE);

        timingScene_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 14));
        timingExe_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 16));
        smartScene_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 14));

    }


    /**
     * Smart tab: uses situatuinSmartList and hides every template shortcut and the scene_tv label,
     * so only the add row remains in the footer.
     */
    private void smartSceneView() {
        situatuinList.clear();
        situatuinList.addAll(situatuinSmartList);
        situationListAdapter.notifyDataSetChanged();

        if (situatuinList.size() > 0) {
            add_rllyt.setVisibility(View.GONE);
            add_iv.setVisibility(View.VISIBLE);
        } else {
            add_rllyt.setVisibility(View.VISIBLE);
            add_iv.setVisibility(View.GONE);
        }

        headview_name_tv.setText(R.string.situation_smart_scene);
        timingScene_cb.setChecked(false);
        timingExe_cb.setChecked(false);
        smartScene_cb.setChecked(true);
        title_iv.setImageResource(R.mipmap.pic_scene_guide_smart);
        checkdetail_tv.setBackgroundResource(R.drawable.bg_circlebtn_situation2);

        add_tv.setText(R.string.situation_create_situation_smart);
        tip_tv.setText(R.string.situation_smart_scene_tip);
        tip_tv.setVisibility(View.GONE);
        scene_tv.setVisibility(View.GONE);
        leave_llyt.setVisibility(View.GONE);
        closeConditioner_llyt.setVisibility(View.GONE);
        closeLight_llyt.setVisibility(View.GONE);
        openConditioner_llyt.setVisibility(View.GONE);
        openhotwater_llyt.setVisibility(View.GONE);

        timingScene_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 14));
        timingExe_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 14));
        smartScene_cb.setTextSize(TypedValue.COMPLEX_UNIT_PX, ToolUtil.dp2px(PxIotApplication.getApplication(), 16));

    }


    /**
     * Loads all scenes of the current home (up to 500) and rebuilds the four lists. show_dialog is
     * false for pull-to-refresh, where the swipe spinner already shows progress.
     */
    private void setData(boolean show_dialog) {
        // Any earlier loading dialog is dismissed first, because the field is about to be replaced
        // and the old one would otherwise stay on screen.
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        if (show_dialog)
            loadingDialog = DialogUtil.showLoadingDialog(context);
        XLinkService.SecenListRequest request = new XLinkService.SecenListRequest();
        request.limit = 500;
        request.offset = 0;

        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .getHomeSecenTriggerList(FamilyManager.getInstance().getCurrentHomeID(), request),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SecenListResponse>() {
                    @Override
                    public void onSucceed(XLinkService.SecenListResponse result) {
                        // All four lists are cleared before sorting, so a reload replaces the data
                        // rather than appending duplicates.
                        rv_srf.setRefreshing(false);
                        situatuinList.clear();
                        situatuinTimeList.clear();
                        situatuinOneSList.clear();
                        situatuinSmartList.clear();
                        final ArrayList<XLinkService.SceneBean> list = result.list;
                        // Collects every bean, including those no tab shows, for
                        // SituationManager's full scene list.
                        ArrayList<SituationBean> sceneBeans = new ArrayList<>();
                        for (XLinkService.SceneBean bean : list) {
                            System.out.println("场景: " + new Gson().toJson(bean));
                            SituationBean situationBean;
                            // A scene of type "2" goes only to the click-to-run list; every other
                            // type is sorted by its triggers. For example, a scene with one "tml"
                            // trigger and two timer triggers lands once in the smart list and once
                            // in the timed list.
                            if (bean.type.equals("2")) {
                                situationBean = new SituationBean(true, context.getString(R.string.situation_shortcut));
                                situationBean.t = bean;
                                situatuinOneSList.add(situationBean);
                            } else {
                                situationBean = new SituationBean(true, context.getString(R.string.situation_intelligent_control));
                                situationBean.t = bean;
                                // The bean is added once to the list for each trigger type it
                                // has. A scene with no triggers reaches no tab list but
                                // is still kept in sceneBeans.
                                for (XLinkService.TriggersEntity trigger : bean.triggers) {
                                    if (trigger.type.equals("tml")) {
                                        if (!situatuinSmartList.contains(situationBean))
                                            situatuinSmartList.add(situationBean);
                                    } else if (!situatuinTimeList.contains(situationBean)) {
                                        situatuinTimeList.add(situationBean);
                                    }
                                }
                            }
                            sceneBeans.add(situationBean);

                        }
                        // Each per-tab list is reversed from server order, so the last scene
                        // returned shows first.
                        Collections.reverse(situatuinTimeList);
                        Collections.reverse(situatuinOneSList);
                        Collections.reverse(situatuinSmartList);

                        // Refills the bound list for the tab checked at response time;
                        // click-to-run is also the fallback when no tab is checked.
                        if (timingScene_cb.isChecked()) {
                            situatuinList.addAll(situatuinTimeList);
                        } else if (smartScene_cb.isChecked()) {
                            situatuinList.addAll(situatuinSmartList);
                        } else {
                            situatuinList.addAll(situatuinOneSList);
                        }
                        situationListAdapter.notifyDataSetChanged();

                        // Publishes the full list so other screens can read every scene of this
                        // home from SituationManager.
                        SituationManager.getInstance().setSceneBeanList(sceneBeans);

                        if (situatuinList.size() > 0) {
                            add_rllyt.setVisibility(View.GONE);
                            add_iv.setVisibility(View.VISIBLE);
                        } else {
                            add_rllyt.setVisibility(View.VISIBLE);
                            add_iv.setVisibility(View.GONE);
                        }

                        // Cleared last on success and in both error callbacks, so refreshData can
                        // start the next fetch however this one ends.
                        isRefreshing = false;
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error message) {
                        isRefreshing = false;
                        rv_srf.setRefreshing(false);
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        isRefreshing = false;
                        rv_srf.setRefreshing(false);
                    }
                },
                loadingDialog, true);
    }

    /**
     * Deletes the scene on the server, and on success removes the same bean from all four lists,
     * because one bean may be in both the timed and smart lists. The adapter is told of a single
     * removed position, and the add control is updated from the remaining count.
     */
    @Override
    public void itemDelete(int position, SituationBean sceneBean) {
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(context);
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .deleteHomeSecen(FamilyManager.getInstance().getCurrentHomeID(), sceneBean.t.id),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {
                    @Override
                    public void onSucceed(String result) {

                        situatuinList.remove(sceneBean);
                        situatuinTimeList.remove(sceneBean);
                        situatuinOneSList.remove(sceneBean);
                        situatuinSmartList.remove(sceneBean);
                        situationListAdapter.notifyItemRemoved(position);

                        if (situatuinList.size() == 0) {
                            add_rllyt.setVisibility(View.VISIBLE);
                            add_iv.setVisibility(View.GONE);
                        } else {
                            add_rllyt.setVisibility(View.GONE);
                            add_iv.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error message) {
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                    }
                },
                loadingDialog);
    }

    /**
     * Asks the server to run the scene now, sending its id as scene_id, and shows a toast on
     * success. Errors are not reported here.
     */
    @Override
    public void triggerExecute(SituationBean sceneBean) {
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(context);
        XLinkService.ExecuteSecenRequest request = new XLinkService.ExecuteSecenRequest();
        request.scene_id = sceneBean.t.id;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .executeHomeSecenTrigger(FamilyManager.getInstance().getCurrentHomeID(), request),
                new XLinkNetworkUtil.XLinkCallResponse<String>() {

                    @Override
                    public void onSucceed(String result) {
                        T.showShort(context, context.getString(R.string.situation_execute_already));
                    }

                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error message) {
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                    }
                },
                loadingDialog);
    }

    /**
     * Writes the switch's new state into the scene bean (checked 1, unchecked 0) before sending it
     * to the server, so the local bean changes immediately. On any failure, the switch and the
     * status are rolled back together.
     */
    @Override
    public void triggerPeriod(int position, SituationBean sceneBean, SwitchButton switch_btn) {
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
        loadingDialog = DialogUtil.showLoadingDialog(context);
        XLinkService.SceneBean data = sceneBean.t;
        data.status = switch_btn.isChecked() ? 1 : 0;
        XLinkNetworkUtil.enqueue(XLinkNetworkUtil.getHttpRestService(XLinkService.class)
                        .modifyHomeSecenTrigger(FamilyManager.getInstance().getCurrentHomeID(),
                                sceneBean.t.id,
                                UserManager.getInstance().getUser_id(),
                                2,
                                data),
                new XLinkNetworkUtil.XLinkCallResponse<XLinkService.SceneBean>() {
                    @Override
                    public void onApiError(XLinkRestfulError.ErrorWrapper.Error message) {
                        // Flipping the switch back and then reading it again keeps data.status
                        // equal to what the switch now shows.
                        switch_btn.setChecked(!switch_btn.isChecked());
                        data.status = switch_btn.isChecked() ? 1 : 0;
                    }

                    @Override
                    public void onFail(int code, String errorMsg) {
                        switch_btn.setChecked(!switch_btn.isChecked());
                        data.status = switch_btn.isChecked() ? 1 : 0;

                        // Code 0 from onFail shows a fixed message that the scene runs only once;
                        // any other code shows the server's errorMsg.
                        if (code == 0) {
                            T.showShort(context, "该场景仅执行一次！");
                        } else {
                            T.showShort(context, errorMsg);
                        }
                    }

                    @Override
                    public void onSucceed(XLinkService.SceneBean result) {
                        // The toast text depends on the checked tab. On the click-to-run tab msg
                        // stays empty and an empty toast is shown.
                        String msg = "";
                        if (timingScene_cb.isChecked())
                            msg = switch_btn.isChecked() ? "开启定时" : "关闭定时";
                        else if (smartScene_cb.isChecked())
                            msg = switch_btn.isChecked() ? "开启智能化" : "关闭智能化";


                        T.showShort(context, msg);
                    }

                }, loadingDialog, false);
    }

    /**
     * Inflates the layout, finds the list, swipe layout and tab checkboxes, and feeds list touches
     * to a GestureDetector whose onScroll switches tabs.
     */
    public void onCreateView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.index_scene, null);
        // -1 for both width and height is MATCH_PARENT, so the inflated content fills this
        // LinearLayout.
        addView(v, -1, -1);
        v.setPadding(0, statusBarHeight, 0, 0);

        content_rv = (RecyclerView) findViewById(R.id.activity_situation_content_rv);
        rv_srf = (SwipeRefreshLayout) findViewById(R.id.activity_situation_content_rv_srf);
        timingScene_cb = (AppCompatCheckBox) findViewById(R.id.layout_scene_situation_timing_scene_cb);
        timingExe_cb = (AppCompatCheckBox) findViewById(R.id.layout_scene_situation_timing_exe_cb);
        smartScene_cb = (AppCompatCheckBox) findViewById(R.id.layout_scene_situation_smart_exe_cb);
        content_rv.requestDisallowInterceptTouchEvent(false);
        GestureDetector detector = new GestureDetector(context, this);
        // Returning false lets the RecyclerView go on handling each event, so vertical scrolling
        // works while the detector only watches for horizontal drags.
        content_rv.setOnTouchListener((view, event) -> {
            detector.onTouchEvent(event);
            return false;
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * onScroll fires many times during one drag, each time with the original down event as e1. So
     * a long drag passes the lower threshold first and may switch tabs twice.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e1 != null && e2 != null) {
            startX = e1.getX();
            startY = e1.getY();
            endX = e2.getX();
            endY = e2.getY();

            // Only drags that travel further horizontally than vertically count. A steep diagonal
            // is treated as list scrolling.
            if (Math.abs(startX - endX) > Math.abs(startY - endY)) { //根据两次按下的X，Y值之差，判断是左右还是上下滑动
                // With TouchSlop 8px: a rightward drag of 80 to 160px selects click-to-run, and
                // more than 160px selects timed. Leftward, 80 to 160px selects click-to-run, and
                // more than 160px selects smart. The isChecked guards stop the same tab from being
                // rebuilt on every scroll event.
                if (endX - startX > TouchSlop * 10 && endX - startX <= TouchSlop * 20 && !timingExe_cb.isChecked()) {
                    timingExeView();
                }
                if (endX - startX > TouchSlop * 20 && !timingScene_cb.isChecked()) {
                    timingSceneView();
                }
                if (startX - endX > TouchSlop * 10 && startX - endX <= TouchSlop * 20 && !timingExe_cb.isChecked()) {
                    timingExeView();
                }
                if (startX - endX > TouchSlop * 20 && !smartScene_cb.isChecked()) {
                    smartSceneView();
                }

            }
        }
        // Returning false leaves the gesture unconsumed, which matches the touch listener also
        // returning false.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    /**
     * Called when the host screen resumes. Reloads with a loading dialog only if refreshOnResume
     * was set and the view is still alive, and resets the flag so one request yields one reload.
     */
    public void onViewResume() {
        checkHomeExist(false, () -> {
            // Checked inside the callback because it may run later, after setUIalive(false).
            if (!isUIalive) {
                return;
            }

            if (refreshOnResume) {
                refreshOnResume = false;
                refreshData(true);
            }
        });
    }

    /**
     * Unlike onViewResume, this path clears the lists and forces the timed tab before reloading,
     * so old scenes are not shown while the fetch runs. Without a home it just shows an empty
     * timed tab.
     */
    public void onViewResumeClick() {
        if (isHomeExist()) {
            if (refreshOnResume) {
                //清空数据，防止显示原先相同的数据
                refreshOnResume = false;
                situatuinList.clear();
                situatuinTimeList.clear();
                situatuinOneSList.clear();
                situatuinSmartList.clear();

                // Runs on the emptied lists, so the tab shows no scenes and the footer add row
                // until setData fills them again.
                timingSceneView();
                refreshData(true);
            }
        } else {//如果没有家庭数据，就清空数据
            situatuinList.clear();
            situatuinTimeList.clear();
            situatuinOneSList.clear();
            situatuinSmartList.clear();

            timingSceneView();
        }
    }

    /**
     * If a fetch is in flight, the new request is dropped and only the swipe spinner is stopped;
     * the running fetch will still update the lists.
     */
    public void refreshData(final boolean showLoading) {
        if (!isRefreshing) {
            isRefreshing = true;
            setData(showLoading);
        } else {
            rv_srf.setRefreshing(false);
        }
    }

    /**
     * The host screen sets this to false on teardown, so a pending onViewResume callback does
     * nothing.
     */
    public void setUIalive(boolean UIalive) {
        this.isUIalive = UIalive;
    }
}
