/*
 * Wraps a list of ModuleItem entries under result, exposed only through a getter.
 */
package com.alnoria.toefl.module.history.model;

import com.alnoria.toefl.viewmodel.ModuleItem;
import java.util.List;

public class ExerciseHistoryBean {
    private List<ModuleItem> result;

    public List<ModuleItem> getResult() {
        return result;
    }
}
