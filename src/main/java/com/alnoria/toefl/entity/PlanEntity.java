package com.alnoria.toefl.entity;

/**
 * EventBus message of the plan page: NoLoginView posts it (type 1) when a member taps the login
 * text, asking the plan page to show the plan again.
 */
public class PlanEntity {
    private int type;

    public PlanEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
