/*
 * Holds a title and a list of P items; both have setters only.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class GapTopic {
    private List<P> ps;
    private String title;

    public void setPs(List<P> ps) {
        this.ps = ps;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
