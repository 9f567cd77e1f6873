/*
 * Lists the sub-devices of a gateway. initView takes a preloaded list from the intent. initData
 * uses the "type" extra to choose the target gateway, and either shows that list directly or sends
 * a query command through GManager, arming a 10-second timeout once the send succeeds. Replies
 * arrive in onPenetrateResponse and are filtered by request flag, device id, source and name. They
 * are then merged across packages by solve or solveCascadeDevices, which cancel the timeout,
 * refill gatewayDevices and call displayLayout on the UI thread. displayLayout clears the request
 * flag and picks the adapter by type.
 */
package com.ralralio.homecontroller.devicemanage.gateway.ui.sub;

import android.text.TextUtils;
import android.view.View;

import cn.zennelin.base.log.CLog;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.v5.model.XDevice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;
import com.ralralio.homecontroller.databinding.ActivityGatewaySubDevicesBinding;
import com.ralralio.homecontroller.devicemanage.gateway.base.BaseGatewayActivity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.entity.CascadeQueryEntity;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.adapter.SubDevices1Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.ui.sub.adapter.SubDevices2Adapter;
import com.ralralio.homecontroller.devicemanage.gateway.utils.Cmd;
import com.ralralio.homecontroller.devicemanage.gateway.utils.GManager;
import com.ralralio.homecontroller.devicemanage.gateway.utils.SubDeviceUtils;
import com.ralralio.homecontroller.gateway.bean.GatewayDevice;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.utils.JTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NavigationActivity.ActivityParams(layout = R.layout.activity_gateway_sub_devices, ignore = true,
   mode = 6
)
public class GatewaySubDevicesActivity extends BaseGatewayActivity<ActivityGatewaySubDevicesBinding> {

   private static final String TAG = "网关级联测试20";
   /**
    * This is the gateway that receives the query; replies from any other device id are ignored.
    */
   private Device mDevice;
   //列表数据
   private ArrayList<GatewayDevice> gatewayDevices;

   /**
    * Shows either the list or the empty view with msg. For type 0 it shows the gateways
    * themselves; for any other type it shows only the sub-devices of the first gateway. Clearing
    * the request flag first makes later replies get dropped.
    */
   private void displayLayout(String msg) {
      setRequestData(false);
      hideLoading();
      new StringBuilder().append("displayLayout: ").append(gatewayDevices.size());
      if (type == 0) {
         if (gatewayDevices.isEmpty()) {
            binding.rvSubDevices.setVisibility(View.GONE);
            binding.layoutEmpty.setVisibility(View.VISIBLE);
            binding.tvEmptyTxt.setText(msg);
            return;
         }
         binding.rvSubDevices.setVisibility(View.VISIBLE);
         binding.layoutEmpty.setVisibility(View.GONE);
         binding.rvSubDevices.setAdapter(new SubDevices2Adapter(this, gatewayDevices));
      } else {

         // The list counts as empty when there are no gateways or the first gateway has no
         // sub-devices.
         boolean isChildEmpty = gatewayDevices.isEmpty() || gatewayDevices.get(0).getSubDevices().isEmpty();

         if (isChildEmpty) {
            binding.rvSubDevices.setVisibility(View.GONE);
            binding.layoutEmpty.setVisibility(View.VISIBLE);
            binding.tvEmptyTxt.setText(msg);
            return;
         }
         binding.rvSubDevices.setVisibility(View.VISIBLE);
         binding.layoutEmpty.setVisibility(View.GONE);

         ArrayList<GatewayDevice.SubDevice> subDevices = gatewayDevices.get(0).getSubDevices();
         binding.rvSubDevices.setAdapter(new SubDevices1Adapter(this, subDevices));
      }
   }

   /**
    * Posted on the decor view once the command is sent, and removed when all packages have arrived
    * or the activity is destroyed.
    */
   private final Runnable getSubDevicesTimeout = () -> displayLayout("获取子设备超时");

