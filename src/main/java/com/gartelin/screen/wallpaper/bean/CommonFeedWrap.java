package com.gartelin.screen.wallpaper.bean;

import java.util.List;

/**
 * A feed reply. session is sent with the next request; feeds may be null or empty.
 */
public class CommonFeedWrap {

    private String session;
    private List<CommonFeed> feeds;

    public String getSession() {
        return session;
    }

    public List<CommonFeed> getFeeds() {
        return feeds;
    }
}
