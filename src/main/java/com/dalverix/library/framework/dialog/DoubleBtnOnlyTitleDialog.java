/*
 * Builds a dialog showing a title and two buttons, negative and positive, with no content text.
 * Callers set the texts and click callbacks through the chainable build and set methods, then show
 * it. The first show runs onCreate, which inflates the layout and has initView copy the stored
 * fields into the views and apply the shared theme from DialogFactory. Texts set after that first
 * creation are not pushed into the views.
 */
package com.dalverix.library.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.base.bean.BaseDialogTheme;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;

public class DoubleBtnOnlyTitleDialog extends Dialog {

    /**
     * Each text is read once by initView; null falls back to a fixed placeholder.
     */
    private CharSequence title;
    private CharSequence negativeText;
    private CharSequence positiveText;

    /**
     * Each callback is invoked with this dialog; null makes that button do nothing on click. The
     * dialog is never dismissed here, so a callback must dismiss it if needed.
     */
    private IDialogClick negativeClick, positiveClick;

    public DoubleBtnOnlyTitleDialog(Context context) {
        this(context, R.style.module_framework_CommonDialogStyle);
    }

    public DoubleBtnOnlyTitleDialog(Context context, int style) {
        super(context, style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_framework_doublebtn_only_title_dialog);
        initView(this);
    }

    private void initView(Dialog dialog) {
        // A null theme leaves every view with the styling from the layout. When a theme is
        // present, each colour string goes through Color.parseColor, which throws
        // IllegalArgumentException on text it cannot parse.
        BaseDialogTheme dcTheme = DialogFactory.getInstance(getContext().getApplicationContext()).getDcDialogTheme();

        TextView tvTitle = findViewById(R.id.uiSpecs_tv_title);
        tvTitle.setText(title == null ? "请输入标题" : title);
        if (dcTheme != null) {
            tvTitle.setTextColor(Color.parseColor(dcTheme.getTheme().getTitleColor()));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dcTheme.getTheme().getTitleTxtSize());
        }

        Button btnNegative = findViewById(R.id.uiSpecs_btn_negative);
        btnNegative.setText(negativeText == null ? "按钮内容" : negativeText);
        if (dcTheme != null) {
            btnNegative.setTextColor(Color.parseColor(dcTheme.getTheme().getNegativeTxtColor()));
            // Bold is only ever added, never removed, so the layout's own typeface stands when the
            // flag is false.
            if (dcTheme.getTheme().isNegativeTxtBold()){
                btnNegative.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        Button btnPositive = findViewById(R.id.uiSpecs_btn_positive);
        btnPositive.setText(positiveText == null ? "按钮内容" : positiveText);
        if (dcTheme != null) {
            btnPositive.setTextColor(Color.parseColor(dcTheme.getTheme().getPositiveTxtColor()));
            if (dcTheme.getTheme().isPositiveTxtBold()){
                btnPositive.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        View horizontalLine = findViewById(R.id.view_divideLine_Horizontal);
        View longitudinalLine = findViewById(R.id.view_divideLine_Longitudinal);
        // Both dividers get the same theme colour.
        if (dcTheme != null) {
            horizontalLine.setBackgroundColor(Color.parseColor(dcTheme.getTheme().getDivideLineColor()));
            longitudinalLine.setBackgroundColor(Color.parseColor(dcTheme.getTheme().getDivideLineColor()));
        }

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog argument is the instance passed in from onCreate, so the callback can
                // dismiss it.
                if (null != negativeClick) negativeClick.onClick(dialog);
            }
        });

        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != positiveClick) positiveClick.onClick(dialog);
            }
        });

    }

    /**
     * Call this before the first show for it to take effect, since initView reads the field only
     * during onCreate.
     */
    public DoubleBtnOnlyTitleDialog buildTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DoubleBtnOnlyTitleDialog buildPositiveText(CharSequence positiveText) {
        this.positiveText = positiveText;
        return this;
    }

    public DoubleBtnOnlyTitleDialog buildNegativeText(CharSequence negativeText) {
        this.negativeText = negativeText;
        return this;
    }

    public DoubleBtnOnlyTitleDialog setPositiveButton(IDialogClick click) {
        this.positiveClick = click;
        return this;
    }

    public DoubleBtnOnlyTitleDialog setNegativeButton(IDialogClick click) {
        this.negativeClick = click;
        return this;
    }
}
