package com.priritro.appstore.adapter;

import android.content.Context;
import android.graphics.Color;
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
 * Rows of one list on the module page, one picture per entry. The row given to changeSelected is
 * drawn on a light background; no row is highlighted at first.
 */
public class HomeListViewAdapter extends BaseAdapter {
    private static final int SELECTED_COLOR = 0x66FFFFFF;
    private Context context;
    private List<Config> configs;
    private int selected = -1;

    /**
     * configs may be null (a reply that could not be read), which shows no rows.
     */
    public HomeListViewAdapter(Context context, List<Config> configs) {
        this.context = context;
        this.configs = configs;
    }

    /**
     * Highlights the row at position and clears the highlight of the row before.
     */
    public void changeSelected(int position) {
        if (selected != position) {
            selected = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return configs == null ? 0 : configs.size();
    }

    @Override
    public Object getItem(int position) {
        return configs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_home_listview, parent, false);
        }
        convertView.setBackgroundColor(position == selected ? SELECTED_COLOR : Color.TRANSPARENT);
        Glide.with(context).load(configs.get(position).getPicture()).into((ImageView) convertView);
        return convertView;
    }
}
