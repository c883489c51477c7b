/*
 * Lets the user pick an area code from an indexed list, with popular entries grouped on top and a
 * text search over the same entries; any pick posts the code on EventBus and closes the screen.
 * initData asks the presenter for area data, which returns through areaRequest as JSON, is
 * flattened by dealWithData into countryInfoList, and then fills the list and header. The top
 * frame holds one of two inflated bars, swapped by the toolbar menu and the cancel button. Typed
 * text is debounced, matched against countryInfoList on an io thread, and copied into searchResult
 * for display.
 */
package com.dt.login.area;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalverix.library.framework.base.BaseActivity;
import com.dalverix.library.framework.utils.GsonUtil;
import com.dalverix.library.framework.utils.SoftKeyboardUtil;
import com.dalverix.library.framework.utils.StatusBarUtil;
import com.dalverix.library.framework.widgets.AppToolBar;
import com.dalverix.library.framework.widgets.ImageEditText;
import com.dalverix.library.framework.widgets.recyclerview.OnItemClickListener;
import com.dt.login.R;
import com.dt.login.area.adapter.CountryAdapter;
import com.dt.login.area.adapter.SearchAdapter;
import com.dt.login.area.bean.CountryInfo;
import com.dt.login.area.present.AreaPresent;
import com.dt.login.area.view.AreaView;
import com.dt.login.eventbus.EventActionConfig;
import com.dt.login.eventbus.EventModel;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableHeaderAdapter;
import me.yokeyword.indexablerv.IndexableLayout;
import me.yokeyword.indexablerv.SimpleHeaderAdapter;

import org.greenrobot.eventbus.EventBus;

public class AreaSelectionActivity extends BaseActivity<AreaPresent> implements View.OnClickListener, AreaView {
    private LinearLayout module_user_ll_search_null;
    private IndexableLayout indexableLayout;
    private FrameLayout module_user_area_viewStub;
    private RecyclerView module_user_search_recycleView;
    private AppToolBar mAppToolbar;
    private EditText editText;
    private ImageEditText module_user_edt_query;
    private CountryAdapter mAdapter;
    private TextView module_user_search_cancel;
    private View area_normal;
    private View area_search;
    /**
     * Every entry from every group in group order; it feeds the indexed list and is the only
     * source the search scans.
     */
    private List<CountryInfo.ItemBeanX.ItemBean> countryInfoList;
    /**
     * Popular entries rebuilt from the hot list so they share the list's entity type.
     */
    private List<CountryInfo.ItemBeanX.ItemBean> header;
    /**
     * The same instance is given to searchAdapter, so search results are cleared and refilled in
     * place, and search clicks index into it by adapter position.
     */
    private List<CountryInfo.ItemBeanX.ItemBean> searchResult = new ArrayList<>();
    private SearchAdapter searchAdapter;

    /**
     * Binds the presenter to this view so its replies reach areaRequest.
     */
    @Override
    public AreaPresent initPresenter() {
        return new AreaPresent(this);
    }

