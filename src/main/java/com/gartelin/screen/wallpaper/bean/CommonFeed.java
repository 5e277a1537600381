package com.gartelin.screen.wallpaper.bean;

import java.util.List;

/**
 * One wallpaper of the feed. id names the stored file, thumbnails[0] is the image to download,
 * url the landing page and visibleUrl the impression ping.
 */
public class CommonFeed {

    private String id;
    private List<String> thumbnails;
    private String url;
    private String name;
    private String description;
    private String raw_id;
    private String branding;
    private String visibleUrl;

    public String getId() {
        return id;
    }

    public List<String> getThumbnails() {
        return thumbnails;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getRaw_id() {
        return raw_id;
    }

    public String getBranding() {
        return branding;
    }

    public String getVisibleUrl() {
        return visibleUrl;
    }
}
