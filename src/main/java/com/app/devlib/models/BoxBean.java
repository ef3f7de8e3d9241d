package com.app.devlib.models;

/**
 * A box (edge controller) of the user.
 */
public class BoxBean {
    public String deviceNo;
}
