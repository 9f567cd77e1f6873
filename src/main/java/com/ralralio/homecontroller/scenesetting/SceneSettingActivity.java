/*
 * Shows the scene screen with home, away, sleep and holiday tiles. A tap either fires the matching
 * gateway trigger or, in edit mode, opens SceneModelActivity to configure it. onCreate finds the
 * current home's gateways and asks the first one for its triggers, which SceneTriggerManager
 * stores; the tile handlers later look those triggers up by mode. Firing a scene sets running,
 * plays a short frame countdown through runnable and sends a TRIGGER task whose callbacks write a
 * result message on the tapped tile's text. The animAtion_* fields, resImageId and animAting_Str
 * remember the tapped tile, so the runnable and the callbacks know which tile to update.
 */
package com.ralralio.homecontroller.scenesetting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.aldevia.sdk.core.XLinkCoreException;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.v5.listener.XLinkTaskListener;
import cn.aldevia.sdk.v5.module.gateway.HandleTriggerAction;
import cn.aldevia.sdk.v5.module.gateway.XLinkGatewayTriggerHandleTask;
import cn.aldevia.sdk.v5.module.main.XLinkSDK;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;
import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.timingsetting.bean.TriggerSection;
import com.ralralio.homecontroller.utils.DialogUtil;
import com.ralralio.homecontroller.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro: 情景设置
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_scenesetting, title = R.string.scene_setting, mode = 3)
public class SceneSettingActivity extends NavigationActivity {

	// views
	private LinearLayout backHome_llyt, goout_llyt, sleep_llyt,holiday_llyt;
	private TextView backHome_tv, goout_tv, sleep_tv,holiday_tv;
	private ImageView backHome_iv, goout_iv, sleep_iv,holiday_iv;
	/**
	 * These point at the views of the last tapped tile. The tile listeners set them before a
	 * trigger is fired, and runnable and the task callbacks read them.
	 */
	private ImageView animAtion_iv;
	private TextView animAtion_tv;
	/**
	 * Icon put back on the tapped tile as the last countdown frame.
	 */
	private int resImageId;
	/**
	 * Tile label restored two seconds after the result message replaces it.
	 */
	private String animAting_Str;

	/**
	 * Scene codes passed to SceneModelActivity as the "model" extra. toSceneModelActivity maps 10
	 * to 13 onto the trigger name prefixes "1-" to "4-". They differ from the
	 * SceneTriggerManager.MODE_* values 1 to 4 used for lookup.
	 */
	public final static int BACKHOME = 10;
	public final static int GOOUT = 11;	
	public final static int SLEEP = 12;
	public final static int HOLIDAY = 13;

	/**
	 * Filled by xLinkGetTimer. Only its first entry becomes gateWayDevice, the gateway every task
	 * from this screen is sent to; while gateWayDevice is null no scene can be fired.
	 */
	public ArrayList<Device> gateWayList = new ArrayList<>();
	public Device gateWayDevice;
	private boolean isEditMode = false;
	/**
	 * Set when a scene is fired and cleared by runnable when the countdown ends. The task
	 * callbacks keep it true only while the countdown is still going.
	 */
	private boolean running = false;
	public boolean isSuccess = false;
	public TextView tv_right;
	public boolean animationIsRunning = false;

	private Handler handler = new Handler();

	/**
	 * Countdown counter for runnable. startAnimation resets it to 3, and each run lowers it by
	 * one.
	 */
	public int time = 3;

	public Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Trace from startAnimation with time 3: run_2 is shown and time becomes 2, then run_1
			// and 1, then the tile's own icon and 0. One more run changes no image, drops time to
			// -1 and clears running, about three seconds after the tap.
			if (time == 4) {
				animAtion_iv.setImageResource(R.mipmap.icon_secen_mode_run_3);

			} else if (time == 3) {
				animAtion_iv.setImageResource(R.mipmap.icon_secen_mode_run_2);

			} else if (time == 2) {
				animAtion_iv.setImageResource(R.mipmap.icon_secen_mode_run_1);

			} else if (time == 1) {
				animAtion_iv.setImageResource(resImageId);

			}

