/*
 * Empty class with no fields or methods, so it carries no data of its own.
 */
package com.alnoria.toefl.entity;

public class CourseParticulars {
}
