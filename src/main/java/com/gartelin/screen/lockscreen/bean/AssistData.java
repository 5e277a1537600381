package com.gartelin.screen.lockscreen.bean;

/**
 * Runtime state kept beside a Wallpaper. exposed marks that its page has been shown; the
 * expansion check counts the pages still unseen.
 */
public class AssistData {
    private boolean exposed;

    public boolean isExposed() {
        return exposed;
    }

    public void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    @Override
    public String toString() {
        return "AssistData{" +
                "exposed=" + exposed +
                '}';
    }
}
