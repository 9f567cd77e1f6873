/*
 * Binds a two-level expandable list: header rows wrap a LinkResultBean and child rows wrap a
 * LinkResultSubBean, and each points at a device endpoint through its gDeviceBean. For both kinds,
 * convert looks the device up in DeviceManager by xlinkId. It then fills in the name, an endpoint
 * label from getEpName and a zone/room line. When the device or its XDevice is missing it clears
 * every view, so a recycled row keeps no stale text. Tapping a header expands it, and child rows
 * also show whether the linked entry really exists.
 */
package com.ralralio.homecontroller.grouping.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.grouping.bean.LinkResultBean;
import com.ralralio.homecontroller.grouping.bean.LinkResultSubBean;
import com.ralralio.homecontroller.manager.Device;
import com.ralralio.homecontroller.manager.DeviceManager;

import java.util.List;

public class LinkResultItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

  /**
   * Each header item's getItemType must return TYPE_LEVEL_HEAD and each child's TYPE_LEVEL_DATA,
   * since convert casts by view type and a mismatch throws ClassCastException.
   */
  public static final int TYPE_LEVEL_HEAD = 1;
  public static final int TYPE_LEVEL_DATA = 2;

  public LinkResultItemAdapter(List data) {
    super(data);
    addItemType(TYPE_LEVEL_HEAD, R.layout.adapter_item_linkresult);
    addItemType(TYPE_LEVEL_DATA, R.layout.adapter_item_linkresult_sub);
  }

  @Override public void convert(BaseViewHolder helper, MultiItemEntity item) {
    switch (helper.getItemViewType()) {
      case TYPE_LEVEL_HEAD:
        LinkResultBean linkResultBean = (LinkResultBean) item;
        TextView deviceName =
            helper.getView(R.id.adapter_item_linkresult_deivicename_tv);
        TextView deviceEp =
            helper.getView(R.id.adapter_item_linkresult_deivice_ep_tv);
        TextView deviceFloor =
            helper.getView(R.id.adapter_item_linkresult_deivice_floor_tv);

        // xlinkIndex only matters for the one product id that reads the index in getEpName.
        int xLinkId = linkResultBean.getgDeviceBean().xlinkId;
        int xlinkIndex = linkResultBean.getgDeviceBean().xlinkIndex;
        Device device = DeviceManager.getInstance().getDevice(xLinkId);
        // With no device or no XDevice, this row's views are cleared.
        if (null != device && null != device.getXDevice()) {
          deviceName.setText(device.getXDevice().getDeviceName());
          String epName = getEpName(device.getXDevice().getProductId(), linkResultBean.getgDeviceBean().multiType, xlinkIndex);
          // Visibility is set on every bind because a recycled holder may arrive with the endpoint
          // view hidden by an earlier row.
          deviceEp.setVisibility(TextUtils.isEmpty(epName)? View.GONE : View.VISIBLE);
          deviceEp.setText(epName);
          // Zone and room are joined with a slash, so zone 1F and room Kitchen give 1F/Kitchen.
          deviceFloor.setText(device.getZoneName() + "/" + device.getRoomName());
        } else {
          deviceName.setText("");
          deviceEp.setText("");
          deviceEp.setVisibility(View.GONE);
          deviceFloor.setText("");
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The position is read at click time rather than captured at bind time, because
            // expanding inserts child rows and shifts the rows below.
            int pos = helper.getAdapterPosition();
            LinkResultItemAdapter.this.expand(pos);
          }
        });

        break;

      case TYPE_LEVEL_DATA:
        LinkResultSubBean item1 = (LinkResultSubBean) item;
        Device device1 = DeviceManager.getInstance().getDevice(item1.getgDeviceBean().xlinkId);
        TextView deviceName1 = helper.getView(R.id.adapter_item_linkresult_result_deivicename_tv);
        TextView deviceEp1 = helper.getView(R.id.adapter_item_linkresult_result_ep_tv);
        TextView deviceFloor1 = helper.getView(R.id.adapter_item_linkresult_result_floor_tv);
        ImageView data = helper.getView(R.id.adapter_item_linkresult_result_data_iv);

        if (null != device1 && null != device1.getXDevice()) {
          deviceName1.setText(device1.getXDevice().getDeviceName());
          int xlinkIndex1 = item1.getgDeviceBean().xlinkIndex;
          String epName = getEpName(device1.getXDevice().getProductId(), item1.getgDeviceBean().multiType, xlinkIndex1);
          deviceEp1.setText(epName);
          deviceEp1.setVisibility(TextUtils.isEmpty(epName)? View.GONE : View.VISIBLE);
          deviceFloor1.setText(device1.getZoneName() + "/" + device1.getRoomName());
          int datalogo = item1.isRealExist() ?
              R.mipmap.icon_selected :
              R.mipmap.ic_red_cross;
          data.setImageResource(datalogo);
        } else {
          deviceName1.setText("");
          deviceEp1.setText("");
          deviceEp1.setVisibility(View.GONE);
          deviceFloor1.setText("");
          // The icon is removed rather than left in place, so a recycled child row does not keep a
          // previous row's mark.
          data.setImageDrawable(null);
        }
        break;
    }
  }

  // Endpoint label of a multi-channel device, chosen by its product id.
  private String getEpName(String productId, int multiType, int index) {
    // Any product id, multiType or index not matched below leaves this empty string, which makes
    // convert hide the endpoint view.
    String ep = "";
    // productId must be non-null, because a switch on a null String throws NullPointerException.
    switch (productId) {
      case "160fa2b8366403e9160fa2b836641802" :
      case "160002bb752603e9160002bb75260601" :
        // For these two product ids, multiType 1 to 4 selects one of four positional labels.
        if (multiType == 1) { ep = "左上";
        } else if (multiType == 2) { ep = "右上";
        } else if (multiType == 3) { ep =  "左下";
        } else if (multiType == 4) { ep = "右下";
        }
        break;
      case "160fa8b7225003e9160fa8b72250fe01" :
      case "160002bb752503e9160002bb75252601" :
      case "160fa8b8366303e9160fa8b836633801" :
        // For these three product ids, multiType 1 or 2 selects one of two numbered light labels,
        // and any other value stays empty.
        if (multiType == 1) { ep = "灯光1";
        } else if (multiType == 2) { ep = "灯光2";
        }
        break;
      case "160fa8b4d04e03e9160fa8b4d04ee001" :
        // This product reads the endpoint index instead of multiType: 1021 and 1022 each select a
        // localized string resource, and anything else stays empty.
        if (index == 1021) {
          ep = mContext.getString(R.string.thermostatcontrol_hot_style_wind);
        } else if (index == 1022) {
          ep = mContext.getString(R.string.thermostatcontrol_hot_style_dinuan);
        }
        break;
    }
    return ep;
  }
}
