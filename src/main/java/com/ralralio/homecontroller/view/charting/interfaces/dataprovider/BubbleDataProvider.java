package com.ralralio.homecontroller.view.charting.interfaces.dataprovider;

import com.ralralio.homecontroller.view.charting.data.BubbleData;
import com.ralralio.homecontroller.view.charting.utils.Transformer;

/**
 * What the bubble renderer reads from its chart.
 */
public interface BubbleDataProvider {

    BubbleData getBubbleData();

    Transformer getTransformer();
}
