package com.alnoria.toefl.module.home.view.dragview;

import java.util.ArrayList;
import java.util.List;

/**
 * The slide menu of SlideAndDragListView's rows: its buttons (MenuItem), shown on the side that
 * each button's direction names (-1 right, 1 left) when a row is slid.
 */
public class Menu {
    private final boolean wannaOver;
    private final boolean wannaTransparentWhileDragging;
    private final int viewType;
    private final List<MenuItem> items = new ArrayList<>();

    /**
     * @param wannaOver                     the menu covers the row instead of pushing it
     * @param wannaTransparentWhileDragging the dragged row is drawn half transparent
     * @param viewType                      the row view type the menu belongs to
     */
    public Menu(boolean wannaOver, boolean wannaTransparentWhileDragging, int viewType) {
        this.wannaOver = wannaOver;
        this.wannaTransparentWhileDragging = wannaTransparentWhileDragging;
        this.viewType = viewType;
    }

    public void addItem(MenuItem item) {
        items.add(item);
    }

    List<MenuItem> getItems() {
        return items;
    }

    boolean isWannaTransparentWhileDragging() {
        return wannaTransparentWhileDragging;
    }
}
