/*
 * Turns a list of Config entries into image cells. getView inflates the item layout only when no
 * recycled view is offered, and has Glide load each entry's picture into the cell. The grid page
 * uses the public constructor. HomeListViewAdapter reuses the same binding through the protected
 * constructor with its own layout.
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
import com.priritro.appstore.pojo.Config;

import java.util.List;

/**
 * Grid cells of the module page, one picture per entry. Each cell's root view has the id
 * item_gridview_home_fragment, which the fragment's click listener checks.
 */
public class HomeGridView2Adapter extends BaseAdapter {
    private Context context;
    private List<Config> configs;
    /**
     * The layout for each cell. Its root must be an ImageView, because getView casts the whole
     * view to one.
     */
    private int itemLayout;

    /**
     * configs may be null (a reply that could not be read), which shows no cells.
     */
    public HomeGridView2Adapter(Context context, List<Config> configs) {
        this(context, configs, R.layout.item_home_gridview2);
    }

    /** For HomeListViewAdapter: the same pictures in another item layout. */
    protected HomeGridView2Adapter(Context context, List<Config> configs, int itemLayout) {
        this.context = context;
        this.configs = configs;
        this.itemLayout = itemLayout;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the widget never calls getItem or getView on it.
        return configs == null ? 0 : configs.size();
    }

    @Override
    public Object getItem(int position) {
        return configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when a new list is set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        // Runs for new and recycled cells alike. Glide replaces a load still pending on a reused
        // view, so a fast scroll doesn't leave an older picture in the cell.
        Glide.with(context).load(configs.get(position).getPicture()).into((ImageView) convertView);
        return convertView;
    }
}
