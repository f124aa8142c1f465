/*
 * Callbacks for the four stages of expanding and collapsing a selector.
 */
package vn.com.quadeno.drageventbutton;

public interface ExpandableSelectorListener {
    void onExpand();

    void onExpanded();

    void onCollapse();

    void onCollapsed();
}
