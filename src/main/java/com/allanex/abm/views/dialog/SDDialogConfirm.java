/*
 * Builds a confirm dialog by adding a single text view to the custom-content area that
 * SDDialogCustom provides. The init override runs the base setup first and then inflates the text
 * layout into that area. setTextContent hides the text view for null or empty content and
 * otherwise shows and sets it, returning the dialog so calls can be chained.
 */
package com.allanex.abm.views.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.allanex.abm.R;
import com.allanex.abm.utils.SDViewUtil;

public class SDDialogConfirm extends SDDialogCustom
{
    /**
     * Assigned in addTextView during init, so setTextContent relies on init having run first.
     */
    public TextView mTvContent;

    public SDDialogConfirm(Activity activity)
    {
        super(activity);
    }

    @Override
    protected void init()
    {
        // The base setup runs before the text view is added as custom content.
        super.init();
        addTextView();
    }

    public SDDialogConfirm setTextContent(CharSequence content)
    {
        if (TextUtils.isEmpty(content))
        {
            mTvContent.setVisibility(View.GONE);
        }else
        {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
        return this;
    }

    /**
     * Behaves the same as the CharSequence overload.
     */
    public SDDialogConfirm setTextContent(String content)
    {
        if (TextUtils.isEmpty(content))
        {
            mTvContent.setVisibility(View.GONE);
        }else
        {
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setText(content);
        }
        return this;
    }

    private void addTextView()
    {
        View view = SDViewUtil.inflate(R.layout.abm_dialog_confirm, null);
        mTvContent = (TextView) view.findViewById(R.id.dialog_confirm_tv_content);
        mTvContent.setGravity(Gravity.CENTER_VERTICAL);
        // The inflated layout becomes the dialog's custom view, using the layout params from
        // getLayoutParamsLinearLayoutWW.
        setCustomView(view,SDViewUtil.getLayoutParamsLinearLayoutWW());
    }
}
