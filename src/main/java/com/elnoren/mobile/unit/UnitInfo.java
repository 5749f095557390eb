/*
 * A serialisable unit record with id, name and dxfid strings, stored by LoginDataManager and
 * passed between activities as an intent extra.
 */
package com.elnoren.mobile.unit;

import java.io.Serializable;

public class UnitInfo implements Serializable {
    private String id;
    private String name;
    private String dxfid;
    private int loginType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDxfid() {
        return dxfid;
    }

    public void setDxfid(String dxfid) {
        this.dxfid = dxfid;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    @Override
    public String toString() {
        // CitiesActivity's ArrayAdapter shows units through this method, so the list displays
        // their names.
        return name;
    }
}
