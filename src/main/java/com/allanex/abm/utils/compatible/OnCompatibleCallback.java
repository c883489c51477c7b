/*
 * Single-method callback that CompatibleDataUtils invokes once its account migration attempt
 * finishes.
 */
package com.allanex.abm.utils.compatible;

public interface OnCompatibleCallback {

    void onResult();

}
