/*
 * Shows the accounts stored in user preferences and lets the user switch, add or delete one, or
 * log out. On each resume the stored list is reloaded; the tokens of entries with no mobile go to
 * the presenter, whose answers come back through obtainUserInfo and replace those entries, and the
 * list reaches the adapter once every answer has been counted. The list is written back to
 * preferences in onPause, except after logout, which clears the preferences and sets isLogout so
 * nothing is saved again.
 */
package com.dt.login.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;
import com.dalverix.library.framework.utils.GsonUtil;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dt.cache.sp.SPFactory;
import com.dt.cache.sp.user.UserSharedPreferences;
import com.dt.login.R;
import com.dt.login.account.adapter.AccountAdapter;
import com.dt.login.account.presenter.AccountManagerPresenter;
import com.dt.login.account.view.AccountMgView;
import com.dt.login.entity.UserInfoBean;
import com.dt.login.login.LoginActivity;
import com.dt.login.prelogin.PreLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 账户管理
 */
@Route(path = "/login/account")
public class AccountManagerActivity extends BaseActivity<AccountManagerPresenter> implements View.OnClickListener, AccountMgView {

    private UserSharedPreferences userSP;
    private View module_user_account_add;
    private TextView module_user_tv_login_out;
    private RecyclerView mRecyclerView;
    private AccountAdapter accountAdapter;
    private List<UserInfoBean> userInfoBeans;
    private AccountManagerPresenter presenter;
    /**
     * Tokens of stored accounts that lack a mobile number; the index the presenter reports back is
     * a position in this list.
     */
    private List<String> tokens = new ArrayList<>();
    /**
     * Answers counted in the current refresh round; reset in onResume and compared with
     * tokens.size().
     */
    int count;
    /**
     * Set by logout so that onPause does not write the accounts back into the cleared preferences.
     */
    private boolean isLogout = false;

    @Override
    public AccountManagerPresenter initPresenter() {
        return new AccountManagerPresenter(this);
    }

    @Override
    public void initView() {
        userSP = SPFactory.createUserSP();
        module_user_account_add = findViewById(R.id.module_user_account_add);
        module_user_tv_login_out = findViewById(R.id.module_user_tv_login_out);
        mRecyclerView = findViewById(R.id.recycler);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        // The adapter and userInfoBeans are created here because onResume uses both.
        initAdapter();
        initClick();
    }

