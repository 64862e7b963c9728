/*
 * Serializable bundle of three maps keyed by Integer: audio strings, colorText strings, and
 * passOrNot values stored as Integer. Getters return the stored HashMap objects, so edits through
 * them change this entity. Each map is null until set.
 */
package com.alnoria.toefl.entity;

import java.io.Serializable;
import java.util.HashMap;

public class MapEntity implements Serializable {
    private HashMap<Integer, String> audio;
    private HashMap<Integer, String> colorText;
    private HashMap<Integer, Integer> passOrNot;

    public HashMap<Integer, String> getAudio() {
        return audio;
    }

    public void setAudio(HashMap<Integer, String> audio) {
        this.audio = audio;
    }

    public HashMap<Integer, String> getColorText() {
        return colorText;
    }

    public void setColorText(HashMap<Integer, String> colorText) {
        this.colorText = colorText;
    }

    public HashMap<Integer, Integer> getPassOrNot() {
        return passOrNot;
    }

    public void setPassOrNot(HashMap<Integer, Integer> passOrNot) {
        this.passOrNot = passOrNot;
    }
}
