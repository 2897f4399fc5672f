/*
 * Three connection states: connected, failed, and connection in progress.
 */
package com.norviza.meeting.bean;



public enum WsStatus {
    CONNECT_SUCCESS, CONNECT_FAIL,CONNECTING
}
