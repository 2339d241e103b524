/*
 * Holds one province as two strings, its id and its name, set through plain setters with no
 * checks.
 */
package com.obbedor.onlineshop.model;

public class ProvinceItem {

    private String province_id;
    private String province;

    public String getProvince_id() {
        return province_id;
    }

    public void setProvince_id(String province_id) {
        this.province_id = province_id;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
