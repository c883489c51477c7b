/*
 * Wraps an EditText with a separate hint label and a clickable button frame, configured from the
 * module_framework_clear_edit attributes. The hint label shows while the text is empty. The button
 * frame shows only while the view has focus and the text is not empty. Two listeners keep this
 * true: the text watcher from initListener reacts to edits, and the focus listener reacts to focus
 * changes. What a button click does is left to the OnButtonClickListener, which receives this
 * whole view.
 */
package com.dalverix.library.framework.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalverix.library.framework.R;

/**
 * 可清除Edit
 */
public class ImageEditText extends FrameLayout {

    private EditText mEditText;
    private ImageView mBtn;
    private TextView mHint;
    /**
     * Container of the button; its visibility, padding and click handling are managed here rather
     * than on the button image.
     */
    private View frame_menu;

    public ImageEditText(Context context) {
        this(context, null);
    }

    public ImageEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.module_framework_app_image_edit, this, true);

        mBtn = (ImageView) view.findViewById(R.id.iv_btn);
        mEditText = (EditText) view.findViewById(R.id.edit);
        mHint = (TextView) view.findViewById(R.id.hint);
        frame_menu = view.findViewById(R.id.frame_menu);
        // Registered before the attributes are applied, so setting the initial text below already
        // hides the hint label.
        initListener();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.module_framework_clear_edit);
        // Defaults are in pixels because getDimensionPixelSize returns them as is, so an absent
        // size means 14px, not 14sp.
        int hintSize = array.getDimensionPixelSize(R.styleable.module_framework_clear_edit_module_framework_hintSize, 14);
        int textSize = array.getDimensionPixelSize(R.styleable.module_framework_clear_edit_module_framework_textSize, 14);
        // -1 marks an unset width, spacing, icon or length, and each is checked before it is
        // applied.
        int buttonWidth = array.getDimensionPixelSize(R.styleable.module_framework_clear_edit_module_framework_buttonWidth, -1);
        int space = array.getDimensionPixelSize(R.styleable.module_framework_clear_edit_module_framework_space, -1);
        int button = array.getResourceId(R.styleable.module_framework_clear_edit_module_framework_button, -1);
        int textColor = array.getColor(R.styleable.module_framework_clear_edit_module_framework_textColor, Color.WHITE);
        int hintColor = array.getColor(R.styleable.module_framework_clear_edit_module_framework_hintColor, Color.WHITE);
        String hint = array.getString(R.styleable.module_framework_clear_edit_module_framework_hint);
        String text = array.getString(R.styleable.module_framework_clear_edit_module_framework_text);
        String inputType = array.getString(R.styleable.module_framework_clear_edit_module_framework_inputType);
        int maxLength = array.getInt(R.styleable.module_framework_clear_edit_module_framework_maxLength, -1);

        array.recycle();

        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mEditText.setTextColor(textColor);
        mEditText.setHintTextColor(hintColor);

        if (maxLength != -1) {
            setMaxLength(maxLength);
        }
        if (space != -1) {
            // The spacing becomes left padding on the button frame, separating it from the text
            // field.
            frame_menu.setPadding(space, 0, 0, 0);
        }
        if (buttonWidth != -1) {
            ViewGroup.LayoutParams lp = mBtn.getLayoutParams();
            if (lp == null) {
                // -2 is WRAP_CONTENT height for params made when the button has none.
                lp= new LayoutParams(buttonWidth, -2);
            }
            lp.width = buttonWidth;
            mBtn.setLayoutParams(lp);
        }
        if (button != -1) {
            mBtn.setImageResource(button);
        }

        mHint.setTextSize(TypedValue.COMPLEX_UNIT_PX, hintSize);
        // The separate hint label uses the same hint color as the EditText's own hint.
        mHint.setTextColor(hintColor);
        if (!TextUtils.isEmpty(hint)) {
            mHint.setText(hint);
        }
        if (!TextUtils.isEmpty(inputType)) {
            // Only "password" and "number" are recognized; any other value leaves the EditText's
            // input type unchanged.
            switch (inputType) {
                case "password":
                    mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    break;
                case "number":
                    mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    break;
            }
        }
        if (!TextUtils.isEmpty(text)) {
            mEditText.setText(text);
        }
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On gaining focus, the button appears only if there is text and the hint label
                // shows only if there is none; losing focus hides the button and leaves the hint
                // as it is.
                if (hasFocus) {
                    if (TextUtils.isEmpty(mEditText.getText())) {
                        frame_menu.setVisibility(INVISIBLE);
                        mHint.setVisibility(VISIBLE);
                    } else {
                        frame_menu.setVisibility(VISIBLE);
                        mHint.setVisibility(GONE);
                    }
                } else {
                    frame_menu.setVisibility(INVISIBLE);
                }
            }
        });
        frame_menu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // Passes this ImageEditText rather than the clicked frame, so the listener can
                    // read or change the text directly.
                    onButtonClickListener.onClick(ImageEditText.this);
                }
            }
        });
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mEditText.addTextChangedListener(watcher);
    }

    public void setMaxLength(int maxLength) {
        // Replaces every existing input filter with this one length limit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setButton(int resId) {
        mBtn.setImageResource(resId);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void append(String text) {
        mEditText.append(text);
    }

    public void setInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    private OnButtonClickListener onButtonClickListener;

    private void initListener() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // hasFocus is true when this view or one of its children, such as the EditText,
                // holds focus; without focus, button visibility is left to the focus listener.
                if (hasFocus()) {
                    if (TextUtils.isEmpty(s)) {
                        frame_menu.setVisibility(INVISIBLE);
                    } else {
                        frame_menu.setVisibility(VISIBLE);
                    }
                }
                // The hint label follows emptiness whether or not the view has focus, e.g. when
                // setText is called from code.
                if (TextUtils.isEmpty(s)) {
                    mHint.setVisibility(VISIBLE);
                } else {
                    mHint.setVisibility(GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Adds nothing to OnClickListener; a subclass supplies onClick, whose View argument is the
     * ImageEditText itself.
     */
    public abstract static class OnButtonClickListener implements OnClickListener {
    }
}
