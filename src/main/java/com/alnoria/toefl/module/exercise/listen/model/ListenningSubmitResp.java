/*
 * Declares no fields or methods, so an instance carries no data beyond its type.
 */
package com.alnoria.toefl.module.exercise.listen.model;

public class ListenningSubmitResp {
}
