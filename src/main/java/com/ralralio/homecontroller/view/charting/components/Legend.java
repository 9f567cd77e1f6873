package com.ralralio.homecontroller.view.charting.components;

/**
 * The row under the chart that names each data set by its label, after a form in its colour.
 */
public class Legend extends ComponentBase {

    public enum LegendForm {
        NONE, SQUARE, LINE
    }

    private LegendForm mForm = LegendForm.SQUARE;

    public LegendForm getForm() {
        return mForm;
    }

    public void setForm(LegendForm form) {
        mForm = form;
    }
}
