package com.alnoria.toefl.event;

/**
 * Pay remaining amount after using wallet( not enough) to pay order!
 */
public class PayRemainingAmountAfterWalletPaidEvent {
}
