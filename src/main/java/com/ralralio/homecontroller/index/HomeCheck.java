/*
 * Default helpers for anything that must not act before a home exists. A home counts as existing
 * when FamilyManager's homes response and its list are present and the list is not empty.
 */
package com.ralralio.homecontroller.index;

import cn.zennelin.base.toast.T;

import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.manager.FamilyManager;

public interface HomeCheck {

    /**
     * Runs the runnable only when a home exists. Otherwise, if isToast is set, it shows a short
     * "add a home first" toast.
     */
    default void checkHomeExist(boolean isToast, Runnable runnable) {
        if (!isHomeExist()) {
            if (isToast) {
                T.showShort(PxIotApplication.getApplication(), "请先添加住宅");
            }
        } else {
            runnable.run();
        }
    }

    default boolean isHomeExist() {
        return !(FamilyManager.getInstance().getHomesResponse() == null ||
                FamilyManager.getInstance().getHomesResponse().list == null ||
                FamilyManager.getInstance().getHomesResponse().list.size() == 0);
    }
}
