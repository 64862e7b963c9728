package com.alnoria.toefl.event;

/**
 * Save score plan status changed event
 */
public class SaveScorePlanStatusChangedEvent {
}
