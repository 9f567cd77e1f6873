/*
 * Plain data holder for one city code entry: five String properties (Code, NameCn, NameEn,
 * NameEnS, Zone), each with a getter and a setter that store and return the value unchanged, with
 * no validation, so null is accepted.
 */
package com.ralralio.homecontroller.login.activity;

public class CityCode {

    private String Code;
    private String NameCn;
    private String NameEn;
    private String NameEnS;
    private String Zone;

    public String getCode() {
        return Code;
    }

    public String getNameCn() {
        return NameCn;
    }

    public String getNameEn() {
        return NameEn;
    }

    public String getNameEnS() {
        return NameEnS;
    }

    public String getZone() {
        return Zone;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public void setNameCn(String NameCn) {
        this.NameCn = NameCn;
    }

    public void setNameEn(String NameEn) {
        this.NameEn = NameEn;
    }

    public void setNameEnS(String NameEnS) {
        this.NameEnS = NameEnS;
    }

    public void setZone(String Zone) {
        this.Zone = Zone;
    }

}
