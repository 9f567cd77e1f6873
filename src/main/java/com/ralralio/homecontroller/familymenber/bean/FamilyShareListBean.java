/*
 * Groups a name and a house string with a list of Persion entries; the list reference is stored
 * and returned as given, so a change made through either side is seen by both.
 */
package com.ralralio.homecontroller.familymenber.bean;

import java.util.ArrayList;

public class  FamilyShareListBean {

    private String name;

    private String house;

    private ArrayList<Persion> list;


    public String getHouse() {
        return house;
    }

    public ArrayList<Persion> getList() {
        return list;
    }

    public String getName() {
        return name;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setList(ArrayList<Persion> list) {
        this.list = list;
    }

    public void setName(String name) {
        this.name = name;
    }
}
