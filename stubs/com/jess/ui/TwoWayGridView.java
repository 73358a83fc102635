// Stand-in for TwoWayGridView, handing the work on to the platform's GridView.
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Scrolls only vertically, while the real grid also scrolls horizontally.
 */
public class TwoWayGridView extends GridView implements TwoWayAdapterView {
    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(TwoWayAdapterView.OnItemClickListener listener) {
        super.setOnItemClickListener((parent, view, position, id) -> listener.onItemClick(this, view, position, id));
    }
}
