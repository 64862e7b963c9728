/*
 * Holds the views of one product list row, each found once by id in the constructor, so binding
 * code can reuse them without further lookups.
 */
package com.alnoria.toefl.viewmodel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alnoria.toefl.R;

public class ProductListItemViewHolder extends BaseViewHolder
{
    public static final int VIEW_INDEX_CHECKBOX = 0;
    public static final int VIEW_INDEX_UNLOCK_STATE = 1;

    public RelativeLayout relativeLayoutUnlockPlan;
    public TextView textViewName;
    public TextView textViewDescription;
    public TextView textViewPrice;
    public CheckBox checkBoxChoose;
    public TextView textViewPurchased;
    public ViewFlipper viewFlipperState;

    /**
     * view must be the inflated row that contains all seven ids. findViewById returns null for an
     * id it cannot find, and the cast passes that null through, while a view of another class
     * throws ClassCastException.
     */
    public ProductListItemViewHolder(View view)
    {
        relativeLayoutUnlockPlan = (RelativeLayout) view.findViewById(R.id.relativeLayoutUnlockPlan);
        textViewName = (TextView) view.findViewById(R.id.textViewName);
        textViewPrice = (TextView) view.findViewById(R.id.textViewPrice);
        textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
        checkBoxChoose = (CheckBox) view.findViewById(R.id.checkBoxChoose);
        textViewPurchased = (TextView) view.findViewById(R.id.textViewPurchased);
        viewFlipperState = (ViewFlipper) view.findViewById(R.id.viewFlipperState);
    }
}
