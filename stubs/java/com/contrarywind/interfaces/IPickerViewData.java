// Stand-in for the contrarywind wheel view library (com.contrarywind), which no registry serves:
// only the members this tree calls, written from its callers.
package com.contrarywind.interfaces;

/** An item that gives the text a WheelView shows for it (other items show toString()). */
public interface IPickerViewData {
    String getPickerViewText();
}
