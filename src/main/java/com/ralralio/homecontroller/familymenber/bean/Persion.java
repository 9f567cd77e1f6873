/*
 * Holds one person's id, home id, name and head image URL as plain strings, set and read through
 * setters and getters without checks.
 */
package com.ralralio.homecontroller.familymenber.bean;

public class Persion {

    private String home_id;
    private String id;
    private String name;

    private String headUrl;
    public String getHeadUrl() {
        return headUrl;
    }

    public String getHome_id() {
        return home_id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    /**
     * The parameter is named home, but its value goes into home_id.
     */
    public void setHome_id(String home) {
        this.home_id = home;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
