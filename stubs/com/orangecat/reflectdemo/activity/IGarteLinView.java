// Stand-in for the lock-screen host's IGarteLinView: the calls a system lock screen makes on the
// plug-in view it creates by reflection (the host program is not part of this project). Names
// are kept as the plug-in spells them.
package com.orangecat.reflectdemo.activity;

import android.view.View;

public interface IGarteLinView {

    void onScreenOn();

    void onScreenOff();

    void onDestory();

    void setSystemUiView(View view);

    void startLockScreenWebView();

    String getCurrentImageUri();

    boolean isShowCaption();

    void onHideKeygurad();

    void onShowKeyguard();

    void onKeyCodeBack();

    void refreshMagazineDescriptionColor(int color);

    void setPageLimit(int pageId);
}
