/*
 * An InputFilter for money amounts that lets through only digits and points. A lone point is
 * refused once the field holds one, and a lone point or zero is refused as the first character of
 * an empty field. Digits typed after the point are capped at two, and any edit whose text parses
 * above the constructor's maximum, or fails to parse, is refused. A return of "" drops the typed
 * text. Returning dest's replaced slice keeps the old text, and null accepts the edit as typed.
 */
package com.allanex.abm.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {

    /**
     * Matches any run of digits and points, including an empty one. It does not limit how many
     * points appear.
     */
    Pattern mPattern;
    /**
     * The constructor always overwrites this Double.MAX_VALUE initializer with its argument.
     */
    private double MAX_VALUE = Double.MAX_VALUE;
    //小数点后的位数
    private static final int POINTER_LENGTH = 2;

    private static final String POINTER = ".";

    private static final String ZERO = "0";

    public CashierInputFilter(double digit) {
        MAX_VALUE = digit;
        //只允许输入数字和小数点
        mPattern = Pattern.compile("([0-9]|\\.)*");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        String sourceText = source.toString();
        String destText = dest.toString();

        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // An empty source means a deletion. Returning "" matches the empty replacement, so the
            // deletion goes through.
            return "";
        }
        //验证输入
        Matcher matcher = mPattern.matcher(source);

        if (destText.contains(POINTER)) {  // 已经输入小数点的情况下，只能输入数字
            if (!matcher.matches()) {
                return "";
            } else {
                // The pattern accepts a lone point, so a second point typed alone is refused here.
                if (POINTER.equals(sourceText)) {  //只能输入一个小数点
                    return "";
                }
            }
            //验证小数点精度，保证小数点后只能输入指定的位数
            int index = destText.indexOf(POINTER);
            // This counts the characters from the point to the end that the edit keeps, for an edit
            // after the point. Example: dest "12.34" with the cursor at the end gives 5 - 2 = 3,
            // which is over 2, so the input is refused.
            int length = destText.length() - (dend - dstart) - index;
            // Edits at or before the point skip this cap. Returning the replaced span of dest
            // cancels the edit, because the original text in that span is put back.
            if (dstart > index && length > POINTER_LENGTH) {
                return dest.subSequence(dstart, dend);
            }

        } else { //没有输入小数点的情况下，只能输入小数点和数字，但首位不能输入小数点和0
            if (!matcher.matches()) {
                return "";
            } else {
                // With dest "1", both "0" and "." are accepted. They are refused only as the first
                // character of an empty field.
                if ((POINTER.equals(sourceText) || ZERO.equals(sourceText)) && TextUtils.isEmpty(destText)) {
                    return "";
                }
            }
        }

        //验证输入金额的大小，不能超过最大限制值
        String resultText = destText.substring(0, dstart) + sourceText + destText.substring(dend);
        double sumText;
        try {
            sumText = Double.parseDouble(resultText);
        } catch (NumberFormatException e) {
            // Double.parseDouble accepts a trailing point such as "5.". Text that fails to parse,
            // such as "1..", cancels the edit in the same way as an over-limit value.
            return dest.subSequence(dstart, dend);
        }
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }

        return null;
    }
}
