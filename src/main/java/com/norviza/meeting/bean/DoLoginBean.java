/*
 * Holds four login fields, access token, ts, user code and password, set once in the constructor,
 * with no setters or getters.
 */
package com.norviza.meeting.bean;

public class DoLoginBean {

    private String accessToken;

    private String ts;

    private String usercode;

    private String userpassword;

    public DoLoginBean(String accessToken, String ts, String usercode, String userpassword) {
        this.accessToken = accessToken;
        this.ts = ts;
        this.usercode = usercode;
        this.userpassword = userpassword;
    }
}
