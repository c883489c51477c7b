/*
 * Shows JPush IM messages in rows inflated from item_chat. addAll keeps the list at no more than
 * MAX_MESSAGE_NUM items by dropping the oldest ones from the front before appending. A batch of at
 * least that size replaces everything. addData appends a single message without trimming.
 */
package com.allanex.abm.adapter;

import android.content.Context;

import cn.jpush.im.android.api.model.Message;

import com.allanex.abm.R;

import java.util.Collection;
import java.util.List;

public class ChatListAdapter extends BaseQuickAdapter<Message> {

    public final static int MAX_MESSAGE_NUM = 500;

    public ChatListAdapter(Context context) {
        super(context);
    }

    public void addData(Message message) {
        if (null != message) {
            mDataList.add(message);
            // The new message is last, so the insert notice uses the new last index.
            notifyItemInserted(mDataList.size() - 1);
        }
    }

    @Override
    public void onBindItemHolder(BaseViewHolder holder, int position) {

    }

    @Override
    public void addAll(Collection<Message> dataList) {
        if (getItemCount() + dataList.size() > MAX_MESSAGE_NUM) {
            // 如果添加的数据已经不少于MAX_MESSAGE_NUM的话 直接用添加的数据替换全部数据
            if (dataList.size() >= MAX_MESSAGE_NUM) {
                setDataList(dataList);
                return;
            }
            // For example, with 450 items held and 100 added, 550 > 500, so fromIndex = 450 - (500
            // - 100) = 50. The first 50 are dropped, leaving 400, and 400 + 100 = 500.
            int fromIndex = getItemCount() - (MAX_MESSAGE_NUM - dataList.size());
            List<Message> messages = mDataList.subList(0,fromIndex);
            // Clearing the subList view removes those items from mDataList itself.
            messages.clear();
            notifyItemRangeRemoved(0,fromIndex);
        }
        super.addAll(dataList);

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_chat;
    }
}