			time--;

			// The runnable reposts itself once a second on the main-thread handler. Stopping at -1
			// is what lets the tiles be tapped again.
			if (time >= 0) {
				handler.postDelayed(runnable, 1000);
			} else {
				running = false;
			}

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_right = (TextView) findViewById(R.id.navigation_right_text);
		// Toggles edit mode. While editing, the home, away and sleep icons are hidden and tile
		// taps open the scene editor instead of firing the scene.
		setRightText(getString(R.string.edit), v -> {
			isEditMode = !isEditMode;
			tv_right.setText(getString(isEditMode ? R.string.finish : R.string.edit));
			if (isEditMode) {
				backHome_iv.setVisibility(View.GONE);
				goout_iv.setVisibility(View.GONE);
				sleep_iv.setVisibility(View.GONE);
			} else {
				backHome_iv.setVisibility(View.VISIBLE);
				goout_iv.setVisibility(View.VISIBLE);
				sleep_iv.setVisibility(View.VISIBLE);
			}
		});
		// Views must be found before initListener attaches handlers to them. xLinkGetTimer starts
		// the trigger download that openXlinkTrigger and toSceneModelActivity depend on.
		initView();
		initListener();				
		xLinkGetTimer();

	}

	/**
	 * statement:初始化
	 */
	private void initView() {
		backHome_llyt = (LinearLayout) findViewById(R.id.activity_scenesetting_backhome_llyt);
		backHome_tv = (TextView) findViewById(R.id.activity_scenesetting_backhome_tv);
		backHome_iv = (ImageView) findViewById(R.id.activity_scenesetting_backhome_iv);
		goout_llyt = (LinearLayout) findViewById(R.id.activity_scenesetting_goout_llyt);
		goout_tv = (TextView) findViewById(R.id.activity_scenesetting_goout_tv);
		goout_iv = (ImageView) findViewById(R.id.activity_scenesetting_goout_iv);
		sleep_llyt = (LinearLayout) findViewById(R.id.activity_scenesetting_sleep_llyt);
		sleep_tv = (TextView) findViewById(R.id.activity_scenesetting_sleep_tv);
		sleep_iv = (ImageView) findViewById(R.id.activity_scenesetting_sleep_iv);
		holiday_llyt = (LinearLayout) findViewById(R.id.activity_scenesetting_holiday_llyt);
	}

	/**
	 *
	 * statement:初始化监听
	 */
	private void initListener() {
		//返回家
		backHome_llyt.setOnClickListener(v -> {
			// Taps are refused with a toast while running is true. running is cleared by the end
			// of the countdown, or by the task callbacks once it has ended.
			if (isEditMode) {
				toSceneModelActivity(BACKHOME);
			} else if (!running) {
				animAtion_tv = backHome_tv;
				animAtion_iv = backHome_iv;
				resImageId = R.mipmap.icon_backhome;
				animAting_Str =getString(R.string.index_mode_backhome);
				openXlinkTrigger(SceneTriggerManager.MODE_BACKHOME);
			} else {
				showToast(getString(R.string.scenesettingactivity_please_hold));
			}
		});

		//离开家
		goout_llyt.setOnClickListener(v -> {
			if (isEditMode) {
				toSceneModelActivity(GOOUT);

			} else if (!running) {
				animAtion_tv = goout_tv;
				animAtion_iv = goout_iv;
				resImageId = R.mipmap.icon_awayhome_large;
				animAting_Str =getString(R.string.index_mode_goout);

				openXlinkTrigger(SceneTriggerManager.MODE_GOOUT);
			}else {
				showToast(getString(R.string.scenesettingactivity_please_hold));
			}

		});

		//休眠模式
		sleep_llyt.setOnClickListener(v -> {
			if (isEditMode) {
				toSceneModelActivity(SLEEP);
			} else if (!running) {
				animAtion_tv = sleep_tv;
				animAtion_iv = sleep_iv;
				resImageId = R.mipmap.icon_sleep_large;
				animAting_Str =getString(R.string.index_mode_sleep);

				openXlinkTrigger(SceneTriggerManager.MODE_SLEEP);
			}else {
				showToast(getString(R.string.scenesettingactivity_please_hold));
			}
		});

		//度假模式
		holiday_llyt.setOnClickListener(v -> {
			// The holiday tile only shows an information dialog, in either mode.
			DialogUtil.showDialog(this,getString(R.string.dialog_title), getString(R.string.scenesettingactivity_optimization));
		});		
	}

	private void openXlinkTrigger(int mode) {
		LogUtils.e(TAG, "openXlinkTrigger:mode "+mode);
		// Returns the first stored trigger whose name prefix matches mode. It is null if no
		// download has stored a match.
		SectionEntity<XLinkTrigger> sceneTrigger = SceneTriggerManager.getInstance().getSceneTrigger(mode);

		if (sceneTrigger==null){
			LogUtils.e(TAG, "openXlinkTrigger: sceneTrigger==null");
		}

		// Firing needs both a gateway and a stored trigger. Otherwise only a toast is shown and
		// running stays false, so the tile can be tapped again at once.
		if (gateWayDevice != null && sceneTrigger != null && sceneTrigger.t != null) {
			LogUtils.e(TAG, "openXlinkTrigger: "+sceneTrigger.t.getName());
			running = true;
			startAnimation(mode);
			isSuccess = false;
			// The trigger is marked enabled on the object held in SceneTriggerManager's list
			// before it is sent.
			sceneTrigger.t.setEnable(true);
			toChangeXLinkTrigger(sceneTrigger.t);
		} else {
			showToast(getString(R.string.scenesettingactivity_timing_is_null));
		}

	}

	/**
	 * statement:动画
	 */
	private void startAnimation(int mode) {
		// Resetting time to 3 restarts the countdown, and posting without delay shows the first
		// frame right away.
		time = 3;
		handler.post(runnable);
	}

	private void toChangeXLinkTrigger(XLinkTrigger trigger) {
		XLinkTaskListener<List<XLinkTrigger>> listener = new XLinkTaskListener<List<XLinkTrigger>>() {
			@Override
			public void onStart() {
				isSuccess = false;
			}

			@Override
			public void onComplete(List<XLinkTrigger> xLinkTriggerList) {
				isSuccess = true;
				// If the countdown has already ended (time -1), this clears running; otherwise
				// runnable clears it when the countdown finishes.
				running = time >= 0;
				// isSuccess was just set to true, so the success text is shown; the tile label
				// returns two seconds later.
				animAtion_tv.setText(getString(isSuccess ? R.string.scenesettingactivity_switc_success : R.string.scenesettingactivity_switc_fail));
				handler.postDelayed(() -> animAtion_tv.setText(animAting_Str), 2000);
			}

			@Override
			public void onError(XLinkCoreException e) {
				isSuccess = false;
				running = time >= 0;
				// isSuccess is false here, so the failure text is shown before the label is
				// restored.
				animAtion_tv.setText(getString(isSuccess ? R.string.scenesettingactivity_switc_success : R.string.scenesettingactivity_switc_fail));
				handler.postDelayed(() -> animAtion_tv.setText(animAting_Str), 2000);
			}
		};
		// Sends the trigger to the first gateway with the TRIGGER action; the listener above
		// reports the outcome on the tapped tile.
		XLinkGatewayTriggerHandleTask task = XLinkGatewayTriggerHandleTask.newBuilder()
				.setAction(HandleTriggerAction.TRIGGER)
				.setTrigger(trigger)
				.setXDevice(gateWayDevice.getXDevice())
				.setListener(listener).build();
		// The task is submitted only when the SDK is already started. Otherwise the SDK is started
		// and no task is queued here.
		if (XLinkSDK.isStarted()) {
			XLinkSDK.startTask(task);
		} else XLinkSDK.start();
	}

	/**
	 * statement:跳转到情景配置的界面
	 */
	private void toSceneModelActivity(int model) {
		Intent intent = new Intent(SceneSettingActivity.this, SceneModelActivity.class);
		// Takes the first stored trigger whose name has the prefix for model and passes its id as
		// "triggerid". For example, GOOUT (11) matches a name starting "2-". If nothing matches,
		// only "model" is sent.
		for (SectionEntity<XLinkTrigger> trigger : SceneTriggerManager.getInstance().getData()) {
			if (model == BACKHOME) {
				if (trigger.t.getName().startsWith("1-")) {
					intent.putExtra("triggerid", trigger.t.getId());
					break;
				}

			} else if (model == GOOUT) {
				if (trigger.t.getName().startsWith("2-")) {
					intent.putExtra("triggerid", trigger.t.getId());
					break;
				}
			} else if (model == SLEEP) {
				if (trigger.t.getName().startsWith("3-")) {
					intent.putExtra("triggerid", trigger.t.getId());
					break;
				}
			} else if (model == HOLIDAY) {
				if (trigger.t.getName().startsWith("4-")) {
					intent.putExtra("triggerid", trigger.t.getId());
					break;
				}
			}
		}

		intent.putExtra("model", model);
		startActivity(intent);
	}

	/**
	 * statement:获取所有的定时触发器
	 */
	private void xLinkGetTimer() {
		// Collects the Device for each gateway id of the current home. This runs from onCreate, so
		// the list is built once per activity.
		ArrayList<Integer> gateWayIds = DeviceManager.getInstance().getHomeGatewayIds(FamilyManager.getInstance().getCurrentHomeID());
		LogUtils.e("TAG", "xLinkGetTimer "+"网关数量: "+gateWayIds.size());

		if (gateWayIds.size() > 0) {
			for (Integer gateWayId : gateWayIds) {
				Device device = DeviceManager.getInstance().getDevice(gateWayId);
				gateWayList.add(device);
			}
		}

		if (gateWayList.size() > 0) {
			// The loading dialog stays up until the GET task completes or fails; both callbacks
			// dismiss it.
			loadingDialog = DialogUtil.showLoadingDialog(this, false, null);

			/**
			 * 不管有几个网关 只取第一个
			 */
			gateWayDevice = gateWayList.get(0);
			// The gateway id is recorded before the request, so the manager knows the current
			// gateway even if the request fails.
			SceneTriggerManager.getInstance().setCurrentGateWayId(gateWayDevice.getXDevice().getDeviceId());
			XLinkTaskListener<List<XLinkTrigger>> listener = new XLinkTaskListener<List<XLinkTrigger>>() {

				@Override
				public void onStart() {

				}

				@Override
				public void onComplete(List<XLinkTrigger> result) {

					LogUtils.e("TAG", "onComplete: size:"+result.size());
					LogUtils.e("TAG", "onComplete: size:"+result.toString());

					// An empty result leaves any previously stored triggers as they were.
					// Otherwise setData replaces them with this gateway's triggers.
					if (result.size() > 0) {
						SceneTriggerManager.getInstance().setData(gateWayDevice.getXDevice().getDeviceId(), result);
						SceneTriggerManager.getInstance().setCurrentGateWayId(gateWayDevice.getXDevice().getDeviceId());
					}
					LogUtils.e("TAG", "onComplete: gateWayList.size()=:"+gateWayList.size());

					loadingDialog.dismissAllowingStateLoss();
				}

				@Override
				public void onError(XLinkCoreException e) {
					loadingDialog.dismissAllowingStateLoss();
				}
			};
			// GET asks the chosen gateway for all its triggers, and the listener above stores
			// them.
			XLinkGatewayTriggerHandleTask task = XLinkGatewayTriggerHandleTask.newBuilder()
					.setAction(HandleTriggerAction.GET)
					.setXDevice(gateWayDevice.getXDevice()).setListener(listener).build();
			XLinkSDK.startTask(task);
		} else {
			// With no gateway in the current home, nothing is loaded and gateWayDevice stays null,
			// so later scene taps only toast.
			showToast(getString(R.string.scenemodelactivity_get_gateway_fail));
		}
	}

}
