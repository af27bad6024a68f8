/*
 * Carries one scan's text as an id plus an optional map of named fields; both have setters, and
 * the no-argument constructor leaves both null.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

import java.util.HashMap;

public class OrderScanResult {

    public OrderScanResult(String id)
    {
        this.id = id;
    }

    private String id;

    /**
     * Null until setScanFields is called.
     */
    private HashMap<String, String> scanFields;

    public String getId() {
        return id;
    }

    public HashMap<String, String> getScanFields() {
        return scanFields;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScanFields(HashMap<String, String> scanFields) {
        this.scanFields = scanFields;
    }

    public OrderScanResult()
    {
    }

}
