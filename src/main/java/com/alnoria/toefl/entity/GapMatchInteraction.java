/*
 * Setter-only holder for two strings g1 and g2, the list of gap texts and a response identifier.
 */
package com.alnoria.toefl.entity;

import java.util.ArrayList;

public class GapMatchInteraction {
    private String g1;
    private String g2;
    private ArrayList<String> gapTexts;
    private String responseIdentifier;

    public void setG1(String g1) {
        this.g1 = g1;
    }

    public void setG2(String g2) {
        this.g2 = g2;
    }

    /**
     * Takes an ArrayList rather than any List, and stores the same list it is given.
     */
    public void setGapTexts(ArrayList<String> gapTexts) {
        this.gapTexts = gapTexts;
    }

    public void setResponseIdentifier(String responseIdentifier) {
        this.responseIdentifier = responseIdentifier;
    }
}
