package cn.zennelin.charting.highlight;

/**
 * A selected entry of this package's charts.
 */
public class Highlight extends com.ralralio.homecontroller.view.charting.highlight.Highlight {

    public Highlight(com.ralralio.homecontroller.view.charting.highlight.Highlight h) {
        super(h.getX(), h.getY(), h.getDataSetIndex());
    }
}
