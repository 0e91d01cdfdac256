/*
 * Adds one highlighted row to the grid adapter's picture binding. changeSelected records a
 * position and asks the list to redraw. getView then paints each row's background from that record
 * after the parent has bound the picture.
 */
package com.priritro.appstore.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.priritro.appstore.R;
import com.priritro.appstore.pojo.Config;

import java.util.List;

/**
 * Rows of one list on the module page, one picture per entry. The row given to changeSelected is
 * drawn on a light background; no row is highlighted at first.
 */
public class HomeListViewAdapter extends HomeGridView2Adapter {
    /**
     * An ARGB value: semi-transparent white.
     */
    private static final int SELECTED_COLOR = 0x66FFFFFF;
    /**
     * -1 matches no position, so nothing is highlighted until changeSelected is called.
     */
    private int selected = -1;

    /**
     * configs may be null (a reply that could not be read), which shows no rows.
     */
    public HomeListViewAdapter(Context context, List<Config> configs) {
        super(context, configs, R.layout.item_home_listview);
    }

    /**
     * Highlights the row at position and clears the highlight of the row before.
     */
    public void changeSelected(int position) {
        // Calling again with the current position skips the full redraw.
        if (selected != position) {
            selected = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Set on every bind, not only for the selected row, because a recycled view may still
        // carry the highlight from its earlier position.
        view.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        return view;
    }
}
