/*
 * Checks a home's zone and room lists, taken from FamilyManager, for a name clash before running a
 * caller's create or rename action. A room name is checked only against rooms whose ids the given
 * zone lists, and a zone name against every zone of the home. On a match it shows a short toast
 * and returns without running the action. Otherwise, including when a list is null, the action
 * runs at once on the calling thread.
 */
package com.ralralio.homecontroller.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import cn.zennelin.base.toast.T;

import com.ralralio.homecontroller.manager.FamilyManager;
import com.ralralio.homecontroller.retrofitinterface.XLinkService;

import java.util.ArrayList;

public class FRUtils {
    public static void checkRoomExist(Context context, String homeId, String zoneId, String targetName, @NonNull Runnable action) {
        ArrayList<XLinkService.HomesResponse.Home.Zones> zoneArrayList = FamilyManager.getInstance().getXLinkZone(homeId);
        ArrayList<XLinkService.HomesResponse.Home.Rooms> roomArrayList = FamilyManager.getInstance().getRawXLinkRoom(homeId);

        // If either list is null, no check is made and the action runs.
        if (zoneArrayList != null && roomArrayList != null) {
            for (XLinkService.HomesResponse.Home.Zones zone : zoneArrayList) {
                if (zone.id.equals(zoneId)) {
                    for (String roomId : zone.roomIds) {
                        for (XLinkService.HomesResponse.Home.Rooms room : roomArrayList) {
                            // Rooms are matched through the zone's roomIds, so a room with the
                            // same name in another zone does not block. Names are compared
                            // exactly, case included.
                            if (room.id.equals(roomId) && room.name.equals(targetName)) {
                                T.showShort(context, "房间名已存在");
                                return;
                            }
                        }
                    }
                }
            }
        }

        // Reached only when no clash was found.
        action.run();
    }


    public static void checkZoneExist(Context context, String homeId, String targetName, @NonNull Runnable action) {
        ArrayList<XLinkService.HomesResponse.Home.Zones> zoneArrayList = FamilyManager.getInstance().getXLinkZone(homeId);

        if (zoneArrayList != null) {
            for (XLinkService.HomesResponse.Home.Zones zone : zoneArrayList) {
                if (zone.name.equals(targetName)) {
                    T.showShort(context, "楼层名称已存在");
                    return;
                }
            }
        }

        action.run();
    }

}
