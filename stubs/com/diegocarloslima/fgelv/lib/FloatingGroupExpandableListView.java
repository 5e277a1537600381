// Stand-in for fgelv's FloatingGroupExpandableListView (not served): a plain ExpandableListView;
// the group header does not float while its children scroll.
package com.diegocarloslima.fgelv.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class FloatingGroupExpandableListView extends ExpandableListView {

    public FloatingGroupExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
