/*
 * Holds one shipping option as three strings: a name, a description and a price. The price is kept
 * as a digit string, the form Rupiah formats, e.g. "18000" becomes "Rp 18.000".
 */
package com.obbedor.onlineshop.model;

public class ShipmentItem {

    private String shipment_name;
    private String shipment_description;
    private String shipment_price;

    public String getShipment_name() {
        return shipment_name;
    }

    public void setShipment_name(String shipment_name) {
        this.shipment_name = shipment_name;
    }

    public String getShipment_description() {
        return shipment_description;
    }

    public void setShipment_description(String shipment_description) {
        this.shipment_description = shipment_description;
    }

    public String getShipment_price() {
        return shipment_price;
    }

    public void setShipment_price(String shipment_price) {
        this.shipment_price = shipment_price;
    }
}
