/*
 * Shows a bottom menu sheet built from a list of items sent by script code, and reports the user's
 * choice back through a callback. create skips items whose type is 1. It keeps the visible
 * messages and their original positions in two parallel lists. One SDDialogMenu per module
 * instance is reused across calls, and destroy dismisses it.
 */
package com.allanex.abm.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.allanex.abm.adapter.SDSimpleTextAdapter;
import com.allanex.abm.views.dialog.SDDialogMenu;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WXActionSheetModule extends WXSDKEngine.DestroyableModule {

    private SDDialogMenu dialog;
    List<String> strTitle;

    @JSMethod
    public void create(Map<String, Object> params, JSCallback callback) {
        Object titleObj = params.get("title");
        Object messageObj = params.get("message");
        Object items = params.get("items");

        final Context context = mWXSDKInstance.getContext();

        // Returns without invoking the callback when the host context is not a FragmentActivity or
        // items is not a List; the casts to Activity further down depend on this check.
        if (!(context instanceof FragmentActivity) || items == null || !(items instanceof List<?>)) {
            return;
        }

        List<Map<String, Object>> tempItems = (List<Map<String, Object>>) items;
        strTitle = new ArrayList<>();
        if (!strTitle.isEmpty()) {
            strTitle.clear();
        }
        // items of type 1 are not listed
        final List<Integer> itemIndex = new ArrayList<>();
        int i = -1;
        // i counts every item, skipped ones included, so itemIndex holds original positions.
        // Example: types [0, 1, 0] give two titles and itemIndex [0, 2]. Every item needs an
        // integer type, because the cast unboxes it.
        for (Map<String, Object> item : tempItems) {
            i++;
            if ((int) item.get("type") != 1) {
                strTitle.add((String) item.get("message"));
                itemIndex.add(i);
            }
        }

        // If every item is hidden, no sheet is shown and the callback is never invoked.
        if (strTitle.isEmpty()) {
            return;
        }

        // The dialog is built once. Each call replaces its adapter and listener, so only the
        // latest callback receives the choice.
        if (dialog == null) {
            dialog = new SDDialogMenu((Activity) context);
        }

        SDSimpleTextAdapter<String> adapter = new SDSimpleTextAdapter<>(strTitle, (Activity) context);
        dialog.setAdapter(adapter);

        dialog.setmListener(new SDDialogMenu.SDDialogMenuListener() {
            @Override
            public void onDismiss(SDDialogMenu dialog) {

            }

            @Override
            public void onCancelClick(View v, SDDialogMenu dialog) {
                Map<String, Object> result = new HashMap<>(2);
                result.put("result", "cancel");
                // Cancel reports result "cancel" with null data, so the script can tell it apart
                // from a selection.
                result.put("data", null);
                callback.invoke(result);
            }

            @Override
            public void onItemClick(View v, int position, SDDialogMenu dialog) {
                Map<String, Object> data = new HashMap<>(2);
                data.put("index", itemIndex.get(position));
                // position indexes the filtered strTitle; itemIndex maps it back to the position
                // in the original items.
                data.put("message", strTitle.get(position));
                Map<String, Object> result = new HashMap<>(2);
                result.put("result", "success");
                result.put("data", data);
                callback.invoke(result);
            }
        });
        dialog.showBottom();
    }

    @Override
    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
