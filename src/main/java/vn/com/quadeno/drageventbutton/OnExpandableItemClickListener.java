/*
 * Callback receiving the clicked item's position, its view and layout parameters.
 */
package vn.com.quadeno.drageventbutton;

import android.view.View;
import android.widget.FrameLayout;

public interface OnExpandableItemClickListener {
    void onExpandableItemClickListener(int position, View view, FrameLayout.LayoutParams params);
}
