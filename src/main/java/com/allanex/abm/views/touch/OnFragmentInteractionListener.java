/*
 * Callback for a tap, and for a long press at a given position.
 */
package com.allanex.abm.views.touch;

public interface OnFragmentInteractionListener {
    void onClick();

    void onLongClick(int position);
}
