package com.ralralio.homecontroller.gateway;

import com.ralralio.homecontroller.R;
import com.ralralio.homecontroller.base.NavigationActivity;

/**
 * Help page of the gateway network view (GateWayNetworkActivity): how to read the node tree and
 * how to refresh, set a route, update a node's neighbours and delete a node. Layout and title
 * come from this annotation.
 */
@NavigationActivity.ActivityParams(layout = R.layout.activity_gatewaynetwork_faq,
        title = R.string.gatewaynetwork_faq_title, mode = 1)
public class GateWayNetworkFAQActivity extends NavigationActivity {

}
