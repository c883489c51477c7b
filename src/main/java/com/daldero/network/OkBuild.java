/*
 * Declares a chainable builder where setParam adds one pair or a whole map, and build takes a
 * string.
 */
package com.daldero.network;

import android.content.Context;

import java.util.Map;

public abstract class OkBuild {
   public OkBuild(Context context) {
   }

   public abstract void build(String value);

   public abstract OkBuild setParam(String key, String value);

   public abstract OkBuild setParam(Map<String, String> params);
}
