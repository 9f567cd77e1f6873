// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves, and whose
// location device cannot be had here: only the members this tree calls, written from its callers.
package com.baidu.location;

/** One position as an address; a part not known is null. */
public class BDLocation {
    private final String country;
    private final String province;
    private final String city;

    BDLocation(String country, String province, String city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }
}
