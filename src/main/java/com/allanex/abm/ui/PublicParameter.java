/*
 * Keeps one shared map of common request parameters. Each createPubPara call rewrites the same
 * four keys and returns that same map object, so any keys a caller adds stay there for later
 * callers.
 */
package com.allanex.abm.ui;

import com.allanex.abm.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * @descripation:界面公共参数
 */
public class PublicParameter {
    private static PublicParameter publicParameter = new PublicParameter();

    private Map<String, String> map = new HashMap<>();

    public static PublicParameter getInstance() {
        return publicParameter;
    }

    /**
     * The four keys are always overwritten on each call. Because of that, a caller's earlier
     * change to pt_type, device, from or version does not carry over to the next call.
     */
    public Map<String, String> createPubPara() {
        map.put("pt_type", "2");//平台标识
        map.put("device", "android");
        map.put("from", "data-tree");
        map.put("version", BuildConfig.VERSION_NAME);
        return map;
    }


}
