/*
 * Base for screens. onCreate creates a weak-reference handler, styles the status bar, sets the
 * subclass layout, and then calls the subclass hooks findViewById, setListener and init in that
 * order. onResume calls refreshView each time the screen comes back. Permission results are
 * delivered to GrantedResult callbacks kept in a SparseArray by request code.
 */
package com.obvivex.securitycenter.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.obvivex.securitycenter.R;
import com.obvivex.securitycenter.utils.WindowMangerUtils;

public abstract class BaseActivity extends AppCompatActivity {
    protected NoLeakHandler uiHandler;
    private static final String TAG = "BaseActivity";
    public static class NoLeakHandler extends BaseHandler<BaseActivity> {

        private NoLeakHandler(BaseActivity target) {
            super(target);
        }

        /**
         * Only calls getTarget, which clears the queue once the activity has been collected.
         * Messages carry no work at this level.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            getTarget();
        }
    }

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void init();

    protected abstract int getLayoutRes();

    public void refreshView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uiHandler = new NoLeakHandler(this);
        WindowMangerUtils.initStateBar(getWindow(),getColor(R.color.bg_color));
        // The layout must be set before the findViewById hook runs, or the subclass lookups would
        // find no views. The night-mode status bar change is applied after it.
        setContentView(getLayoutRes());
        if (WindowMangerUtils.isNightMode(this)){
            WindowMangerUtils.changeStatusWhite(getWindow());
        }
        findViewById();
        setListener();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * uiHandler is set to null after its queue is cleared, so subclasses must null-check it once
     * the activity is destroyed.
     */
    protected void releaseHandler() {
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseHandler();
    }

    private final SparseArray<GrantedResult> mPermissions = new SparseArray<GrantedResult>();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request codes that have a GrantedResult stored in mPermissions get a callback. Any
        // other request returns here.
        GrantedResult result = mPermissions.get(requestCode);
        if (result == null) {
            return;
        }
        // Only the first permission in the request decides the result. An empty grantResults
        // array, which an interrupted request can produce, leaves mGranted at its default of
        // false.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请通过
                result.mGranted = true;
            }
        }
        // runOnUiThread runs the result at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(result);
    }

    /**
     * The result object is both the Runnable handed to runOnUiThread and the callback. run passes
     * the stored flag to onResult.
     */
    public static abstract class GrantedResult implements Runnable {
        private boolean mGranted;

        public abstract void onResult(boolean granted);

        @Override
        public void run() {
            onResult(mGranted);
        }
    }

}
