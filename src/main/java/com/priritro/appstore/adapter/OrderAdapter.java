/*
 * Shows price pictures, one Glide-loaded ImageView per URL, with the cell index equal to the list
 * index. Each cell's UP focus points at the tab the fragment sits under. The fragment's position
 * is fixed for the adapter's life, so every cell gets the same target.
 */
package com.priritro.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.priritro.appstore.R;

import java.util.List;

/**
 * The price pictures on the user page, one cell per picture URL, in list order. position is the
 * fragment's place among the host's tabs: up from a cell leads to the tab view with id
 * 2184 + position, as for the fragment's other views.
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    /**
     * Must be non-null, because getCount reads its size directly.
     */
    private List<String> pictureUrls;
    private int position;

    public OrderAdapter(Context context, List<String> pictureUrls, int position) {
        this.context = context;
        this.pictureUrls = pictureUrls;
        this.position = position;
    }

    @Override
    public int getCount() {
        return pictureUrls.size();
    }

    @Override
    public Object getItem(int index) {
        return pictureUrls.get(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_price, parent, false);
            // Set only when a cell is first inflated; a recycled cell already carries it, since
            // position never changes. For example, position 2 gives focus id 2186.
            convertView.setNextFocusUpId(2184 + position);
        }
        Glide.with(context).load(pictureUrls.get(index)).into((ImageView) convertView);
        return convertView;
    }
}
