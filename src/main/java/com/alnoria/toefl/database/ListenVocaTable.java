/*
 * Declares an empty class in the database package, with no members.
 */
package com.alnoria.toefl.database;

public class ListenVocaTable {
}
