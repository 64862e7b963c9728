/*
 * Listener interface with two callbacks, one for when the URL is the main one and one for when it
 * is not.
 */
package com.jalrodex.shoppinglib.ui;

public interface ChangeUrlListener {
    void onUrlisMain();
    void onUrlnotMain();
}
