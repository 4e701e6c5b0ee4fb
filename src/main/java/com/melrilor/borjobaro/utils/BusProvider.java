package com.melrilor.borjobaro.utils;

import com.squareup.otto.Bus;

/**
 * The one event bus: communicators post their results on it and screens subscribe.
 */
public class BusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
