/*
 * Product subtype built from public fields; its overrides pass the id, name, price, product type
 * and coupon list to Product's getters unchanged.
 */
package com.alnoria.toefl.entity;

import com.alnoria.toefl.viewmodel.Product;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Result extends Product implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public int status;
	
	public List<Coupon> couponList;
	
	public ExamDate[] examList;
	
	public int category;

	public int id;
	
	public String name;
	
	/**
	 * A BigDecimal, returned exactly as held with no rounding here.
	 */
	public java.math.BigDecimal price;
	
	public String description;
	
	/**
	 * Kept apart from productTypeId; only productTypeId backs getProductTypeId.
	 */
	public int typeId;
	
	public String productIdentifier;
	
	public int productTypeId;

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public BigDecimal getPrice() {
		return price;
	}

	@Override
	public int getProductTypeId() {
		return productTypeId;
	}

	@Override
	public List<Coupon> getCouponList() {
		return couponList;
	}
}
