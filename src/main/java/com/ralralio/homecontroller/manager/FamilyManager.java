/*
 * Holds app-wide state about the user's homes in one shared, lazily created instance: the loaded
 * list of homes with their rooms and zones, the current home's id, name, role and type, location
 * values, and cached device responses. The lookup methods scan homesResponse.list by home id and
 * return null or an empty list when nothing has been loaded or nothing matches. The current home
 * id is mirrored into shared preferences under "currenthomeid" so it can be read back later, and
 * changing it clears singleHome. Empty-device tips live in a private JSON file; initEmptyDeviceTip
 * should run before saveEmptyDeviceTip, because a save with no loaded bean starts from an empty
 * list and overwrites the file.
 */
package com.ralralio.homecontroller.manager;

import android.content.Context;
import android.text.TextUtils;

import cn.aldevia.restful.api.app.HomeApi.HomeDevicesResponse;

import com.google.gson.Gson;
import com.ralralio.homecontroller.PxIotApplication;
import com.ralralio.homecontroller.aboutadd.bean.RoomBean;
import com.ralralio.homecontroller.data.EmptyDeviceTipBean;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.HomesResponse;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.HomesResponse.Home;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.HomesResponse.Home.Rooms;
import com.ralralio.homecontroller.retrofitinterface.XLinkService.HomesResponse.Home.Zones;
import com.ralralio.homecontroller.utils.LogUtils;
import com.ralralio.homecontroller.utils.SharedPreferencesUtil;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FamilyManager {
    private static FamilyManager instance;
    private HashMap<String,Object> commDataAllData;
    /**
     * Public as well as exposed through the getter; getXLinkZone and getXLinkRoom may change the
     * homes inside it by filling in missing zone or room lists.
     */
    public HomesResponse homesResponse;//家庭的返回
    private String currentHomeID;//当前家庭id
    private String currentHomeName;//当前家庭名称
    private EmptyDeviceTipBean emptyDeviceTipBean;//空设备提示

    public HashMap<String, Object> getCommDataAllData() {
        return commDataAllData;
    }

    public void setCommDataAllData(HashMap<String, Object> commDataAllData) {
        this.commDataAllData = commDataAllData;
    }

    public HomesResponse getHomesResponse() {
        return homesResponse;
    }

    public void setHomesResponse(HomesResponse homesResponse) {
        this.homesResponse = homesResponse;
    }

    private int currentHomeRole;//当前家庭用户角色

    public int getCurrentHomeRole() {
        return currentHomeRole;
    }

    public void setCurrentHomeRole(int currentHomeRole) {
        LogUtils.e("TAG","setCurrentHomeRole: "+currentHomeRole);
        this.currentHomeRole = currentHomeRole;
    }

    private String currentCity;//当前定位城市

    /**
     * Falls back to shared preferences when the field is null or empty, and returns "" if neither
     * holds an id; that empty result is stored but still counts as empty, so the next call reads
     * preferences again.
     */
    public String getCurrentHomeID() {
        if(TextUtils.isEmpty(currentHomeID)){
            currentHomeID = SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).getString("currenthomeid","");
        }
        return currentHomeID;
    }

    /**
     * The id is persisted before the field changes, and singleHome is cleared so that a device
     * response cached for the previous home is not returned for the new one.
     */
    public void setCurrentHomeID(String currentHomeID) {
        SharedPreferencesUtil.getInstance(PxIotApplication.getApplication()).saveString("currenthomeid",currentHomeID);
        this.currentHomeID = currentHomeID;
        singleHome = null;
    }

    private String currentCityCode;


    public String getHomeType() {
        return homeType;
    }

    public void setHomeType(String homeType) {
        this.homeType = homeType;
    }

    private String homeType;//当前家庭类型

    /**
     * singleHome is the only one of these two that setCurrentHomeID resets; tempHome keeps its
     * value across home changes.
     */
    public HomeDevicesResponse tempHome;
    public HomeDevicesResponse singleHome;

    /**
     * Returns the live zone list of the home whose id equals homeSn, so callers' changes affect
     * the stored home; a null list is replaced by a new empty one saved on the home. Returns null
     * when no response is loaded or no home matches.
     */
    public ArrayList<Zones> getXLinkZone(String homeSn){
        if(getHomesResponse()==null)return null;
        for (Home home:getHomesResponse().list) {
            if(!home.id.equals(homeSn))continue;
            ArrayList<Zones> zones = home.zones;
            if(zones==null){
                home.zones = new ArrayList<>();
                return home.zones;
            }
            return zones;
        }
        return null;
    }


    //缓存选择房间的设置
    private ArrayList<Integer> chooseIds;


    /**
     * Never returns null: builds one unselected RoomBean per entry of roomSns that matches a room
     * id, in roomSns order. For example, with roomSns ["r2","r9","r1"] and rooms r1 and r2, the
     * result wraps r2 then r1, and r9 is skipped. A repeated id in roomSns gives a repeated bean.
     */
    public ArrayList<RoomBean> getXLinkRoom(String homeSn,ArrayList<String>roomSns){

        ArrayList<RoomBean> temps = new ArrayList<>();
        if(getHomesResponse()==null||getHomesResponse().list==null)return temps;
        for (Home home:getHomesResponse().list) {
            if(home.id.equals(homeSn)) {
                ArrayList<Rooms> nowRooms = home.rooms;
                if(nowRooms==null){
                    home.rooms  = new ArrayList<>();
                    nowRooms = home.rooms;
                }
                for (String sn:roomSns) {
                    for (Rooms room:nowRooms) {
                        if(sn.equals(room.id)){
                            RoomBean temp21 = new RoomBean();
                            temp21.setRooms(room);
                            temp21.setChoose(false);
                            temps.add(temp21);
                            // Stops at the first room with this id, so rooms sharing an id still
                            // give one bean per requested id.
                            break;
                        }
                    }
                }
                return temps;
            }
        }
        return temps;
    }
    /**
     * Unlike getXLinkRoom, this returns the home's list exactly as stored, which may be null.
     */
    public ArrayList<Rooms> getRawXLinkRoom(String homeSn){
        if(getHomesResponse()==null||getHomesResponse().list==null)return null;
        for (Home home:getHomesResponse().list) {
            if(home.id.equals(homeSn)) {
                return home.rooms;
            }
        }
        return null;
    }

    public Home findhome(String id) {
        if(getHomesResponse()==null||getHomesResponse().list==null)return null;
        for (Home home:getHomesResponse().list) {
            if(home.id.equals(id))return home;
        }
        return null;
    }
    /**
     * Synchronized so that concurrent first calls create a single instance; setInstance can swap
     * or clear it afterwards.
     */
    public synchronized static FamilyManager getInstance(){
        if(instance==null){
            instance = new FamilyManager();
        }
        return instance;
    }

    public static void setInstance(FamilyManager instance) {
        FamilyManager.instance = instance;
    }
    private ArrayList<Device>tempGateWayList;

    public ArrayList<Device> getTempGateWayList() {
        return tempGateWayList;
    }


    /**
     * Appends instead of replacing, despite the setter name; the list is created under the class
     * lock on the first call, and getTempGateWayList returns null until then.
     */
    public void setTempGateWayList(Device tempGateWay) {
        if(tempGateWayList==null){
            synchronized (FamilyManager.class){
                if(tempGateWayList==null){
                    tempGateWayList = new ArrayList<>();
                }
            }
        }
        tempGateWayList.add(tempGateWay);
    }

    public String getCurrentCityCode() {
        return currentCityCode;
    }

    public void setCurrentCityCode(String currentCityCode) {
        LogUtils.e("TAG","setCurrentCityCode: "+currentCityCode);
        this.currentCityCode = currentCityCode;
    }
    private String area;//当前定位区域

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public ArrayList<Integer> getChooseIds() {
        return chooseIds;
    }

    public void setChooseIds(ArrayList<Integer> chooseIds) {
        this.chooseIds = chooseIds;
    }
    //消息流水号
    private int msgId;

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(String currentCity) {
        this.currentCity = currentCity;
    }

    public HomeDevicesResponse getSingleHome() {
        return singleHome;
    }

    public void setSingleHome(HomeDevicesResponse singleHome) {
        this.singleHome = singleHome;
    }
    public void setTempHome(HomeDevicesResponse tempHome) {
        this.tempHome = tempHome;
    }

    public HomeDevicesResponse getTempHome() {
        return tempHome;
    }




    public String getcurrentHomeName() {
        return currentHomeName;
    }

    public void setcurrentHomeName(String currentHomeName) {
        this.currentHomeName = currentHomeName;
    }

    public EmptyDeviceTipBean getEmptyDeviceTipBean() {
        return emptyDeviceTipBean;
    }

    public void setEmptyDeviceTipBean(EmptyDeviceTipBean emptyDeviceTipBean) {
        this.emptyDeviceTipBean = emptyDeviceTipBean;
    }

    /**
     * Reads the whole file and joins its lines without separators. A missing file or read error is
     * only printed, which leaves the buffer empty and yields a bean with an empty data list;
     * otherwise the text is parsed with Gson.
     */
    public void initEmptyDeviceTip(){
        StringBuffer res=new StringBuffer();
        InputStream in = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader =null;
        String line = null;
        try {
            in = PxIotApplication.getApplication().openFileInput("emptydevicetip.txt");
            inputStreamReader = new InputStreamReader(in, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            while((line = reader.readLine()) != null){
                res.append(line);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(reader != null){
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if(TextUtils.isEmpty(res.toString())){
            emptyDeviceTipBean = new EmptyDeviceTipBean();
            emptyDeviceTipBean.setData(new ArrayList<>());
        }else{
            String strJson = res.toString();
            emptyDeviceTipBean = new Gson().fromJson(strJson,EmptyDeviceTipBean.class);
        }
    }

    /**
     * The break right after the removal ends the for-each loop before it would step over the list
     * it just changed.
     */
    public void removeHome(Home home) {
        if(getHomesResponse()!=null){
            for(Home mhome:getHomesResponse().list){
                if(mhome.id.equals(home.id)){
                    getHomesResponse().list.remove(home);
                    break;
                }
            }
        }
    }

    /**
     * Keeps at most one tip per home, newest first, and at most 19 tips. A tip already stored for
     * homeid is removed, then the new one goes to the front. With 19 stored tips and a new home,
     * the list grows to 20 and index 19, the oldest, is dropped. The whole bean is then written
     * back as JSON.
     */
    public void saveEmptyDeviceTip(int userid, String homeid, int month, int day) {
        if(emptyDeviceTipBean==null){
            emptyDeviceTipBean = new EmptyDeviceTipBean();
            emptyDeviceTipBean.setData(new ArrayList<>());
        }
        List<EmptyDeviceTipBean.EmptyTip>data = emptyDeviceTipBean.getData();
        if(data!=null&&data.size()>0){
            for(EmptyDeviceTipBean.EmptyTip emptyTip:data){
                if(emptyTip.getHomeid().equals(homeid)){
                    data.remove(emptyTip);
                    break;
                }
            }
        }

        EmptyDeviceTipBean.EmptyTip emptyTip = new EmptyDeviceTipBean.EmptyTip();
        emptyTip.setHomeid(homeid);
        emptyTip.setUserid(userid);
        emptyTip.setMongth(month);
        emptyTip.setDay(day);
        data.add(0,emptyTip);
        // Index 19 is the last slot once the size is 20, so this trims exactly one entry.
        if(data.size()>19) {
            data.remove(19);
        }
        String ss = new Gson().toJson(emptyDeviceTipBean);
        FileOutputStream out = null;
        try {
            // MODE_PRIVATE replaces the file's contents; a write failure is printed and the
            // in-memory bean keeps the change.
            out = PxIotApplication.getApplication().openFileOutput("emptydevicetip.txt",Context.MODE_PRIVATE);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out,"UTF-8");
            outputStreamWriter.write(ss);
            outputStreamWriter.flush();
            out.flush();
            outputStreamWriter.close();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
