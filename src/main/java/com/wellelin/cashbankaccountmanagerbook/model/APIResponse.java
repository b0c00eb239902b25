/*
 * Carries one int value, rdata, through a getter and setter.
 */
package com.wellelin.cashbankaccountmanagerbook.model;

public final class APIResponse {

    private int rdata;

    public final int getRdata() {
        return rdata;
    }

    public final void setRdata(int rdata) {
        this.rdata = rdata;
    }
}
