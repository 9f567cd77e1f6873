/*
 * Carries ten string properties of a home, from type and area through contact details, install
 * address, date and weather code. The constructor sets all ten together, and afterwards each can
 * be read or written either directly through its public field or through its getter and setter.
 */
package com.ralralio.homecontroller.familymenber.bean;

public class HomeProperty {
    /**
     * Fields are public, so direct assignment and the setters reach the same storage, and neither
     * path checks the value.
     */
    public String type;
    public String area;
    public String dis;
    public String address;//地址
    public String company;//公司
    public String contacts;//联系人
    public String phone;//电话
    /**
     * Kept apart from address, so the two can differ for the same home.
     */
    public String insaddress;//INSTALL_ADDRESS
    public String date;//时间
    public String weatherCode;

    /**
     * All ten parameters are Strings, so arguments passed in the wrong order still compile and
     * land in the wrong fields; the parameter order is the order of the fields.
     */
    public HomeProperty(String type, String area, String dis, String address, String company, String contacts, String phone, String insaddress, String date, String weatherCode) {
        this.type = type;
        this.area = area;
        this.dis = dis;
        this.address = address;
        this.company = company;
        this.contacts = contacts;
        this.phone = phone;
        this.insaddress = insaddress;
        this.date = date;
        this.weatherCode = weatherCode;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getCompany() {
        return company;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDate() {
        return date;
    }

    public String getDis() {
        return dis;
    }

    public String getInsaddress() {
        return insaddress;
    }

    public String getPhone() {
        return phone;
    }

    public String getType() {
        return type;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public void setInsaddress(String insaddress) {
        this.insaddress = insaddress;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }
}
