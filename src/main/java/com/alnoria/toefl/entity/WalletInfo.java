/*
 * Serializable wallet record holding two ids, a BigDecimal amount, a password string and a long
 * creation value.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class WalletInfo implements Serializable {
    public int id;
    public int userId;
    public BigDecimal amount;
    public String password;
    public long createDate;

}
