/*
 * Declares an empty wallet model type with no fields or behavior.
 */
package com.alnoria.toefl.module.wallet.model;

public class ChargeItem {
}
