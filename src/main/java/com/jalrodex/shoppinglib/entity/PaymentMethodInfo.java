/*
 * Describes one payment option: an id, the name of its processing routine, a display label and an
 * icon resource id, all supplied to the constructor.
 */
package com.jalrodex.shoppinglib.entity;

public class PaymentMethodInfo
{
    public int id;
    public String paymentProcessName;
    public String displayName;
    public int iconResourceId;



    public PaymentMethodInfo(int id, String paymentProcessName, String displayName, int iconResourceId){
        this.id = id;
        this.paymentProcessName = paymentProcessName;
        this.displayName = displayName;
        this.iconResourceId = iconResourceId;
    }
}
