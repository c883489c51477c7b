/*
 * Fills an index-aware country list. The indexing base class asks separately for header rows and
 * entry rows, and each kind gets its own layout and view holder. Entry rows show a name and an
 * area code. Each entry row also takes its background from the entry's area type, so neighbouring
 * rows of a group can use different shapes.
 */
package com.dt.login.area.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dt.login.R;
import com.dt.login.area.bean.CountryInfo;

import me.yokeyword.indexablerv.IndexableAdapter;

public class CountryAdapter extends IndexableAdapter<CountryInfo.ItemBeanX.ItemBean> {
    /**
     * Built once from the constructor's context and shared by both create methods, so every header
     * and entry row is inflated with that context's theme.
     */
    private LayoutInflater mInflater;


    public CountryAdapter(Context context) {
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false because the RecyclerView adds the row itself and
        // refuses a child that already has a parent.
        View view = mInflater.inflate(R.layout.module_user_item_index_country, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.module_user_item_country, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on the base class pairing each title bind with a holder from
        // onCreateTitleViewHolder; a holder of any other type would throw ClassCastException.
        IndexVH vh = (IndexVH) holder;
        vh.module_user_tv_country_index.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CountryInfo.ItemBeanX.ItemBean entity) {
        ContentVH vh = (ContentVH) holder;
        vh.module_user_tv_countryName.setText(entity.getName());
        vh.module_user_tv_countryCode.setText(entity.getArea_code());

        // TOP_FILLET, BOTTOM_FILLET and ALL_FILLET each set their own drawable, and NORMAL sets
        // plain white. Rows are recycled, so a type matching none of the four, such as null, keeps
        // whatever background the view was last given.
        CountryInfo.AreaType atype = entity.getType();
        if (atype == CountryInfo.AreaType.TOP_FILLET) {
            holder.itemView.setBackgroundResource(R.drawable.module_user_shape_white_top_5);
        }
        if (atype == CountryInfo.AreaType.NORMAL) {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
        if (atype == CountryInfo.AreaType.BOTTOM_FILLET) {
            holder.itemView.setBackgroundResource(R.drawable.module_user_shape_white_bottom_5);
        }
        if (atype == CountryInfo.AreaType.ALL_FILLET) {
            holder.itemView.setBackgroundResource(R.drawable.module_user_shape_white_5);
        }
    }

    /**
     * Caches the header text view so each bind skips the lookup.
     */
    private class IndexVH extends RecyclerView.ViewHolder {
        TextView module_user_tv_country_index;

        public IndexVH(View itemView) {
            super(itemView);
            module_user_tv_country_index = (TextView) itemView.findViewById(R.id.module_user_tv_country_index);
        }
    }

    /**
     * Finds the name and code views once per inflated row; SearchAdapter inflates the same layout
     * and looks up the same ids.
     */
    private class ContentVH extends RecyclerView.ViewHolder {
        TextView module_user_tv_countryName;
        TextView module_user_tv_countryCode;

        public ContentVH(View itemView) {
            super(itemView);
            module_user_tv_countryName = (TextView) itemView.findViewById(R.id.module_user_tv_countryName);
            module_user_tv_countryCode = (TextView) itemView.findViewById(R.id.module_user_tv_countryCode);
        }
    }
}
