/*
 * Holds a current group id and a list of RetellEntity entries.
 */
package com.alnoria.toefl.entity;

import java.util.List;

public class DictationEntity {
    public int current_group_id;
    public List<RetellEntity> list;
}
