/*
 * Builds a floating expandable menu of event buttons over an activity and puts red-dot badges on
 * web events the user has not yet opened. showButton sorts the items by index, lets
 * loadImageResource pick icons from the click timestamps saved through FileUtils, removes any
 * earlier menu, and calls createButton to build the ExpandableSelector at one of eight screen
 * positions. The selector lives in a static field shared by hide and the listeners, so one menu
 * exists at a time. Clicking an event records its timestamp, recomputes the icons and redraws, and
 * a CountDownTimer runs after each collapse or click.
 */
package vn.com.quadeno.drageventbutton;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.m6.guestlogin.model.Item;
import com.android.m6.guestlogin.ui.CustomerSupport;
import com.android.m6.guestlogin.ui.GrossPromotion;
import com.android.m6.guestlogin.utils.FileUtils;
import com.quadeno.mb.sdk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EventButton {
    /**
     * The current menu view, or null when none is shown; showButton replaces it and hide clears
     * it.
     */
    private static ExpandableSelector sizesExpandableSelector;
    private static EventButton singleObject = new EventButton();
    /**
     * Prefix of the FileUtils keys. The suffix is the item's position in the sorted list, so a
     * saved key matches its item only while the sort order stays the same.
     */
    private static final String EVENT_BUTTON = "button_";

    /**
     * Kept in the same order as the item list, so a click position and the refresh loop index both
     * lists alike.
     */
    List<ExpandableItem> expandableItems;

    /**
     * Returns the one eagerly created instance; the menu state it manages is static anyway.
     */
    public static synchronized EventButton getInstance() {

        return singleObject;
    }

    /**
     * Sets each item's icon and red-dot flag in place and returns the same list. Index 0 is the
     * main button and must exist; events start at index 1. An item with timestamp -1 always gets
     * the support icon without a dot. Any other item loses its dot only when the value saved for
     * its position equals its timestamp: saved 500 with timestamp 500 gives button_web, while
     * saved 400 or nothing gives button_web_reddot.
     */
    private ArrayList<Item> loadImageResource(Activity mActivity, ArrayList<Item> listbutton) {
        boolean statetmp = false;
        for (int i = 1; i < listbutton.size(); i++) {
            long timeclick = 0;
            // A missing or empty saved value leaves timeclick at 0, which counts as never clicked.
            if (FileUtils.getEventButtonInfo(mActivity, EVENT_BUTTON + i) != null && !FileUtils.getEventButtonInfo(mActivity, EVENT_BUTTON + i).equalsIgnoreCase(""))
                timeclick = Long.parseLong(FileUtils.getEventButtonInfo(mActivity, EVENT_BUTTON + i));
            if (timeclick != 0 && timeclick == Long.parseLong(listbutton.get(i).getTimestamp())) {
                if (listbutton.get(i).getTimestamp().equalsIgnoreCase("-1")) {
                    listbutton.get(i).setImgresource(R.drawable.button_cs);
                    listbutton.get(i).setReddot(false);
                } else {
                    listbutton.get(i).setImgresource(R.drawable.button_web);
                    listbutton.get(i).setReddot(false);
                }

            } else {
                if (listbutton.get(i).getTimestamp().equalsIgnoreCase("-1")) {
                    listbutton.get(i).setImgresource(R.drawable.button_cs);
                    listbutton.get(i).setReddot(false);
                } else {
                    listbutton.get(i).setImgresource(R.drawable.button_web_reddot);
                    listbutton.get(i).setReddot(true);
                }
                // statetmp notes whether any event still has a dot, so the main button can show
                // one too.
                if (!listbutton.get(i).getTimestamp().equalsIgnoreCase("-1"))
                    statetmp = true;


            }

        }
        // The main button's icon sums up the others: it shows a red dot if at least one event is
        // unopened.
        if (statetmp)
            listbutton.get(0).setImgresource(R.drawable.button_first_reddot);
        else
            listbutton.get(0).setImgresource(R.drawable.button_first);

        listbutton.get(0).setFirst(true);
        return listbutton;
    }

    /**
     * Detaches the current menu and clears the static reference, so the next showButton builds a
     * fresh one.
     */
    public void hide() {
        if (sizesExpandableSelector != null) {
            ViewGroup parentView = (ViewGroup) sizesExpandableSelector
                    .getParent();
            parentView.removeView(sizesExpandableSelector);
            sizesExpandableSelector = null;
        }
    }

    public void showButton(final Activity mActivity, int cornerpoint,
                           ArrayList<Item> lstButton) {
		/* SORT BUTTON */

        System.out.println("Preparing for sorting buttons list");
        // Sorts in place by the numeric index string in ascending order; equal indexes compare as
        // 0, and a non-numeric index makes parseInt throw.
        Collections.sort(lstButton, new Comparator<Item>() {
            @Override
            public int compare(final Item object1,
                               final Item object2) {
                int compareResult = 0;

                if (Integer.parseInt(object1.getIndex()) < Integer.parseInt(object2.getIndex())) // ascending order
                    compareResult = -1;
                else if (Integer.parseInt(object1.getIndex()) > Integer.parseInt(object2.getIndex())) // ascending order
                    compareResult = 1;
                return compareResult;
            }
        });
		/* END SORT BUTTON */

        final ArrayList<Item> listbutton = loadImageResource(mActivity, lstButton);
        // Any earlier menu is removed first, so repeated calls do not stack views.
        if (sizesExpandableSelector != null) {
            ViewGroup parentView = (ViewGroup) sizesExpandableSelector
                    .getParent();
            if (parentView != null)
                parentView.removeView(sizesExpandableSelector);

            sizesExpandableSelector = null;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // Corners 1 to 8 map to top-left, top-centre, top-right, right-centre, bottom-right,
        // bottom-centre, bottom-left and left-centre, and any other value falls back to
        // bottom-right. The last createButton argument is 2 for right-side positions and 1
        // otherwise.
        switch (cornerpoint) {
            case 1:
                params.gravity = (Gravity.TOP | Gravity.LEFT);
                params.gravity = Gravity.LEFT | Gravity.TOP;
                createButton(mActivity, listbutton, Gravity.LEFT | Gravity.TOP, 1);
                break;
            case 2:
                params.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                createButton(mActivity, listbutton,
                        Gravity.CENTER_HORIZONTAL | Gravity.TOP, 1);

                break;
            case 3:
                params.gravity = (Gravity.TOP | Gravity.RIGHT);
                params.gravity = Gravity.RIGHT | Gravity.TOP;
                createButton(mActivity, listbutton, Gravity.RIGHT | Gravity.TOP, 2);

                break;
            case 4:
                params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                createButton(mActivity, listbutton,
                        Gravity.RIGHT | Gravity.CENTER_VERTICAL, 2);

                break;
            case 5:
                params.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                createButton(mActivity, listbutton, Gravity.RIGHT | Gravity.BOTTOM, 2);

                break;
            case 6:
                params.gravity = (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                createButton(mActivity, listbutton,
                        Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 1);

                break;
            case 7:
                params.gravity = (Gravity.BOTTOM | Gravity.LEFT);
                params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                createButton(mActivity, listbutton, Gravity.LEFT | Gravity.BOTTOM, 1);

                break;
            case 8:
                params.gravity = (Gravity.CENTER_VERTICAL | Gravity.LEFT);
                params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                createButton(mActivity, listbutton,
                        Gravity.LEFT | Gravity.CENTER_VERTICAL, 1);

                break;
            default:
                params.gravity = (Gravity.BOTTOM | Gravity.RIGHT);
                params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                createButton(mActivity, listbutton, Gravity.RIGHT | Gravity.BOTTOM, 2);
                break;

        }

        // createButton has set sizesExpandableSelector by this point, so it is added full-screen
        // with the chosen gravity.
        mActivity.addContentView(sizesExpandableSelector, params);

        // touching outside collapses the expanded menu
        ((View) sizesExpandableSelector.getParent().getParent()).setOnTouchListener(new View.OnTouchListener() {

            // Returns false so the touch still reaches the views beneath; only ACTION_DOWN on an
            // expanded menu collapses it.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (sizesExpandableSelector != null && sizesExpandableSelector.isExpanded())
                        sizesExpandableSelector.collapse();
                }


                return false;
            }
        });

    }

    /**
     * Creates the selector view, mirrors each Item into an ExpandableItem, and wires the click and
     * expand/collapse listeners; it always replaces the static selector.
     */
    private void createButton(final Activity mActivity, final ArrayList<Item> listbutton, final int gravity, final int mode) {
        sizesExpandableSelector = new ExpandableSelector(mActivity);

        expandableItems = new ArrayList<ExpandableItem>();
        for (int i = 0; i < listbutton.size(); i++) {
            ExpandableItem expandableItem = new ExpandableItem(listbutton.get(i).getImgresource());
            expandableItem.setUrlImage(listbutton.get(i).getImageLink());
            expandableItem.setUrlImageReddot(listbutton.get(i).getImageReddotLink());
            expandableItem.setFirst(listbutton.get(i).getIsFirst());
            expandableItem.setReddot(listbutton.get(i).isReddot());
            expandableItems.add(expandableItem);
        }


        // Runs for 5 seconds with no work per tick; when it ends, the items are made invisible
        // through ExpandableItemInVisible if a menu still exists.
        final CountDownTimer countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                if (sizesExpandableSelector != null)
                    sizesExpandableSelector.ExpandableItemInVisible();

            }
        };


        // EXPANABLE LISTEN CLICK IN EXPANABLE MENU
        sizesExpandableSelector.showExpandableItems1(expandableItems, gravity, mode,
                true);
        // A click position indexes listbutton directly, which holds because both lists were built
        // in the same order.
        sizesExpandableSelector
                .setOnExpandableItemClickListener(new OnExpandableItemClickListener() {
                    @Override
                    public void onExpandableItemClickListener(final int position,
                                                              final View view, final FrameLayout.LayoutParams params) {
                        System.out.println("Click on: " + listbutton.get(position).getIndex() + listbutton.get(position).getLink());
                        //click on the main button, collapse all
                        if (position == 0)
                            sizesExpandableSelector.collapse();
                        else
                            // click on any item
                        if (!listbutton.get(position).getTimestamp().equalsIgnoreCase("-1")) {

                            GrossPromotion.show(mActivity, listbutton.get(position).getLink());
                            // Saving the timestamp under this position's key is what makes
                            // loadImageResource drop the dot on the next pass.
                            FileUtils.setEventButtonInfo(mActivity, listbutton.get(position).getTimestamp(), EVENT_BUTTON + position);
                            loadImageResource(mActivity, listbutton);
                            //update images
                            for (int i = 0; i < listbutton.size(); i++) {
                                // Only the icon, the first flag and the dot are copied back; the
                                // image URLs set at creation stay as they were.
                                expandableItems.get(i).setBackgroundId(listbutton.get(i).getImgresource());
                                expandableItems.get(i).setFirst(listbutton.get(i).getIsFirst());
                                expandableItems.get(i).setReddot(listbutton.get(i).isReddot());
                            }
                            // Redraws with the last argument false, unlike the true passed when
                            // the menu is first built.
                            sizesExpandableSelector.showExpandableItems1(expandableItems, gravity, mode,
                                    false);

                            try {
                                // Restarts the 5-second timer after an event is opened.
                                countDownTimer.start();
                            } catch (Exception ex) {
                            }


                        } else {
                            // Items with timestamp -1 open customer support with empty arguments
                            // instead of a link.
                            CustomerSupport.show(mActivity, "", "", "", "", "");
                        }
                    }
                });
        //Listen collapse -->set timeout
        sizesExpandableSelector.setExpandableSelectorListener(new ExpandableSelectorListener() {
            @Override
            public void onExpand() {
                // Expanding shows the items and stops any pending timer, so they are not hidden
                // while the menu is open.
                sizesExpandableSelector.ExpandableItemVisible();
                countDownTimer.cancel();
            }

            @Override
            public void onExpanded() {
            }

            @Override
            public void onCollapse() {
                // Collapsing starts the countdown that hides the items 5 seconds later.
                countDownTimer.start();
            }

            @Override
            public void onCollapsed() {
            }
        });

        // The items start hidden right after creation.
        if (sizesExpandableSelector != null)
            sizesExpandableSelector.ExpandableItemInVisible();
    }
}
