/*
 * Builds a TV home page from one config entry: a background call fetches its child entries, each
 * child's content is then fetched, and the main-thread handler fills a four-column grid for "2XN"
 * children and up to three lists for "1XN" children. Each adapter is created once, from the first
 * reply for it. Lists and titles beyond the number of child entries are hidden. One MainUpView
 * draws the moving highlight, and every listener moves it with setFocusView and stores the
 * highlighted view in mOldView, so the next move starts from there. An item opens TopicsActivity
 * when the position just selected or clicked in that view is clicked again; the preIndex fields
 * track this per view.
 */
package com.priritro.appstore.activity.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritro.appstore.R;
import com.priritro.appstore.activity.TopicsActivity;
import com.priritro.appstore.adapter.HomeGridView2Adapter;
import com.priritro.appstore.adapter.HomeListViewAdapter;
import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.appstore.pojo.Config;
import com.priritro.sdk.manager.SJDsdkManager;
import com.open.androidtvwidget.bridge.EffectNoDrawBridge;
import com.open.androidtvwidget.view.GridViewTV;
import com.open.androidtvwidget.view.ListViewTV;
import com.open.androidtvwidget.view.MainUpView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalJson;

import org.json.JSONArray;

/**
 * The grid uses this class for select, click and focus events. The three lists use the inner
 * listeners for select and click, and this class only for focus. Only the first list is given the
 * key listener.
 */
public class Home_v2_Fragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnFocusChangeListener, View.OnKeyListener {
    private GridViewTV mGridViewTV;
    private ListViewTV mListViewTV, mListViewTV2, mListViewTV3;
    private TextView mTextView, mTextView2, mTextView3;
    private ImageView mImageViewUp, mImageViewDown;
    private MainUpView mMainUpView;
     private EffectNoDrawBridge bridge;
     private View mOldView;
     /**
      * configs holds the child entries from the first fetch; its indexes are the index values
      * passed to getData and decide the message codes.
      */
     private List<Config> configs, configsGridView, configsListView, configsListView2, configsListView3;
     private HomeGridView2Adapter mGridViewAdapter;
     private HomeListViewAdapter mListViewAdapter, mListViewAdapter2, mListViewAdapter3;
    private int position;//上级的item位置，其实也是二级的id值
    private Config config;
    private String pageNo, channelType, apkType;
    /**
     * Stays 1 until grid data arrives, then becomes 4; the arrow and focus maths read it.
     */
    private int numColumns = 1;
    private boolean isInitLoad = true, isListToGrid = false;
    /**
     * itemLength is the number of child entries. The preIndex fields keep the last selected or
     * clicked position per view; -1 matches no row.
     */
    private int itemLength = 0, preIndexGrid = 0, preIndexList = 0, preIndexList2 = 0, preIndexList3 = 0;

    @Override
    protected int setContentView() {
         return R.layout.fragment_home_v2;
    }

    @Override
    protected void lazyLoad(View view) {
        mGridViewTV = (GridViewTV) view.findViewById(R.id.home_fragment_gridView);
        mListViewTV = (ListViewTV) view.findViewById(R.id.home_fragment_listview);
        mListViewTV2 = (ListViewTV) view.findViewById(R.id.home_fragment_listview2);
        mListViewTV3 = (ListViewTV) view.findViewById(R.id.home_fragment_listview3);
        mTextView = (TextView) view.findViewById(R.id.home_fragment_textview);
        mTextView2 = (TextView) view.findViewById(R.id.home_fragment_textview2);
        mTextView3 = (TextView) view.findViewById(R.id.home_fragment_textview3);
        mMainUpView = (MainUpView) view.findViewById(R.id.mainUpView);
        mImageViewDown = (ImageView) view.findViewById(R.id.iv_home_fragment_image_down);
        mImageViewUp = (ImageView) view.findViewById(R.id.iv_home_fragment_image_up);
        mMainUpView.setEffectBridge(new EffectNoDrawBridge());
        bridge = (EffectNoDrawBridge) mMainUpView.getEffectBridge();
        // Highlight moves animate over 200 ms.
        bridge.setTranDurAnimTime(200);
        mMainUpView.setUpRectResource(R.drawable.white_light_10);//设置移动效果
        mMainUpView.setDrawUpRectPadding(new Rect(10, 10, 3, 10));
        // Raised so the highlight is drawn above the grid and lists.
        mMainUpView.bringToFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            config = (Config) bundle.getSerializable("config");
            position = bundle.getInt("position");
        }
        configsGridView = new ArrayList<>();
        configsListView = new ArrayList<>();
        configsListView2 = new ArrayList<>();
        configsListView3 = new ArrayList<>();
        // All four views send Up focus to the view whose id is position + 2184, so position must
        // be read from the arguments before these calls.
        mGridViewTV.setNextFocusUpId(position + 2184);
        mGridViewTV.setNextFocusRightId(R.id.home_fragment_listview);
         mGridViewTV.setOnItemSelectedListener(this);
        mGridViewTV.setOnItemClickListener(this);
        mGridViewTV.setOnFocusChangeListener(this);

