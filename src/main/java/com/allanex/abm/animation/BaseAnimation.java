/*
 * Contract for supplying the animators to play on a given view.
 */
package com.allanex.abm.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {

    Animator[] getAnimators(View view);
}
