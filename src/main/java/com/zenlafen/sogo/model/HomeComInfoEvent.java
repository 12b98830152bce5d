/*
 * Pairs a HomeComInfoEventType with the HomeComInfo it concerns, so one object carries both the
 * kind of change and its data; both fields stay mutable through setters, and either may be null.
 */
package com.zenlafen.sogo.model;

import com.zenlafen.sogo.constant.home.HomeComInfoEventType;

public class HomeComInfoEvent {
    private HomeComInfoEventType type;
    private HomeComInfo homeComInfo;

    public HomeComInfoEvent(HomeComInfoEventType type, HomeComInfo homeComInfo) {
        this.type = type;
        this.homeComInfo = homeComInfo;
    }

    public HomeComInfoEventType getType() {
        return type;
    }

    public void setType(HomeComInfoEventType type) {
        this.type = type;
    }

    public HomeComInfo getHomeComInfo() {
        return homeComInfo;
    }

    public void setHomeComInfo(HomeComInfo homeComInfo) {
        this.homeComInfo = homeComInfo;
    }
}
