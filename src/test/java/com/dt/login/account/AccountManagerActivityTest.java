/*
 * Logs in through the password form, then drives AccountManagerActivity with clicks and dialog
 * answers while reading the stored accounts in user preferences and the adapter's data. The first
 * test runs add, refetch of a missing mobile, switch, delete and logout in that order, and each
 * step relies on the stored state the previous one left. The second test checks that an account
 * the server rejects still leaves two rows listed.
 */
package com.dt.login.account;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.user.UserSharedPreferences;
import com.dt.login.R;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.dt.login.LoginHost.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account manager: add an account, fill in a stored account's missing info from the server,
 * switch, delete (not the last one), log out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountManagerActivityTest {

    @Test
    public void addFillSwitchDeleteAndLogout() {
        boot();
        UserSharedPreferences userSP = SPFactory.createUserSP();
        ARouter.getInstance().build("/login/login").withInt(LoginActivity.FORM_TYPE, LoginActivity.PSD_LOGIN).navigation();
        passwordLogin(next(LoginActivity.class), MOBILE, PASSWORD);
        // Kept so that switching back to row 0 can be checked against it.
        String firstToken = userSP.getToken();

        AccountManagerActivity manager = openManager();
        click(manager, R.id.module_user_account_add);
        LoginActivity add = next(LoginActivity.class);
        // Opened from the add button, the login screen shows its add title.
        assertEquals(View.VISIBLE, add.findViewById(R.id.tv_add_title).getVisibility());
        passwordLogin(add, "13800000002", "abm67890");
        assertEquals(add.getString(R.string.module_user_login_success), toast());
        assertEquals(2, userSP.getAccounts(UserInfoBean.class).size());

        List<UserInfoBean> stored = userSP.getAccounts(UserInfoBean.class);
        // Clearing the second account's mobile makes the manager fetch that account's info from
        // the server when it opens; the row then shows +86-13800000002 and the name the server
        // returns.
        stored.get(1).setMobile(null);
        userSP.saveAccounts(stored);
        manager = openManager();
        RecyclerView list = manager.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("+86-" + MOBILE, mobileOf(manager, 0));
        assertEquals("+86-13800000002", mobileOf(manager, 1));
        assertEquals("Zhou Ming", ((TextView) row(list, 1).findViewById(R.id.module_user_account_name)).getText().toString());

        row(list, 0).findViewById(R.id.module_user_rel_account_content).performClick();
        // Switching to row 0 restores the first login's token.
        assertEquals(firstToken, userSP.getToken());
        row(list, 1).findViewById(R.id.frame_item_del).performClick();
        answerDialog(true);
        assertEquals(manager.getString(R.string.module_user_delete_success), toast());
        assertEquals(1, list.getAdapter().getItemCount());
        // With one account left, delete is refused with a warning toast and the list keeps its
        // row.
        row(list, 0).findViewById(R.id.frame_item_del).performClick();
        assertEquals(manager.getString(R.string.module_user_account_delete_warn), toast());
        assertEquals(1, list.getAdapter().getItemCount());

        click(manager, R.id.module_user_tv_login_out);
        answerDialog(true);
        // Logout clears the login flag and every stored account, then starts the login screen.
        assertFalse(userSP.isLogin());
        assertTrue(userSP.getAccounts(UserInfoBean.class).isEmpty());
        next(LoginActivity.class);
    }

    @Test
    public void anAccountWhoseRefetchFailsIsStillListed() {
        boot();
        UserSharedPreferences userSP = SPFactory.createUserSP();
        ARouter.getInstance().build("/login/login").withInt(LoginActivity.FORM_TYPE, LoginActivity.PSD_LOGIN).navigation();
        passwordLogin(next(LoginActivity.class), MOBILE, PASSWORD);
        List<UserInfoBean> stored = userSP.getAccounts(UserInfoBean.class);
        UserInfoBean old = new UserInfoBean();
        // a stored account without its mobile, whose token the server no longer knows
        old.setToken("expired-token");
        old.setName("Old");
        stored.add(old);
        userSP.saveAccounts(stored);
        // The refetch for the old account fails, yet both rows are listed and the first keeps its
        // mobile.
        AccountManagerActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.recycler);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("+86-" + MOBILE, mobileOf(manager, 0));
    }

    private static AccountManagerActivity openManager() {
        ARouter.getInstance().build("/login/account").navigation();
        return next(AccountManagerActivity.class);
    }

    private static void passwordLogin(LoginActivity login, String mobile, String password) {
        type(login, R.id.edit_mobile, mobile);
        type(login, R.id.edit_psd, password);
        click(login, R.id.btn_login);
        // A successful login finishes its screen and starts the main activity; reading that intent
        // removes it from Robolectric's queue, so the next call to next() sees the screen started
        // after it.
        waitUntil(() -> login.isFinishing());
        assertEquals("com.allanex.abm.ui.MainActivity",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String mobileOf(AccountManagerActivity manager, int position) {
        RecyclerView list = manager.findViewById(R.id.recycler);
        // Reads the adapter's data, so it works for rows that are not laid out.
        return ((com.dt.login.account.adapter.AccountAdapter) list.getAdapter()).getData().get(position).getMobile();
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates view holders only during layout, so measuring and laying it out
        // at 1000 by 2000 px makes the first rows findable; without it,
        // findViewHolderForAdapterPosition gives null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
