// Stand-in for the com.adroitandroid.chipcloud chip library (not served by any registry):
// the listener that hears a chip being selected or deselected, by its index in the labels.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