   /**
    * Read from the intent and 0 by default. It selects the target gateway, the command and the
    * layout mode.
    */
   private int type;

   @Override
   public void initView() {
      setTitle("子设备列表");

      //设备列表
      gatewayDevices = getIntent().getParcelableArrayListExtra("gatewayDevices");
      // A missing extra becomes an empty list, so the size checks below still work.
      if (gatewayDevices == null) {
         gatewayDevices = new ArrayList<>();
      }

   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Removes the pending timeout so it cannot fire after destruction.
      getWindow().getDecorView().removeCallbacks(getSubDevicesTimeout);
   }

   @Override
   public void initData() {
      type = getIntent().getIntExtra("type", 0);

      // Type 2 queries the master gateway from GManager; every other type uses the inherited
      // device.
      mDevice = type != 2 ? device : GManager.getInstance().getMasterGateway();

      if (mDevice == null) {
         displayLayout("主网关不存在，无法获取子设备列表");
         return;
      }

      // Preloaded data skips the query: for type 0 any gateway is enough, and for other types the
      // first gateway must have sub-devices.
      if (type == 0) {
         if (gatewayDevices.size() > 0) {
            displayLayout("暂未添加任何设备");
            return;
         }
      } else {
         if (!gatewayDevices.isEmpty() && !gatewayDevices.get(0).getSubDevices().isEmpty()) {
            displayLayout("暂未添加任何设备");
            return;
         }
      }

      showLoading();

      String cmd;

      switch (type) {
         //主网关级联设备信息获取
         case 0:
            cmd = Cmd.getQueryCascadeDeviceCmd();
            break;

         case 3:
            cmd = Cmd.getQueryDeviceCmd();
            break;

         // Types 1 and 2 query by the MAC of the inherited device, even when type 2 sent the
         // command to the master gateway.
         default:
            cmd = Cmd.getQueryGatewayDeviceCmd(this.device.getXDevice().getMacAddress());
            break;

      }

      new StringBuilder().append("initData: cmd = ").append(cmd);

      // The flag is set before sending so onPenetrateResponse accepts the replies.
      setRequestData(true);
      // On error, the failure message is shown. On success, only the timeout is armed; the list
      // itself arrives later through onPenetrateResponse.
      GManager.getInstance().setModeDataPoint(mDevice, 15, cmd, new GManager.OnSetDataPointsListener() {
         @Override
         public void onError(Exception exception) {
            displayLayout(String.format("获取子设备失败：%s", exception.getMessage()));
         }

         @Override
         public void onSuccess(XDevice device) {
            getWindow().getDecorView().postDelayed(getSubDevicesTimeout, 10000);
         }
      });
   }

   @Override
   public boolean showSettingAction() {
      return false;
   }

   /**
    * count is shared by solve and solveCascadeDevices and counts the packages received.
    * devicesArray joins device entries with commas, and cascadeMap groups device ids by the MAC
    * that reported them.
    */
   private int count;
   private String devicesArray = "";
   private final Map<String, List<String>> cascadeMap = new HashMap<>();

   /**
    * For example, packages 0 is a single reply that is used as is. With packages 3, the first
    * package sets the string, the second and third append to it, and the third completes the list.
    */
   private void solve(JSONObject msg) {
      JSONObject params = msg.getJSONObject("params");
      int packages = msg.getIntValue("packages");
      int index = msg.getIntValue("index");

      if (params == null) return;

      String devArray = params.getString("devices");

      if (devArray == null) return;

      //去除字符串中的[]和""
      devArray = devArray.replaceAll("[\\[\\]\"]", "");

      new StringBuilder().append("solve: packages = ").append(packages).append(", index = ").append(index).append(" -> \n").append(devArray);

      // A packages value of 0 means the reply was not split.
      if (packages == 0) {
         devicesArray = devArray;
      } else {
         count++;

         if (count == 1) {
            devicesArray = devArray;
         } else if (count <= packages) {
            devicesArray += "," + devArray;
         }

         // The method returns here until the last package has arrived.
         if (count < packages) return;
      }

      getWindow().getDecorView().removeCallbacks(getSubDevicesTimeout);

      gatewayDevices.clear();
      gatewayDevices.addAll(SubDeviceUtils.filterByType(device, devicesArray, type));

      // The list is shown on the UI thread because views are touched there.
      runOnUiThread(() -> displayLayout("暂未添加任何设备"));
   }

