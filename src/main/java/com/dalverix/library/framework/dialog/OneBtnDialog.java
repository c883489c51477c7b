/*
 * Builds a dialog with a title, a content text and a single confirm button, configured through
 * chainable setters before it is shown. On the first show, onCreate inflates the layout and
 * initView copies the stored texts, gravity and theme from DialogFactory into the views, so text
 * and gravity setters called later do not reach them. show then applies the cancel flag on each
 * call. An optional layout listener re-aligns the content once its line count is known.
 */
package com.dalverix.library.framework.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.dalverix.library.framework.R;
import com.dalverix.library.framework.base.bean.BaseDialogTheme;
import com.dalverix.library.framework.dialog.factory.DialogFactory;
import com.dalverix.library.framework.dialog.interfaces.IDialogClick;

/**
 * 这个Dialog提供一个按钮
 */
public class OneBtnDialog extends Dialog {
    private CharSequence title;
    private CharSequence content;
    private CharSequence ensureText;

    private IDialogClick dialogClick;
    /**
     * This flag is applied in show to both back-key cancelling and outside-touch cancelling; it is
     * true by default.
     */
    private boolean canCancel = true;
    private boolean showAbmStyle = false;
    /**
     * A value of -1 marks that no gravity was given, which leaves the layout's own content
     * alignment. Any other value is passed to setGravity as is.
     */
    private int gravity = -1;

    public OneBtnDialog(Context context, int style) {
        super(context, style);
    }

    public OneBtnDialog(Context context) {
        this(context, R.style.module_framework_CommonDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_framework_onebtn_dialog);
        initView(this);
    }

    private void initView(Dialog dialog) {
        BaseDialogTheme dcTheme = DialogFactory.getInstance(getContext()
                .getApplicationContext()).getDcDialogTheme();

        TextView tvTitle = findViewById(R.id.uiSpecs_tv_title);
        tvTitle.setText(title == null ? "请输入标题" : title);
        if (dcTheme != null) {
            tvTitle.setTextColor(Color.parseColor(dcTheme.getTheme().getTitleColor()));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dcTheme.getTheme().getTitleTxtSize());
        }

        final TextView tvContent = findViewById(R.id.uiSpecs_tv_content);
        tvContent.setText(content == null ? "请输入内容" : content);
        if (gravity != -1) {
            tvContent.setGravity(gravity);
        }
        if (dcTheme != null) {
            tvContent.setTextColor(Color.parseColor(dcTheme.getTheme().getContentColor()));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, dcTheme.getTheme().getContentTxtSize());
        }

        // This runs after the gravity step, so for two or more lines it overrides a gravity set
        // through buildContent.
        if (showAbmStyle) {
            // Two lines are centred, three or more are left-aligned once laid out
            tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes the adjustment run once, on the first
                    // layout pass, instead of on every later one.
                    tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int lineNumber = tvContent.getLineCount();
                    // A single line matches neither branch and keeps whatever gravity it already
                    // had.
                    if (lineNumber == 2) {
                        tvContent.setGravity(Gravity.CENTER);
                    } else if (lineNumber >= 3) {
                        tvContent.setGravity(Gravity.LEFT);
                    }

                }
            });
        }


        Button btnEnsure = findViewById(R.id.uiSpecs_btn_ensure);
        btnEnsure.setText(ensureText == null ? "按钮内容" : ensureText);
        if (dcTheme != null) {
            // The single button takes the positive colour but has its own bold flag,
            // isSingleTxtBold.
            btnEnsure.setTextColor(Color.parseColor(dcTheme.getTheme().getPositiveTxtColor()));
            if (dcTheme.getTheme().isSingleTxtBold()){
                btnEnsure.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        View horizontalLine = findViewById(R.id.view_divideLine);
        if (dcTheme != null) {
            horizontalLine.setBackgroundColor(Color.parseColor(dcTheme.getTheme().getDivideLineColor()));
        }

        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the callback gets the dialog and must dismiss
                // it itself.
                if (null != dialogClick) dialogClick.onClick(dialog);
            }
        });

    }


    public OneBtnDialog buildTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public OneBtnDialog buildContent(CharSequence content) {
        this.content = content;
        return this;
    }

    /**
     * This overload is the only way to move off the -1 default. The plain overload leaves any
     * earlier gravity in place.
     */
    public OneBtnDialog buildContent(CharSequence content, int gravity) {
        this.content = content;
        this.gravity = gravity;
        return this;
    }

    public OneBtnDialog buildEnsureText(CharSequence ensureText) {
        this.ensureText = ensureText;
        return this;
    }

    public OneBtnDialog setPositiveButton(IDialogClick dialogClick) {
        this.dialogClick = dialogClick;
        return this;
    }

    public OneBtnDialog buildCanCancel(boolean canCancel) {
        this.canCancel = canCancel;
        return this;
    }

    public OneBtnDialog showAbmStyle(boolean showAbmStyle) {
        this.showAbmStyle = showAbmStyle;
        return this;
    }

    /**
     * The flags are set after super.show, on every call, so a buildCanCancel change between shows
     * takes effect on the next show.
     */
    @Override
    public void show() {
        super.show();
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
    }
}
