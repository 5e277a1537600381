package com.gartelin.screen.wallpaper.bean;

/**
 * Body of a feed request, sent as JSON. count is the channel's initNum for the daily pull and
 * its extra for an expansion.
 */
public class CommonRequest {

    private final String session;
    private final String uuid;
    private final int count;

    public CommonRequest(String session, String uuid, int count) {
        this.session = session;
        this.uuid = uuid;
        this.count = count;
    }
}
