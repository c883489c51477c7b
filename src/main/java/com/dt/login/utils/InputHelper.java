package com.dt.login.utils;

import android.text.TextUtils;

/**
 * 手机号输入格式
 * The mobile fields show +86 numbers grouped as "138 0000 0000"; requests and stored values use
 * the number without those spaces, an area code staying in front as "+86-13800000000".
 */
public class InputHelper {

    /**
     * 去掉输入框里的空格
     * For example "+86-138 0000 0000" gives "+86-13800000000" and "138 0000" gives "1380000".
     */
    public static String getInputMobile(CharSequence mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        return mobile.toString().replace(" ", "");
    }

    /**
     * 按 3-4-4 分组显示
     * Spaces go after the 3rd and the 7th digit, and the result is cut at the field's 13
     * characters: "13800000000" gives "138 0000 0000", "1380" gives "138 0".
     */
    public static String inputMobile(String mobile) {
        String number = getInputMobile(mobile);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < number.length(); i++) {
            if (i == 3 || i == 7) {
                builder.append(' ');
            }
            builder.append(number.charAt(i));
        }
        return builder.length() > 13 ? builder.substring(0, 13) : builder.toString();
    }
}
