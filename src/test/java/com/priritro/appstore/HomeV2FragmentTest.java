/*
 * Robolectric tests of Home_v2_Fragment on a 1920x1080 mdpi screen, hosted in a bare Activity.
 * open() stores the apk and channel params, waits for an authority, builds a module Config
 * (fetched for "menu-1" or given as JSON) and adds the fragment, then waits until the grid and the
 * first list have children. The tests check which lists and arrows each module shows and that a
 * click first moves the MainUpView frame and only a second click on the same entry starts
 * TopicsActivity. They also check that D-pad keys sent through the window keep each cell's picture
 * on its entry and the frame on the focused view. controller, host and root are replaced on every
 * open(), so the helpers always read the latest fragment.
 */
package com.priritro.appstore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewRootImpl;
import android.widget.AdapterView;

import com.open.androidtvwidget.view.MainUpView;
import com.priritro.TestSupport;
import com.priritro.appstore.activity.TopicsActivity;
import com.priritro.appstore.activity.fragment.Home_v2_Fragment;
import com.priritro.appstore.manager.sharePer.SharedPreferencesUtils;
import com.priritro.appstore.pojo.Config;
import com.priritro.appstore.utils.TaskUtils;
import com.priritro.sdk.manager.SJDsdkManager;

import net.tsz.afinal.FinalJson;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;

import static com.priritro.appstore.R.id.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w1920dp-h1080dp-mdpi")
public class HomeV2FragmentTest extends TestSupport {

    /**
     * Short names for the D-pad codes passed to keys().
     */
    private static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN,
            LEFT = KeyEvent.KEYCODE_DPAD_LEFT, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT;

    /**
     * Kept so a test can resume the activity and give it window focus after open() has waited for
     * the data.
     */
    private ActivityController<Activity> controller;
    private Activity host;
    private View root;

    /** Hosts the fragment with a module Config (JSON) and waits for its grid and first list. */
    private void open(String module) throws Exception {
        // laid out but not yet resumed: the fragment's resume comes after its data
        controller = Robolectric.buildActivity(Activity.class).create().start().postCreate(null).visible();
        host = controller.get();
        // The same apk and channel values are passed to SJDsdkManager.config below, so the stored
        // params and the fetched module agree.
        SharedPreferencesUtils.setParam(host, "apk_type", "xxyw001");
        SharedPreferencesUtils.setParam(host, "channel_type", "3jidi");
        new TaskUtils(host).authorityThread();
        // config() below takes the authority as its last argument, so the wait must end before the
        // module is fetched.
        assertTrue(waitFor(() -> !"".equals(SharedPreferencesUtils.getParam(host, "authority", ""))));
        // null means take the live module list for "menu-1"; tests that pass JSON get one fixed
        // module entity instead.
        if (module == null) {
            String auth = (String) SharedPreferencesUtils.getParam(host, "authority", "");
            module = SJDsdkManager.config("menu-1", "xxyw001", "3jidi", null, "9", auth);
            // config() answers with a JSON array, and only its first element becomes the
            // fragment's Config.
            module = new JSONArray(module).getString(0);
        }
        Bundle args = new Bundle();
        args.putSerializable("config", (Config) FinalJson.changeToObject(module, Config.class));
        Home_v2_Fragment fragment = new Home_v2_Fragment();
        fragment.setArguments(args);
        // commitNow runs the transaction synchronously, so getView() on the next line already has
        // the fragment's views.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        root = fragment.getView();
        // Both views are awaited because either one's data may arrive first.
        assertTrue(waitFor(() -> view(home_fragment_gridView).getChildCount() > 0
                && view(home_fragment_listview).getChildCount() > 0));
    }

    private AdapterView<?> view(int id) {
        return (AdapterView<?>) root.findViewById(id);
    }

    private int shown(int id) {
        return root.findViewById(id).getVisibility();
    }

