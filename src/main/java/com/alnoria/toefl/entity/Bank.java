/*
 * Serializable bank record with code, phone, bank and company names; serialVersionUID is fixed.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;

public class Bank implements Serializable {
    private static final long serialVersionUID = 4L;

    public String bankCode;
    public String phone;
    public String bankName;
    public String companyName;

}
