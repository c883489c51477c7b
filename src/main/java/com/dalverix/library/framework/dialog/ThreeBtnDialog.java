/*
 * Builds a dialog with a title, content text and three buttons, each with its own text and click
 * callback set through chainable methods. On the first show, onCreate inflates the layout and
 * initView copies the stored values into the views and applies the shared theme from
 * DialogFactory; later text changes do not update them. Button clicks only forward to the matching
 * callback with this dialog, leaving dismissal to the caller.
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

public class ThreeBtnDialog extends Dialog {
    /**
     * Each text is read once in initView. A null text shows a fixed placeholder, and the three
     * buttons all share the same placeholder.
     */
    private CharSequence title;
    private CharSequence content;
    private CharSequence firstText;
    private CharSequence secondText;
    private CharSequence thirdText;

    /**
     * A null callback makes that button do nothing on click.
     */
    private IDialogClick firstClick;
    private IDialogClick secondClick;
    private IDialogClick thirdClick;

    public ThreeBtnDialog(Context context) {
        this(context, R.style.module_framework_CommonDialogStyle);
    }

    public ThreeBtnDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_framework_threebtn_dialog);
        initView(this);
    }

    private void initView(Dialog dialog) {
        // Without a theme, all styling comes from the layout. With a theme, every colour string is
        // parsed by Color.parseColor, which throws IllegalArgumentException on text it cannot
        // read, failing onCreate.
        BaseDialogTheme dcTheme = DialogFactory.getInstance(getContext()
                .getApplicationContext()).getDcDialogTheme();

        TextView tvTitle = findViewById(R.id.uiSpecs_tv_title);
        tvTitle.setText(title == null ? "请输入标题" : title);
        if (dcTheme != null) {
            tvTitle.setTextColor(Color.parseColor(dcTheme.getTheme().getTitleColor()));
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, dcTheme.getTheme().getTitleTxtSize());
        }

        TextView tvContent = findViewById(R.id.uiSpecs_tv_content);
        tvContent.setText(content == null ? "请输入内容" : content);
        if (dcTheme != null) {
            tvContent.setTextColor(Color.parseColor(dcTheme.getTheme().getContentColor()));
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, dcTheme.getTheme().getContentTxtSize());
        }

        Button btnFirst = findViewById(R.id.uiSpecs_btn_first);
        btnFirst.setText(firstText == null ? "按钮内容" : firstText);
        if (dcTheme != null) {
            // The first and second buttons share the positive colour and the positive bold flag,
            // so the theme cannot style them apart.
            btnFirst.setTextColor(Color.parseColor(dcTheme.getTheme().getPositiveTxtColor()));
            if (dcTheme.getTheme().isPositiveTxtBold()){
                btnFirst.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        Button btnSecond = findViewById(R.id.uiSpecs_btn_second);
        btnSecond.setText(secondText == null ? "按钮内容" : secondText);
        if (dcTheme != null) {
            btnSecond.setTextColor(Color.parseColor(dcTheme.getTheme().getPositiveTxtColor()));
            if (dcTheme.getTheme().isPositiveTxtBold()){
                btnSecond.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
            }
        }

        Button btnThird = findViewById(R.id.uiSpecs_btn_third);
        btnThird.setText(thirdText == null ? "按钮内容" : thirdText);
        if (dcTheme != null) {
            // The third button takes its own colour but is never made bold, whatever the theme
            // says.
            btnThird.setTextColor(Color.parseColor(dcTheme.getTheme().getThirdTxtColor()));
        }

        View horizontalLine01 = findViewById(R.id.view_divideLine_Horizontal01);
        View horizontalLine02 = findViewById(R.id.view_divideLine_Horizontal02);
        View horizontalLine03 = findViewById(R.id.view_divideLine_Horizontal03);

        // All three dividers take the same colour.
        if (dcTheme != null) {
            horizontalLine01.setBackgroundColor(Color.parseColor(dcTheme.getTheme().getDivideLineColor()));
            horizontalLine02.setBackgroundColor(Color.parseColor(dcTheme.getTheme().getDivideLineColor()));
            horizontalLine03.setBackgroundColor(Color.parseColor(dcTheme.getTheme().getDivideLineColor()));
        }

        btnFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != firstClick) firstClick.onClick(dialog);
            }
        });


        btnSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != secondClick) secondClick.onClick(dialog);
            }
        });

        btnThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != thirdClick) thirdClick.onClick(dialog);
            }
        });
    }


    /**
     * Like the other text setters, this only takes effect if called before the first show.
     */
    public ThreeBtnDialog buildTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ThreeBtnDialog buildContent(CharSequence content) {
        this.content = content;
        return this;
    }

    /**
     * First, second and third map to the buttons with ids uiSpecs_btn_first, uiSpecs_btn_second
     * and uiSpecs_btn_third. The setters pair by number, so setFirstButton's callback fires for
     * the button that buildFirstBtnText labels.
     */
    public ThreeBtnDialog buildFirstBtnText(CharSequence text) {
        this.firstText = text;
        return this;
    }

    public ThreeBtnDialog buildSecondBtnText(CharSequence text) {
        this.secondText = text;
        return this;
    }

    public ThreeBtnDialog buildThirdBtnText(CharSequence text) {
        this.thirdText = text;
        return this;
    }

    /**
     * Replacing a callback after creation still works, since the click listeners read the field at
     * click time rather than copying it.
     */
    public ThreeBtnDialog setFirstButton(IDialogClick dialogClick) {
        this.firstClick = dialogClick;
        return this;
    }

    public ThreeBtnDialog setSecondButton(IDialogClick dialogClick) {
        this.secondClick = dialogClick;
        return this;
    }

    public ThreeBtnDialog setThirdButton(IDialogClick dialogClick) {
        this.thirdClick = dialogClick;
        return this;
    }
}
