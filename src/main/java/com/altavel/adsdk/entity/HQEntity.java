/*
 * Holds a result code and two strings behind getters and setters; ret starts at -1 until something
 * sets it, and toString prints all three fields.
 */
package com.altavel.adsdk.entity;

public class HQEntity {

    /**
     * Being public, ret can also be read or written directly, bypassing getRet and setRet.
     */
    public int ret =-1;
    private String hvapi;
    private String hxapi;



    public int getRet() {
        return ret;
    }

    public String getHvapi() {
        return hvapi;
    }

    public String getHxapi() {
        return hxapi;
    }


    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setHvapi(String hvapi) {
        this.hvapi = hvapi;
    }

    public void setHxapi(String hxapi) {
        this.hxapi = hxapi;
    }

    @Override
    public String toString() {
        return "HQEntity{" +
                "ret=" + ret +
                ", hvapi='" + hvapi + '\'' +
                ", hxapi='" + hxapi + '\'' +
                '}';
    }
}
