// Stand-in for the Weex SDK's AbstractEditComponent (com.taobao.weex), which no registry serves.
// Base of an input component backed by an EditText: text watchers added before the view exists
// are attached when it is made; type sets the keyboard kind (text, password, number, tel, email,
// url; anything else is text); value sets the text. max and min are taken but limit nothing, as
// this stand-in has no date or time picker.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.ui.action.BasicComponentData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditComponent extends WXComponent<EditText> {
    private final List<TextWatcher> mTextWatchers = new ArrayList<>();

    public AbstractEditComponent(WXSDKInstance instance, WXVContainer parent, boolean lazyload, BasicComponentData basicComponentData) {
        super(instance, parent, 0, basicComponentData);
    }

    @Override
    protected EditText initComponentHostView(Context context) {
        EditText editText = new EditText(context);
        for (TextWatcher watcher : mTextWatchers) {
            editText.addTextChangedListener(watcher);
        }
        return editText;
    }

    public void addTextChangedListener(TextWatcher watcher) {
        mTextWatchers.add(watcher);
        if (getHostView() != null) {
            getHostView().addTextChangedListener(watcher);
        }
    }

    @WXComponentProp(name = "type")
    public void setType(String type) {
        if (type == null || getHostView() == null) {
            return;
        }
        int inputType;
        switch (type) {
            case "password":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                break;
            case "number":
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "tel":
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "email":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                break;
            case "url":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }
        getHostView().setInputType(inputType);
    }

    @WXComponentProp(name = "max")
    public void setMax(String max) {
    }

    @WXComponentProp(name = "min")
    public void setMin(String min) {
    }

    @WXComponentProp(name = "value")
    public void setValue(String value) {
        if (getHostView() != null) {
            getHostView().setText(value);
        }
    }
}
