/*
 * Callback that receives selection state as an array of boolean flags.
 */
package vn.com.quadeno.zalosocial.newspiner;

public interface MultiSpinnerListener {
    public void onItemsSelected(boolean[] selected);
}
