// Stand-in for AutoSize's CancelAdapt (me.jessyan.autosize), which no registry serves: the marker an
// activity wears to be left out of the density adaptation. The stand-in adapts no screen anyway.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