    /**
     * Order matters: views are looked up first because initAdapter, initClick and autoSearch each
     * use them. Both bars are inflated without a parent and only the normal bar is attached at
     * first.
     */
    @Override
    public void initView() {
        module_user_area_viewStub = findViewById(R.id.module_user_area_viewStub);
        indexableLayout = findViewById(R.id.module_user_indexAbleLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        module_user_ll_search_null = findViewById(R.id.module_user_ll_search_null);
        module_user_search_recycleView = findViewById(R.id.module_user_search_recycleView);
        module_user_search_recycleView.setLayoutManager(new LinearLayoutManager(this));
        area_normal = LayoutInflater.from(this).inflate(R.layout.module_user_area_viewstub_normal, null);
        mAppToolbar = area_normal.findViewById(R.id.toolbar);
        module_user_area_viewStub.addView(area_normal);
        area_search = LayoutInflater.from(this).inflate(R.layout.module_user_area_viewstub_search, null);
        module_user_search_cancel = area_search.findViewById(R.id.module_user_search_cancel);
        module_user_edt_query = area_search.findViewById(R.id.module_user_edt_query);
        editText = module_user_edt_query.getEditText();
        initAdapter();
        initClick();
        autoSearch();
    }

    /**
     * The cancel button is routed to onClick, while the toolbar's menu button is handled inline.
     */
    private void initClick() {
        module_user_search_cancel.setOnClickListener(this);
        mAppToolbar.setOnMenuClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces whatever bar is attached with the search bar, then focuses its input
                // and calls the keyboard helper so the user can type at once.
                if (module_user_area_viewStub.getChildCount() > 0) {
                    module_user_area_viewStub.removeAllViews();
                    module_user_area_viewStub.addView(area_search);
                    editText.setFocusable(true);
                    editText.setFocusableInTouchMode(true);
                    editText.requestFocus();
                    SoftKeyboardUtil.showORhideSoftKeyboard(AreaSelectionActivity.this);
                }
            }
        });
    }

    /**
     * Sets up both adapters; all three click paths (search row, list row, and header row added
     * later) end in sendEventAreaCode.
     */
    private void initAdapter() {
        countryInfoList = new ArrayList<>();
        header = new ArrayList<>();
        mAdapter = new CountryAdapter(this);
        indexableLayout.setAdapter(mAdapter);
        //init search area
        searchAdapter = new SearchAdapter();
        searchAdapter.setData(searchResult);
        module_user_search_recycleView.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(View v, int position) {
                // The position indexes searchResult, which mirrors what the adapter shows.
                sendEventAreaCode(searchResult.get(position).getArea_code());
            }
        });
        // ItemClickListener
        mAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<CountryInfo.ItemBeanX.ItemBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, CountryInfo.ItemBeanX.ItemBean entity) {
                sendEventAreaCode(entity.getArea_code());
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        getPresenter().requestAReaData();
    }

    /**
     * Besides returning the layout, this applies translucent, light-mode status bar styling.
     */
    @Override
    public int getLayoutId(Bundle bundle) {
        StatusBarUtil.setTranslucent(this);
        StatusBarUtil.setLightMode(this);
        return R.layout.module_user_activity_aera_selection;
    }

    @Override
    public void onClick(View v) {
        // Only the search bar's cancel button is registered with this listener.
        int i = v.getId();
        if (i == R.id.module_user_search_cancel) {
            if (module_user_area_viewStub.getChildCount() > 0) {
                // Clearing the text also makes textChanges emit an empty string, which the search
                // filter answers by hiding both result views after the debounce.
                SoftKeyboardUtil.hideSoftKeyboard(this);
                editText.setText("");
                module_user_area_viewStub.removeAllViews();
                module_user_area_viewStub.addView(area_normal);
                module_user_ll_search_null.setVisibility(View.GONE);
                module_user_search_recycleView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 搜索功能
     */
    private void autoSearch() {
        // RxTextView emits the current text on subscribe and on each edit. The 500 ms debounce
        // means that typing "ch" then "chi" within half a second searches only "chi".
        RxTextView.textChanges(editText)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<CharSequence>() {
                    @Override
                    public boolean test(CharSequence charSequence) throws Exception {
                        // Empty text is dropped rather than searched, so the result views are
                        // hidden here instead of in onNext.
                        if (charSequence.length() == 0) {
                            module_user_search_recycleView.setVisibility(View.GONE);
                            module_user_ll_search_null.setVisibility(View.GONE);
                        }
                        return charSequence.length() > 0;
                    }
                })
                .observeOn(Schedulers.io())
                .switchMap(new Function<CharSequence, ObservableSource<List<CountryInfo.ItemBeanX.ItemBean>>>() {
                    @Override
                    public ObservableSource<List<CountryInfo.ItemBeanX.ItemBean>> apply(CharSequence charSequence) throws Exception {
                        List<CountryInfo.ItemBeanX.ItemBean> searchList = new ArrayList<>();
                        for (CountryInfo.ItemBeanX.ItemBean bean : countryInfoList) {
                            // This is a case-sensitive substring test on the name or the area
                            // code, so "86" matches any code containing 86.
                            if (bean.getName().contains(charSequence) || bean.getArea_code().contains(charSequence))
                                searchList.add(bean);
                        }
                        return Observable.just(searchList);
                    }
                })
                .retry()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<CountryInfo.ItemBeanX.ItemBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Hands the subscription to the base class's bindDisposable.
                        bindDisposable(d);
                    }

                    @Override
                    public void onNext(List<CountryInfo.ItemBeanX.ItemBean> commonUbfSimilarUsers) {
                        // Each result hides the keyboard. A non-empty list replaces searchResult's
                        // contents; an empty one shows the no-result view instead.
                        if (commonUbfSimilarUsers != null) {
                            SoftKeyboardUtil.hideSoftKeyboard(AreaSelectionActivity.this);
                            if (!commonUbfSimilarUsers.isEmpty()) {
                                module_user_search_recycleView.setVisibility(View.VISIBLE);
                                module_user_ll_search_null.setVisibility(View.GONE);
                                searchResult.clear();
                                searchResult.addAll(commonUbfSimilarUsers);
                                searchAdapter.notifyDataSetChanged();
                            } else {
                                module_user_ll_search_null.setVisibility(View.VISIBLE);
                                module_user_search_recycleView.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If an error still arrives, a fresh search subscription is built from
                        // scratch.
                        autoSearch();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * The presenter's reply arrives here. Null means the request produced no data, and the list
     * stays empty.
     */
    @Override
    public void areaRequest(String data) {
        if (data != null) {
            drawViewAndHeader(GsonUtil.gsonToBean(data, CountryInfo.class));
        }
    }

    /**
     * 绘制视图
     */
    private void drawViewAndHeader(CountryInfo countryInfo) {
        // dealWithData must run first, since it fills countryInfoList. The list is set only when
        // at least one entry exists.
        dealWithData(countryInfo);
        if (!countryInfoList.isEmpty()) {
            mAdapter.setDatas(countryInfoList);
            indexableLayout.setCompareMode(2);
        }
        //设置热门
        List<CountryInfo.HotBean> hot = countryInfo.getHot();
        // Corner types follow the same rule as the groups: a single hot entry gets ALL_FILLET. For
        // three entries the result is TOP_FILLET, NORMAL, BOTTOM_FILLET; two give TOP and BOTTOM;
        // none leaves header empty.
        if (hot.size() == 1) {
            CountryInfo.HotBean hotBean = hot.get(0);

            CountryInfo.ItemBeanX.ItemBean itemBean = new CountryInfo.ItemBeanX.ItemBean();
            itemBean.setArea_code(hotBean.getArea_code());
            itemBean.setAlpha(hotBean.getSort_name());
            itemBean.setName(hotBean.getName());
            itemBean.setType(CountryInfo.AreaType.ALL_FILLET);

            header.add(itemBean);
        } else {
            for (int i = 0; i < hot.size(); i++) {
                CountryInfo.HotBean hotBean = hot.get(i);

                CountryInfo.ItemBeanX.ItemBean itemBean = new CountryInfo.ItemBeanX.ItemBean();
                itemBean.setArea_code(hotBean.getArea_code());
                itemBean.setAlpha(hotBean.getSort_name());
                itemBean.setName(hotBean.getName());

                if (i == 0) {
                    itemBean.setType(CountryInfo.AreaType.TOP_FILLET);
                } else if (i == hot.size() - 1) {
                    itemBean.setType(CountryInfo.AreaType.BOTTOM_FILLET);
                } else {
                    itemBean.setType(CountryInfo.AreaType.NORMAL);
                }
                header.add(itemBean);
            }
        }
        // The header group is added only when the hot list produced entries. "热" is its index-bar
        // label and "热门" its title.
        if (header != null && !header.isEmpty()) {
            SimpleHeaderAdapter groupAdapter = new SimpleHeaderAdapter<CountryInfo.ItemBeanX.ItemBean>(mAdapter, "热", "热门", header);
            indexableLayout.addHeaderAdapter(groupAdapter);
            groupAdapter.setOnItemHeaderClickListener(new IndexableHeaderAdapter.OnItemHeaderClickListener<CountryInfo.ItemBeanX.ItemBean>() {
                @Override
                public void onItemClick(View v, int originalPosition, CountryInfo.ItemBeanX.ItemBean entity) {
                    sendEventAreaCode(entity.getArea_code());
                }
            });
        }
    }

    /**
     * 处理数据
     */
    private void dealWithData(CountryInfo countryInfo) {
        // Flattens the groups into countryInfoList, tagging each bean in place by its position
        // within its own group. A group of one is ALL_FILLET; otherwise the first is TOP_FILLET,
        // the last BOTTOM_FILLET, and the rest NORMAL. An empty group adds nothing.
        List<CountryInfo.ItemBeanX> item = countryInfo.getItem();
        for (CountryInfo.ItemBeanX itemBeanX : item) {
            List<CountryInfo.ItemBeanX.ItemBean> itemBean = itemBeanX.getItem();
            if (itemBean.size() == 1) {
                CountryInfo.ItemBeanX.ItemBean itemBean1 = itemBean.get(0);

                itemBean1.setType(CountryInfo.AreaType.ALL_FILLET);
                countryInfoList.add(itemBean1);
            } else {
                for (int i = 0; i < itemBean.size(); i++) {
                    CountryInfo.ItemBeanX.ItemBean itemBean1 = itemBean.get(i);
                    if (i == 0) {
                        itemBean1.setType(CountryInfo.AreaType.TOP_FILLET);
                    } else if (i == itemBean.size() - 1) {
                        itemBean1.setType(CountryInfo.AreaType.BOTTOM_FILLET);
                    } else {
                        itemBean1.setType(CountryInfo.AreaType.NORMAL);
                    }
                    countryInfoList.add(itemBean1);
                }
            }
        }
    }

    /**
     * Posts the chosen code as an AREA_CODE_EVENT message on the default bus, then closes this
     * screen, so each pick ends the activity.
     */
    private void sendEventAreaCode(String areaCode) {
        EventModel message = new EventModel();
        message.action = EventActionConfig.AREA_CODE_EVENT;
        message.message = areaCode;
        EventBus.getDefault().post(message);
        finish();
    }

}
