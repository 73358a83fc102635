// Stand-in for TwoWayGridView's adapter view type: only the item click listener that the app sets.
package com.jess.ui;

import android.view.View;

public interface TwoWayAdapterView {
    interface OnItemClickListener {
        void onItemClick(TwoWayAdapterView parent, View view, int position, long id);
    }
}
