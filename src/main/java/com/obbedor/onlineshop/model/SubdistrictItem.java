/*
 * Holds one subdistrict as three strings, its id, name and type, set through setters with no
 * checks; id and name can be read back, while type only has a setter.
 */
package com.obbedor.onlineshop.model;

public class SubdistrictItem {

    private String subdistrict_id;
    private String subdistrict_name;
    private String type;

    public String getSubdistrict_id() {
        return subdistrict_id;
    }

    public void setSubdistrict_id(String subdistrict_id) {
        this.subdistrict_id = subdistrict_id;
    }

    public String getSubdistrict_name() {
        return subdistrict_name;
    }

    public void setSubdistrict_name(String subdistrict_name) {
        this.subdistrict_name = subdistrict_name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
