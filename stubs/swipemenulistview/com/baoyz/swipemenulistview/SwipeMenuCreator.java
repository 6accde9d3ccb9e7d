// Part of the stand-in for SwipeMenuListView (see SwipeMenuListView.java).
package com.baoyz.swipemenulistview;

/** Fills the menu of a row each time the row is built; a menu left empty keeps the row from sliding. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