        mListViewTV.setNextFocusUpId(position + 2184);
        mListViewTV.setNextFocusLeftId(R.id.home_fragment_gridView);
        // The index 0, 1 or 2 picks which list's adapter and preIndex field the listener updates.
        mListViewTV.setOnItemSelectedListener(new ListViewSelectListener(0));
        mListViewTV.setOnItemClickListener(new ListViewClickListener(0));
        mListViewTV.setOnFocusChangeListener(this);
        // Only the first list needs this listener, as it is the one whose left neighbour is the
        // grid.
        mListViewTV.setOnKeyListener(this);

        mListViewTV2.setNextFocusUpId(position + 2184);
        mListViewTV2.setNextFocusLeftId(R.id.home_fragment_listview);
        mListViewTV2.setOnItemSelectedListener(new ListViewSelectListener(1));
        mListViewTV2.setOnItemClickListener(new ListViewClickListener(1));
        mListViewTV2.setOnFocusChangeListener(this);

        mListViewTV3.setNextFocusUpId(position + 2184);
        mListViewTV3.setNextFocusLeftId(R.id.home_fragment_listview2);
        mListViewTV3.setOnItemSelectedListener(new ListViewSelectListener(2));
        mListViewTV3.setOnItemClickListener(new ListViewClickListener(2));
        mListViewTV3.setOnFocusChangeListener(this);

