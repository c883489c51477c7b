/*
 * Opens the login form and taps the area code to reach AreaSelectionActivity. It checks the
 * server's list as rows of the indexable layout's RecyclerView, then runs two searches. Picking
 * the one result closes the picker and writes the code into the form.
 */
package com.dt.login.area;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.login.R;
import com.dt.login.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The area-code picker from the login form: the server's list under the hot header and index
 * letters, the search (one without a match), and the pick back into the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AreaSelectionActivityTest {

    @Test
    public void listSearchAndPickIntoLoginForm() {
        boot();
        ARouter.getInstance().build("/login/login").navigation();
        LoginActivity login = next(LoginActivity.class);
        click(login, R.id.tv_area_code);
        AreaSelectionActivity area = next(AreaSelectionActivity.class);

        // The indexable layout keeps its list as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) area.findViewById(R.id.module_user_indexAbleLayout)).getChildAt(0);
        // More than five rows are needed because positions 0, 1 and 5 are read below.
        waitUntil(() -> list.getAdapter().getItemCount() > 5);
        assertEquals("热门", text(list, 0));
        assertEquals("+86", ((TextView) row(list, 1).findViewById(R.id.module_user_tv_countryCode)).getText().toString());
        // Rows 1 to 4 hold the hot entries, so row 5 is the A index header.
        assertEquals("A", text(list, 5));

        // frame_menu opens the search field.
        area.findViewById(com.dalverix.library.framework.R.id.frame_menu).performClick();
        // A query with no match shows the empty view; the next query must hide it again and list
        // exactly one result.
        search(area, "zzz", R.id.module_user_ll_search_null);
        search(area, "香港", R.id.module_user_search_recycleView);
        RecyclerView found = area.findViewById(R.id.module_user_search_recycleView);
        assertEquals(View.GONE, area.findViewById(R.id.module_user_ll_search_null).getVisibility());
        assertEquals(1, found.getAdapter().getItemCount());
        row(found, 0).performClick();
        idle();

        assertTrue(area.isFinishing());
        assertEquals("+852", ((TextView) login.findViewById(R.id.tv_area_code)).getText().toString());
        // Picking +852 also hides the voice-code option in the login form.
        assertEquals(View.GONE, login.findViewById(R.id.ll_send_voice).getVisibility());
    }

    /** Types a search and waits (past the 500 ms pause) until the view of its outcome shows. */
    private static void search(AreaSelectionActivity area, String text, int outcome) {
        type(area, R.id.module_user_edt_query, text);
        // 600 ms is beyond the pause, so the delayed search fires before the wait begins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> area.findViewById(outcome).getVisibility() == View.VISIBLE);
    }

    private static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // 3000 px of height lets row 5 get a view holder too.
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position) {
        // Header rows are TextViews themselves, so the item view is cast directly.
        return ((TextView) row(list, position)).getText().toString();
    }
}