    /** Whether the focus frame is around the view (its bounds plus the padding 10, 10, 3, 10). */
    private boolean framed(View view) {
        MainUpView up = (MainUpView) root.findViewById(mainUpView);
        int[] v = new int[2], u = new int[2];
        view.getLocationInWindow(v);
        up.getLocationInWindow(u);
        // x and y are the view's offset from MainUpView, so the expected frame is in MainUpView's
        // own coordinates; a view at window (200, 300) with MainUpView at (0, 0) gives Rect(190,
        // 290, 203 + width, 310 + height).
        int x = v[0] - u[0], y = v[1] - u[1];
        try {
            // frame is a private field, so it is read by reflection, and a reflection failure is
            // turned into an AssertionError that fails the test.
            Field frame = MainUpView.class.getDeclaredField("frame");
            frame.setAccessible(true);
            return new Rect(x - 10, y - 10, x + view.getWidth() + 3, y + view.getHeight() + 10).equals(frame.get(up));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void modulePageShowsItsEntriesAndOpensATopicOnTheSecondClick() throws Exception {
        open(null);
        AdapterView<?> grid = view(home_fragment_gridView);
        // The "menu-1" module fills a grid of 9, a second list of 4 and a third of 3; these counts
        // are awaited because the lists fill after open() returns.
        assertTrue(waitFor(() -> view(home_fragment_listview3).getChildCount() == 3
                && view(home_fragment_listview2).getChildCount() == 4 && grid.getChildCount() == 9));
        // The first list is checked through its adapter count, not through its children.
        assertEquals(5, view(home_fragment_listview).getAdapter().getCount());
        // With all three lists shown, right from list 2 leads to list 3.
        assertEquals(home_fragment_listview3, view(home_fragment_listview2).getNextFocusRightId());
        // Before any move only the down arrow shows.
        assertEquals(View.VISIBLE, shown(iv_home_fragment_image_down));
        assertEquals(View.GONE, shown(iv_home_fragment_image_up));
        // once resumed the first cell gets the frame
        controller.resume();
        View first = grid.getChildAt(0);
        assertTrue(waitFor(() -> framed(first)));

        View third = grid.getChildAt(2); // a click brings the cell to the front (drawn last)
        // The first click only moves the frame: nothing is started and the third cell becomes
        // framed.
        grid.performItemClick(third, 2, 2);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(framed(third));
        // A second click on the same cell starts TopicsActivity with the cell's position and its
        // ids, and stores the module background URL in the preferences.
        grid.performItemClick(third, 2, 2);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(TopicsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("position", -1));
        assertEquals("menu-103", intent.getStringExtra("menuId"));
        assertEquals("zt-103", intent.getStringExtra("start_activity_zt_id"));
        assertEquals("teacher-02", intent.getStringExtra("start_activity_menu_id"));
        assertEquals(server.url() + "/pic/module_bg.png",
                SharedPreferencesUtils.getParam(host, "home_to_course_backgroup", ""));

        AdapterView<?> list2 = view(home_fragment_listview2);
        // The same two-click rule holds for the second row of list 2, whose entry carries
        // "zt-302".
        View row = list2.getChildAt(1);
        list2.performItemClick(row, 1, 1);
        assertNull(shadowOf(host).getNextStartedActivity());
        list2.performItemClick(row, 1, 1);
        assertEquals("zt-302", shadowOf(host).getNextStartedActivity().getStringExtra("start_activity_zt_id"));
    }

    @Test
    public void listsBeyondTheEntryCountAreHiddenAndArrowsFollowTheSelection() throws Exception {
        // grid of 6 and one list: no arrow, lists 2 and 3 hidden
        open("{\"kind\":\"module_v2\",\"entityId\":\"m-1002\"}");
        // Module m-1002 has a grid of 6 and one list, so neither the down arrow nor lists 2 and 3
        // with their titles are shown.
        assertEquals(6, view(home_fragment_gridView).getAdapter().getCount());
        assertEquals(View.GONE, shown(iv_home_fragment_image_down));
        for (int id : new int[]{home_fragment_listview2, home_fragment_textview2,
                home_fragment_listview3, home_fragment_textview3}) {
            assertEquals(View.GONE, shown(id));
        }
        // grid of 9 and two lists: list 3 hidden, right from list 1 goes to list 2
        open("{\"kind\":\"module_v2\",\"entityId\":\"m-1003\"}");
        assertTrue(waitFor(() -> view(home_fragment_listview2).getChildCount() == 4));
        assertEquals(View.GONE, shown(home_fragment_listview3));
        assertEquals(View.GONE, shown(home_fragment_textview3));
        assertEquals(home_fragment_listview2, view(home_fragment_listview).getNextFocusRightId());

        AdapterView<?> grid = view(home_fragment_gridView);
        // Selecting the last of the 9 cells shows the up arrow and hides the down one; selecting
        // cell 7 turns them back.
        grid.setSelection(8);
        assertTrue(waitFor(() -> shown(iv_home_fragment_image_up) == View.VISIBLE));
        assertEquals(View.GONE, shown(iv_home_fragment_image_down));
        grid.setSelection(7);
        assertTrue(waitFor(() -> shown(iv_home_fragment_image_up) == View.GONE));
        assertEquals(View.VISIBLE, shown(iv_home_fragment_image_down));
    }

    /** Presses the keys as the remote does, through the window. */
    private void keys(int... codes) {
        // Sending the keys to the ViewRootImpl routes them through the window's focus handling, so
        // focus search and the next-focus ids take part as with a remote.
        ViewRootImpl window = host.getWindow().getDecorView().getViewRootImpl();
        for (int code : codes) {
            window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
            // One waitFor round after each press, so the next key is sent only after that round.
            waitFor(() -> true);
        }
    }

    /** Whether every child shows the picture of the entry at its position. */
    private boolean own(AdapterView<?> v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            // Child i shows adapter entry firstVisiblePosition + i, and the "model" field of the
            // child's tag must equal that entry's picture; an empty view counts as matching.
            Config entry = (Config) v.getItemAtPosition(v.getFirstVisiblePosition() + i);
            if (!entry.getPicture().equals(ReflectionHelpers.getField(v.getChildAt(i).getTag(), "model"))) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void dPadKeepsPicturesOnTheirEntriesAndTheFrameOnTheFocusedItem() throws Exception {
        open(null);
        AdapterView<?> grid = view(home_fragment_gridView), list = view(home_fragment_listview);
        // Window focus is given so that the key presses reach the views.
        controller.resume().windowFocusChanged(true);
        assertTrue(waitFor(() -> grid.getChildCount() == 9 && framed(grid.getChildAt(0))));
        grid.requestFocus(); // the view whose data came first may hold it
        // Three RIGHTs move the selection from 0 to 3, and DOWN followed by UP comes back to 3.
        keys(RIGHT, RIGHT, RIGHT, DOWN, UP);
        assertEquals(3, grid.getSelectedItemPosition());
        assertTrue(own(grid) && framed(grid.getSelectedView()));
        // into the list at its first row, back, in again, and down a row
        keys(RIGHT);
        // Entering the list lands on its first row, not on the row level with the grid cell.
        assertTrue(framed(list.getChildAt(0)));
        keys(LEFT);
        assertTrue(framed(grid.getSelectedView()));
        keys(RIGHT);
        assertTrue(own(list) && framed(list.getChildAt(0)));
        // DOWN moves the list's selection to row 1 and the frame moves with it.
        keys(DOWN);
        assertEquals(1, list.getSelectedItemPosition());
        assertTrue(framed(list.getChildAt(1)));
        // Back in the grid, the frame returns to the grid's selected cell and no child of either
        // view has taken another entry's picture.
        keys(LEFT);
        assertTrue(own(grid) && own(list) && framed(grid.getSelectedView()));
        // OK opens the framed cell's entry
        keys(KeyEvent.KEYCODE_DPAD_CENTER);
        String zt = shadowOf(host).getNextStartedActivity().getStringExtra("start_activity_zt_id");
        // The cell's picture URL ends with the started zt id with '-' changed to '_', so "zt-103"
        // must give a URL ending in "zt_103.png".
        assertTrue(ReflectionHelpers.getField(grid.getSelectedView().getTag(), "model").toString()
                .endsWith(zt.replace('-', '_') + ".png"));

        // a grid of three: left from the list lands on its last cell
        open("{\"kind\":\"module_v2\",\"entityId\":\"m-1004\"}");
        AdapterView<?> small = view(home_fragment_gridView), smallList = view(home_fragment_listview);
        controller.resume().windowFocusChanged(true);
        assertTrue(waitFor(() -> small.getChildCount() == 3 && framed(small.getChildAt(0))));
        // Focus starts on the list so that LEFT must search back into the grid; it lands on cell
        // 2, the last.
        smallList.requestFocus();
        keys(LEFT);
        assertTrue(framed(small.getChildAt(2)));
    }
}