   @Override
   public boolean syncGateway() {
      return false;
   }

   //处理网关级联设备查询
   private void solveCascadeDevices(JSONObject object) {
      CascadeQueryEntity entity = JTools.toObj(object.toJSONString(), CascadeQueryEntity.class);
      new StringBuilder().append("solveCascadeDevices: \n").append(JTools.toJson(entity));
      // A reply that fails to convert is ignored.
      if (entity == null) return;

      // Devices are added per reporting MAC, across all packages.
      List<String> devices = cascadeMap.computeIfAbsent(entity.getMac(), k -> new ArrayList<>());
      devices.addAll(entity.getParams().getDevices());

      count++;
      // The list is complete once the number of packages received reaches the entity's package
      // count.
      if (count < entity.getPackages()) return;

      getWindow().getDecorView().removeCallbacks(getSubDevicesTimeout);
      gatewayDevices.clear();
      new StringBuilder().append("solveCascadeDevices: mac = ").append(device.getXDevice().getMacAddress()).append(", uuid = ").append(device
        .getGateUUID());
      gatewayDevices.addAll(SubDeviceUtils.filter_cascade_devices(device, cascadeMap));

      runOnUiThread(() -> displayLayout("暂未添加任何设备"));
   }

   @Override
   public void onPenetrateResponse(int deviceId, XLinkPassThrough passThrough) {
      super.onPenetrateResponse(deviceId, passThrough);

      try {

         // Replies are dropped when no query is pending, including any that come after
         // displayLayout.
         if (!isRequestData()) return;

         //是否是当前查询的设备
         if (mDevice == null) return;
         if (deviceId != mDevice.getXDevice().getDeviceId()) return;

         //数据回调处理

         String payload = passThrough.getPayload();
         new StringBuilder().append("onPenetrateResponse: ").append(payload);
         if (TextUtils.isEmpty(payload)) return;
         JSONObject object = JSON.parseObject(payload);

         // Only replies marked with the source "Android" are handled.
         if (!"Android".equals(object.getString("source"))) return;

         String name = object.getString("name");

         if (TextUtils.isEmpty(name)) return;

         // This local code shadows the field. It maps the reply name to a handler: both
         // query_device names go to solve, the cascade reply goes to solveCascadeDevices, and
         // query_gateway_device goes to solve after a MAC check.
         int type;

         switch (name) {
            case "mainhost.query_gateway_device":
               type = 3;
               break;

            case "mainhost.query_device":
               type = 0;
               break;

            case "common.query_device":
               type = 1;
               break;

            case "mainhost.query_cascade_device":
               type = 2;
               break;

            default:
               type = -1;
         }

         switch (type) {
            case 0:
            case 1:
               checkActive(() -> solve(object));
               break;

            case 2:
               checkActive(() -> solveCascadeDevices(object));
               break;

            //查询单个网关设备
            case 3:
               checkActive(() -> {
                  String sourceMac = object.getString("mac");
                  // Only the reply for this device's own MAC is merged.
                  if (device.getXDevice().getMacAddress().equals(sourceMac)) {
                     solve(object);


                  }
               });
               break;

         }

      } catch (Exception e) {
         // Parsing or handling errors are logged and swallowed, so a bad payload leaves the
         // loading state until the timeout fires.
         CLog.e("网关级联测试", "onPenetrateResponse: " + getClass().getSimpleName(), e);
      }

   }

   @Override
   public ActivityGatewaySubDevicesBinding createBinding() {
      return ActivityGatewaySubDevicesBinding.inflate(getLayoutInflater());
   }
}
