/*
 * Value holder for a product type: id, name, text and a background resource id, all public and
 * mutable after construction.
 */
package com.alnoria.toefl.viewmodel;

/**
 * 商品类型 类
 */

public class ProductTypeInfo
{
    public int id;
    public String name;
    public String text;
    public int backgroundResourceId;

    public ProductTypeInfo(int id, String name, String text, int backgroundResourceId)
    {
        this.id = id;
        this.name = name;
        this.text = text;
        this.backgroundResourceId = backgroundResourceId;
    }
}