        mTextView.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_25));
        mTextView2.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_25));
        mTextView3.setTextSize(dimenUtils.dimenOfFloatAct(R.dimen.w_25));
        channelType = preferencesManager.getChannelType();
        apkType = (String) SharedPreferencesUtils.getParam(mActivity, "apk_type", "");
        // Cleared by initSelected once the highlight has been placed on the first grid cell.
        isInitLoad = true;//渲染时,是无焦点状态,加载后需要获取第一个控件的焦点
        // Index -1 starts the fetch chain for this fragment's own config entry.
        getData(-1, pageNo);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 500 ms off the main thread, then posts 106 so initSelected runs on the main
        // thread; it does nothing until the grid has child views.
        if (mGridViewTV != null && isInit) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                        handler.obtainMessage(106).sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void initSelected() {
        // Acts at most once, since it clears isInitLoad after placing the highlight.
        if (mGridViewTV.getChildCount() > 0 && isInitLoad == true) {
            mMainUpView.setFocusView(mGridViewTV.getChildAt(0), mOldView, 1.0f);
            mOldView = mGridViewTV.getChildAt(0);
            isInitLoad = false;
        }
    }

    /**
     * Runs each network call on a new thread and hands the raw result to the handler, whose
     * message code says which view it fills.
     */
    private void getData(final int index, final String pageNo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                // Only the first call, with index -1, fetches the children of this fragment's
                // config, and only when its kind is "module_v2".
                if (index == -1 && "module_v2".equals(config.getKind())) {
                    result = SJDsdkManager.config(config.getEntityId(), apkType, channelType, pageNo, "9",preferencesManager.getAuthority());
                    handler.obtainMessage(101, result).sendToTarget();
                } else {
                    // Fetches the content of one child by its entity id, with "9" as the page size
                    // argument.
                    result = SJDsdkManager.config(configs.get(index).getEntityId(), apkType, channelType, pageNo, "9",preferencesManager.getAuthority());
                    if ("2XN".equals(configs.get(index).getKind())) {
                        handler.obtainMessage(102, result).sendToTarget();
                    } else if ("1XN".equals(configs.get(index).getKind())) {
                        // A "1XN" child's code is its index plus 102: index 1 gives 103 (first
                        // list), 2 gives 104, 3 gives 105. Kinds other than "2XN" and "1XN" send
                        // no message.
                        handler.obtainMessage(index + 102, result).sendToTarget();
                    }
                }
            }
        }).start();
    }

    /**
     * Created with the fragment on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    String s = (String) msg.obj;
                    if (!TextUtils.isEmpty(s)) {
                        // Parsed with num 0, so every child entry is kept.
                        configs = gson(s, 0);
                        if (configs != null && configs.size() > 0) {
                            for (int j = 0; j < configs.size(); j++) {
                                getData(j, pageNo);
                            }
                            // Set after the fetches start, yet still before any reply is handled,
                            // because replies queue behind the message being handled now.
                            itemLength = configs.size();
                        }
                    }
                    break;
                case 102:
                    // The null check means only the first grid reply is used.
                    if (mGridViewAdapter == null) {
                        configsGridView = gson((String) msg.obj, 0);
                        mGridViewAdapter = new HomeGridView2Adapter(mActivity, configsGridView);
                        numColumns = 4;
                        mGridViewTV.setNumColumns(numColumns);
                        mGridViewTV.setAdapter(mGridViewAdapter);
                        mGridViewTV.measure(0, 0);
                        // Width is four cells of w_204 plus w_60; the current height is kept.
                        mGridViewTV.setLayoutParams(new LinearLayout.LayoutParams((int) (mActivity.getResources().getDimension(R.dimen.w_204) * numColumns + mActivity.getResources().getDimension(R.dimen.w_60)), mGridViewTV.getHeight()));
                        if (configsGridView != null) {
                            // More than 8 items, that is more than two rows of 4, shows the down
                            // arrow.
                            if (configsGridView.size() > numColumns * 2)
                                mImageViewDown.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 103:
                    if (mListViewAdapter == null) {
                        // Lists show at most 5 entries.
                        configsListView = gson((String) msg.obj, 5);
                        mListViewAdapter = new HomeListViewAdapter(mActivity, configsListView);
                        mListViewTV.setAdapter(mListViewAdapter);
                        // itemLength 2 means one grid child and one list child, so the second and
                        // third lists and their titles are hidden.
                        if (itemLength == 2) {
                            mListViewTV2.setVisibility(View.GONE);
                            mListViewTV3.setVisibility(View.GONE);
                            mTextView2.setVisibility(View.GONE);
                            mTextView3.setVisibility(View.GONE);
                        }
                    }

                    break;
                case 104:
                    if (mListViewAdapter2 == null) {
                        configsListView2 = gson((String) msg.obj, 5);
                        mListViewAdapter2 = new HomeListViewAdapter(mActivity, configsListView2);
                        mListViewTV2.setAdapter(mListViewAdapter2);
                        if (itemLength == 3) {
                            // With three children, Right from the first list goes to the second,
                            // and the third list is hidden.
                            mListViewTV.setNextFocusRightId(R.id.home_fragment_listview2);
                            mListViewTV3.setVisibility(View.GONE);
                            mTextView3.setVisibility(View.GONE);
                        }
                    }

                    break;

                case 105:
                    if (mListViewAdapter3 == null) {
                        configsListView3 = gson((String) msg.obj, 5);
                        mListViewAdapter3 = new HomeListViewAdapter(mActivity, configsListView3);
                        mListViewTV3.setAdapter(mListViewAdapter3);
                        // With a third list present, Right from the second list leads to it.
                        mListViewTV2.setNextFocusRightId(R.id.home_fragment_listview3);
                    }
                    break;

                case 106:
                    // Places the first-cell highlight posted by onResume.
                    initSelected();
                    break;

            }
        }
    };

    /**
     * Turns a JSON array string into Config objects with FinalJson, one element at a time; num 0
     * means no cap. Any exception returns null rather than a partial list.
     */
    private List<Config> gson(String obj, int num) {
        List<Config> configs = new ArrayList<Config>();
        try {
            JSONArray jsonArray = new JSONArray(obj);
            // Cap at num items only when the array holds more than five
            int length;
            // For example, 8 elements with num 5 give 5 items, 4 elements with num 5 give 4, and
            // num 0 gives all of them.
            if (jsonArray.length() > 5 && num != 0) {
                length = num;
            } else {
                length = jsonArray.length();
            }
            for (int i = 0; i < length; i++) {
                Config config = (Config) FinalJson.changeToObject(jsonArray.optString(i), Config.class);
                configs.add(config);
            }
            return configs;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
         // Only views with the grid item id are handled.
         if (view.getId() == R.id.item_gridview_home_fragment) {
             // With the D-pad, onItemSelected has already stored this position, so one press opens
             // the item. A click on a different cell only moves the highlight there.
             if (preIndexGrid == pos) {
                start(pos, configsGridView);
            } else {
                view.requestFocus();
                mMainUpView.setFocusView(view, mOldView, 1.0f);
                view.bringToFront();
                mOldView = view;
            }
            preIndexGrid = pos;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {
        // Views can be null here, so the highlight is only moved for a real view.
        if (view != null) {
             view.bringToFront();
            mMainUpView.setFocusView(view, mOldView, 1.0f);
            mOldView = view;
            preIndexGrid = pos;
             // Arrows are only changed when the grid holds more than two rows of items.
             if (mGridViewTV != null && configsGridView.size() > numColumns * 2) {
                // Positions 0 to 7, the first two rows, hide the up arrow.
                if (numColumns * 2 > pos)
                    mImageViewUp.setVisibility(View.GONE);
                else
                    mImageViewUp.setVisibility(View.VISIBLE);
                // Hides the down arrow once the selection is in the last row, e.g. 10 items in 4
                // columns: 9 % 4 + 1 = 2, 10 - 1 - 2 = 7, so positions 8 and 9 hide it.
                int l = (configsGridView.size() - 1) % numColumns + 1;
                 int size = (configsGridView.size() - 1 - l);
                 if (size < pos) {
                     mImageViewDown.setVisibility(View.GONE);
                } else {
                     mImageViewDown.setVisibility(View.VISIBLE);
                }
             }

         }
     }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // When a list gains focus, its first row is selected, the old highlight is cleared, and
        // the highlight moves onto row 0.
        if (v != null && v instanceof ListViewTV && hasFocus == true && ((ListViewTV) v).getChildCount() > 0) {
            ((ListViewTV) v).setSelection(0);
            mMainUpView.setUnFocusView(mOldView);
            focusView(((ListViewTV) v).getChildAt(0), 0);
        }
        if (v != null && v instanceof GridViewTV && hasFocus == true && ((GridViewTV) v).getChildCount() > 0) {
            int index = 0;
            // Coming back from the list by pressing left lands on the last cell of the first row,
            // e.g. index 3 with 4 columns (index 2 when the grid holds 3), the cell next to the
            // list; the flag is used once and cleared.
            if (isListToGrid)
                index = Math.min(numColumns, ((GridViewTV) v).getChildCount()) - 1;
            ((GridViewTV) v).getChildAt(index).bringToFront();
            mMainUpView.setFocusView(((GridViewTV) v).getChildAt(index), mOldView, 1.0f);
            ((GridViewTV) v).setSelection(index);
            mOldView = ((GridViewTV) v).getChildAt(index);
            isListToGrid = false;
        }
    }

    /**
     * Called before focus moves, so the flag is already set when the grid's onFocusChange runs.
     * Returning false lets the normal Left focus move go ahead.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
         if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (v != null && v instanceof ListViewTV)
                isListToGrid = true;
         }
        return false;
    }

    /**
     * Requests focus and places the highlight with a fixed size of w_305 by w_186 at an offset
     * worked out from the row index, not from where the view is on screen.
     */
    private void focusView(View view, int pos) {
        if (view != null) {
            view.requestFocus();
            int h = (int) mActivity.getResources().getDimension(R.dimen.w_186);
            int w = (int) mActivity.getResources().getDimension(R.dimen.w_305);
            int[] xy = new int[2];
            view.getLocationOnScreen(xy);
            int x = (int) mActivity.getResources().getDimension(R.dimen.w_10);
            // For example, pos 0 gives y = w_82 - w_17, and pos 2 gives y = 3 × w_82 - w_17.
            int y = (int) mActivity.getResources().getDimension(R.dimen.w_82) * (pos + 1) - (int) mActivity.getResources().getDimension(R.dimen.w_17);
            mMainUpView.setFocusView(view, mOldView, x, y, w, h, 1.0f);
            view.bringToFront();
            mOldView = view;
        }
    }

    /**
     * Marks the selected row in the list's adapter, stores the position for the click check, and
     * moves the highlight onto the row.
     */
    private class ListViewSelectListener implements AdapterView.OnItemSelectedListener {
        private int num;

        public ListViewSelectListener(int i) {
            this.num = i;
         }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
             if (view != null) {
                switch (num) {
                    case 0:
                        mListViewAdapter.changeSelected(pos);
                        preIndexList = pos;
                        break;
                    case 1:
                        mListViewAdapter2.changeSelected(pos);
                        preIndexList2 = pos;
                        break;
                    case 2:
                        mListViewAdapter3.changeSelected(pos);
                        preIndexList3 = pos;
                        break;
                }
                focusView(view, pos);

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * A click on the stored row of a list opens it; any other row is only marked and highlighted.
     */
    private class ListViewClickListener implements AdapterView.OnItemClickListener {
        private int num;

        public ListViewClickListener(int i) {
            this.num = i;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int pos, long id) {
            switch (num) {
                case 0:
                    if (preIndexList == pos) {
                        start(pos, configsListView);
                    } else {
                        mListViewAdapter.changeSelected(pos);
                        focusView(view, pos);
                    }
                    preIndexList = pos;
                    // Clearing the other lists' positions to -1 means a first click in another
                    // list can't match and only highlights.
                    preIndexList2 = -1;
                    preIndexList3 = -1;
                    break;
                case 1:
                    if (preIndexList2 == pos) {
                        start(pos, configsListView2);
                    } else {
                        mListViewAdapter2.changeSelected(pos);
                        focusView(view, pos);
                    }
                    preIndexList2 = pos;
                    preIndexList = -1;
                    preIndexList3 = -1;
                    break;
                case 2:
                    if (preIndexList3 == pos) {
                        start(pos, configsListView3);
                    } else {
                        mListViewAdapter3.changeSelected(pos);
                        focusView(view, pos);
                    }
                    preIndexList3 = pos;
                    preIndexList = -1;
                    preIndexList2 = -1;

                    break;
            }
        }
    }

    /**
     * Opens TopicsActivity for entry pos of the given list, passing its linkrule, entityId and
     * entityteacher.
     */
    private void start(int pos, List<Config> configs) {
        Intent intent = new Intent(mActivity, TopicsActivity.class);
         intent.putExtra("position", pos);
        intent.putExtra("menuId", configs.get(pos).getLinkrule());
        intent.putExtra("start_activity_zt_id", configs.get(pos).getEntityId());
        intent.putExtra("start_activity_menu_id", configs.get(pos).getEntityteacher());
        mActivity.startActivity(intent);
         // The fragment's own picture is stored for the next screen, but only when it is not
         // empty.
         if (!TextUtils.isEmpty(config.getPicture())) {
             SharedPreferencesUtils.setParam(mActivity, "home_to_course_backgroup", config.getPicture());
         }
    }

}
