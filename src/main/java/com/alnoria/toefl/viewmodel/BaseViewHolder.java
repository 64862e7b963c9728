/*
 * Empty base class that ProductListItemViewHolder extends; it adds no state or behavior.
 */
package com.alnoria.toefl.viewmodel;

public class BaseViewHolder
{
}
