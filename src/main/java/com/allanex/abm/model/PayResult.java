/*
 * Parses the raw result by splitting it on ';' and keeping only the parts that start with
 * resultStatus= or memo=; all other parts are ignored.
 */
package com.allanex.abm.model;

import android.text.TextUtils;

/**
 * Alipay's result text, "resultStatus={9000};memo={...};result={...}": its status and memo.
 */
public class PayResult {

    private String resultStatus;
    private String memo;

    public PayResult(String rawResult) {
        // Null or empty input leaves both fields null.
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus=")) {
                resultStatus = gatValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("memo=")) {
                memo = gatValue(resultParam, "memo");
            }
        }
    }

    /**
     * Returns the text between key={ and the last }: for "memo={ok}" the prefix ends at index 6
     * and the last } is at 8, which gives "ok".
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
