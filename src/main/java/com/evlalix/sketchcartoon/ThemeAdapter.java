/*
 * Feeds a grid one ImageView per drawable ID in the given array, reusing recycled cells, so the
 * order of the array is the order on screen and a tapped position indexes straight back into it.
 */
package com.evlalix.sketchcartoon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class ThemeAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The array is kept by reference and not copied, so changes made to it later show up on the
     * next redraw.
     */
    private final int[] themes;

    public ThemeAdapter(Context context, int[] themes) {
        this.context = context;
        this.themes = themes;
    }

    @Override
    public int getCount() {
        return this.themes.length;
    }

    @Override
    public Object getItem(int position) {
        return this.themes[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the id passed to click listeners always equals the
        // index into themes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells come from this adapter's earlier calls, so the cast holds as long as the
        // grid shows only views made here.
        ImageView imageView = convertView == null ? new ImageView(this.context) : (ImageView) convertView;
        imageView.setImageResource(this.themes[position]);
        // Makes the cell keep the thumbnail's aspect ratio instead of filling a fixed box.
        imageView.setAdjustViewBounds(true);
        return imageView;
    }
}
