package com.gartelin.screen.wallpaper.bean;

/**
 * The feed's channel reply. It is saved as JSON in SPUtil and restored with Gson, so it keeps
 * plain fields.
 */
public class WallpaperChannel {

    public ChannelData data;

    /**
     * initNum is the size of the daily pull, extra the size of one expansion, and most the
     * largest list that expansions may grow to.
     */
    public static class ChannelData {
        public int initNum;
        public int most;
        public int extra;

        @Override
        public String toString() {
            return "ChannelData{" +
                    "initNum=" + initNum +
                    ", most=" + most +
                    ", extra=" + extra +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "WallpaperChannel{" +
                "data=" + data +
                '}';
    }
}
