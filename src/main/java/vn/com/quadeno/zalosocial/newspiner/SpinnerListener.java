/*
 * Callback that receives the list of Friends chosen in a selection.
 */
package vn.com.quadeno.zalosocial.newspiner;

import java.util.List;

public interface SpinnerListener {
    void onItemsSelected(List<Friends> selected);
}
