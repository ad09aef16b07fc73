package com.galvivo.views.widgets.wheel.model;

/**
 * One district read by XmlParserHandler, with its postal code.
 */
public class DistrictModel {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
