/*
 * Callbacks for taps on a pager page's image or its title text panel.
 */
package com.gartelin.screen.lockscreen.detailpageview.adapter;

import com.gartelin.screen.lockscreen.bean.Wallpaper;

public interface IMainViewItemListener {
    void onImageClick(Wallpaper wallpaper, int pos);
    void onTitleClick(Wallpaper wallpaper);
}
