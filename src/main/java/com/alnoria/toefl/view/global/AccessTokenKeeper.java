/*
 * Declares an empty class with no fields or methods.
 */
package com.alnoria.toefl.view.global;

public class AccessTokenKeeper {
}
