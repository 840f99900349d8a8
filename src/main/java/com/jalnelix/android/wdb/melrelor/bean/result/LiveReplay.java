/*
 * Holds the replay data for a live session: a status code and two URL strings, set through plain
 * setters. The status code is not interpreted here; an unset instance has replayStatus 0 and null
 * URLs.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LiveReplay implements Serializable {
    private int replayStatus;
    private String replayUrl;
    private String cutUrl;

    public int getReplayStatus() {
        return replayStatus;
    }

    public void setReplayStatus(int replayStatus) {
        this.replayStatus = replayStatus;
    }

    public String getReplayUrl() {
        return replayUrl;
    }

    public void setReplayUrl(String replayUrl) {
        this.replayUrl = replayUrl;
    }

    public String getCutUrl() {
        return cutUrl;
    }

    public void setCutUrl(String cutUrl) {
        this.cutUrl = cutUrl;
    }
}