    private void initAdapter() {
        userInfoBeans = new ArrayList<>();
        accountAdapter = new AccountAdapter(this);
        accountAdapter.setData(userInfoBeans);
        mRecyclerView.setAdapter(accountAdapter);
        // The adapter calls delete only when its data holds more than one entry, and the dialog
        // asks for confirmation before anything is removed.
        accountAdapter.setCallBack(new AccountAdapter.IDeleteCall() {
            @Override
            public void delete(UserInfoBean userInfoBean, int position) {
                DialogFactory.getDoubleBtnDialog(AccountManagerActivity.this)
                        .buildTitle(getString(R.string.module_user_account_delete))
                        .buildContent(getString(R.string.module_user_account_deleteTips))
                        .buildNegativeText(getString(R.string.module_user_cancel))
                        .buildPositiveText(getString(R.string.module_user_confirm))
                        .setNegativeButton(new IDialogClick() {
                            @Override
                            public void onClick(Dialog dialog) {
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(new IDialogClick() {
                            @Override
                            public void onClick(Dialog dialog) {

                                // Deleting the current account makes the account now first in
                                // userInfoBeans the current one, saving both its token and the
                                // whole bean as the logged-in user; deleting any other account
                                // leaves the current login as it is.
                                if (userInfoBean.getToken().equals(userSP.getToken())) {
                                    accountAdapter.remove(position);
                                    userSP.saveToken(userInfoBeans.get(0).getToken());
                                    userSP.saveUser(userInfoBeans.get(0));
                                } else {
                                    accountAdapter.remove(position);
                                }
                                // The removal reaches preferences only later, in onPause.
                                accountAdapter.notifyDataSetChanged();
                                showToast(getString(R.string.module_user_delete_success));
                                dialog.cancel();
                            }
                        }).show();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        presenter = getPresenter();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        // Besides supplying the layout, this makes the status bar translucent as a side effect.
        StatusBarUtil.setTranslucent(this);
        return R.layout.module_user_activity_account_manager;
    }

    private void initClick() {
        module_user_account_add.setOnClickListener(this);
        module_user_tv_login_out.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (R.id.module_user_account_add == id) {
            Intent intent = new Intent(this, LoginActivity.class);
            // Opens LoginActivity in password mode with code login disabled, with ACCOUNT_ADD_FLAG
            // added to the intent.
            intent.putExtra("type", LoginActivity.PSD_LOGIN);
            intent.putExtra("can_code_login", false);
            intent.addFlags(LoginActivity.ACCOUNT_ADD_FLAG);
            startActivity(intent);
        } else if (R.id.module_user_tv_login_out == id) {
            DialogFactory.getDoubleBtnOnlyTitleDialog(this)
                    .buildTitle(getString(R.string.module_user_account_logout_confirm))
                    .buildNegativeText(getString(R.string.module_user_cancel))
                    .buildPositiveText(getString(R.string.module_user_confirm))
                    .setPositiveButton(new IDialogClick() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.cancel();
                            logout();
                        }
                    })
                    .setNegativeButton(new IDialogClick() {
                        @Override
                        public void onClick(Dialog dialog) {
                            dialog.cancel();
                        }
                    })
                    .show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The preferences were cleared by logout, and saving here would bring the accounts back.
        if (isLogout) return;
        userSP.saveAccounts(userInfoBeans);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded from preferences on every resume, and count and tokens restart so
        // that this round's answers are counted from zero.
        userInfoBeans.clear();
        tokens.clear();
        count = 0;
        userInfoBeans = userSP.getAccounts(UserInfoBean.class);
        if (userInfoBeans != null && !userInfoBeans.isEmpty()) {
            for (UserInfoBean userInfoBean : userInfoBeans) {
                // Only entries without a mobile number are refreshed. For example, three accounts
                // of which one lacks a mobile give a one-element tokens list and a single
                // presenter call.
                if (TextUtils.isEmpty(userInfoBean.getMobile())){
                    tokens.add(userInfoBean.getToken());
                }
            }
        }
        if (!tokens.isEmpty()) {
            presenter.obtainUserInfo(tokens);
        } else {
            // With nothing to refresh, the stored list is shown at once.
            accountAdapter.setData(userInfoBeans);
        }
    }

    private void logout() {
        // The preferences are cleared first, and isLogout is set right after so that the onPause
        // following navigation skips saving.
        userSP.clearAll();
        isLogout = true;
        PreLoginActivity.sIsAddAccount = false;
        // Navigation goes through ARouter to the login route, and all four navigation callbacks
        // are empty.
        ARouter.getInstance().build("/login/login").navigation(this, new NavigationCallback() {
            @Override
            public void onFound(Postcard postcard) {

            }

            @Override
            public void onLost(Postcard postcard) {

            }

            @Override
            public void onArrival(Postcard postcard) {

            }

            @Override
            public void onInterrupt(Postcard postcard) {

            }
        });
    }

    /**
     * index is the position in tokens; the response replaces the entry of userInfoBeans that has
     * that token. An out-of-range index is dropped without being counted.
     */
    @Override
    public void obtainUserInfo(String s, int index) {

        // A null response keeps the stored entry but is still counted, so the list is shown once
        // every response has arrived.
        if (s != null) {
            UserInfoBean userInfoBean = GsonUtil.gsonToBean(s, UserInfoBean.class);
            if (index >= tokens.size()) return;
            // Example: with tokens [A, B], index 1 replaces every userInfoBeans entry that carries
            // token B, not only the first one.
            for (int i = 0; i < userInfoBeans.size(); i++) {
                if (TextUtils.equals(userInfoBeans.get(i).getToken(), tokens.get(index))) userInfoBeans.set(i, userInfoBean);
            }

            count++;
            // With two tokens, the first answer raises count to 1 and nothing is shown; the second
            // raises it to 2, and the refreshed list reaches the adapter.
            if (count == tokens.size()) {
                accountAdapter.setData(userInfoBeans);
            }

        } else if (index < tokens.size() && ++count == tokens.size()) {
            accountAdapter.setData(userInfoBeans);
        }
    }
}
