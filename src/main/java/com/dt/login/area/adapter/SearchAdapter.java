/*
 * Shows search results as rows of country name and area code, using the same entry layout as the
 * indexed country list. The base adapter holds the result list, and onBind reads it to fill the
 * two text views by id.
 */
package com.dt.login.area.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalverix.library.framework.widgets.recyclerview.BaseAdapter;
import com.dalverix.library.framework.widgets.recyclerview.ViewHolder;
import com.dt.login.R;
import com.dt.login.area.bean.CountryInfo;

import java.util.List;

public class SearchAdapter extends BaseAdapter<CountryInfo.ItemBeanX.ItemBean> {
    @Override
    protected void onBind(ViewHolder holder, int position) {
        // The entry is read at the holder's layout position, not from the position argument. With
        // no data list set, nothing is bound and the row keeps its layout's default text.
        List<CountryInfo.ItemBeanX.ItemBean> data = getData();
        if (null != data) {
            CountryInfo.ItemBeanX.ItemBean object = data.get(holder.getLayoutPosition());
            holder.findView(R.id.module_user_tv_countryName, TextView.class).setText(object.getName());
            holder.findView(R.id.module_user_tv_countryCode, TextView.class).setText(object.getArea_code());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against the parent without attaching, so the layout_ attributes on
        // the XML root are applied.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.module_user_item_country, parent, false));
    }
}
