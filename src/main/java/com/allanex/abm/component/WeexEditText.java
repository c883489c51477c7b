/*
 * Weex edit component that sends each text change to JavaScript as an onInput event with the
 * trimmed text, and adds a decimal input mode. Decimal mode relies on type and max, which may
 * arrive in either order: setType builds a CashierInputFilter from the stored max, and setMax
 * rebuilds it once the type is decimal. Script methods set a starting value and toggle password
 * masking.
 */
package com.allanex.abm.component;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import com.allanex.abm.utils.CashierInputFilter;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.Component;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.AbstractEditComponent;
import com.taobao.weex.ui.component.WXVContainer;

import java.util.HashMap;
import java.util.Map;

@Component(lazyload = false)
public class WeexEditText extends AbstractEditComponent {
    /**
     * Raw max string, kept so that setType can build the decimal filter when max is set before
     * type.
     */
    private String maxDecimal, minDecimal;
    private String editType;

    public WeexEditText(WXSDKInstance instance, WXVContainer parent, boolean lazyload, BasicComponentData basicComponentData) {
        super(instance, parent, lazyload, basicComponentData);
        addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change of the text; input "  12.5 " is sent as value "12.5".
                Map<String, Object> screen = new HashMap<>();
                screen.put("value", s.toString().trim());
                fireEvent("onInput", screen);


            }
        });
    }

    @Override
    public void setType(String type) {
        if (type == null || getHostView() == null) {
            return;
        }
        editType = type;
        // Decimal gets a numeric keyboard with a decimal point; every other type falls through to
        // the base handling.
        if (TextUtils.equals("decimal", type)) {
            EditText editText = getHostView();
            editText.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            if (!TextUtils.isEmpty(maxDecimal)) {
                // A max that fails to parse is only logged; no filter is set.
                try {
                    double max = Double.parseDouble(this.maxDecimal);
                    editText.setFilters(new InputFilter[]{new CashierInputFilter(max)});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // With no max the filter is built with Double.MAX_VALUE, so no practical upper
                // bound applies; setFilters replaces any filters set earlier.
                editText.setFilters(new InputFilter[]{new CashierInputFilter(Double.MAX_VALUE)});
            }
        } else {
            super.setType(type);
        }
    }

    @Override
    public void setMax(String max) {
        super.setMax(max);
        this.maxDecimal = max;
        // Type not known yet: setType will read maxDecimal later, so only storing it is needed.
        if (TextUtils.isEmpty(editType)) {
            return;
        }

        if (TextUtils.equals("decimal", editType)) {
            try {
                double max2 = Double.parseDouble(max);
                getHostView().setFilters(new InputFilter[]{new CashierInputFilter(max2)});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void setMin(String min) {
        super.setMin(min);
    }

    @JSMethod
    public void setDefaultValue(String defaultValue) {
        setValue(defaultValue);
    }

    @JSMethod(uiThread = true)
    public void setPswType(String type) {
        if (getHostView() == null) {
            return;
        }
        // Only "text" shows the characters; null, empty or any other value masks them.
        if (!TextUtils.isEmpty(type) && type.equals("text")) {
            getHostView().setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            getHostView().setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Places the cursor after the last character once the display mode changes.
        getHostView().setSelection(getHostView().getText().toString().length());

    }

}
