package com.alnoria.toefl.view.activities;

/**
 * Empty class with no members; it does not extend Activity.
 */
public class TestDragActivity {
}
