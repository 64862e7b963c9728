package com.alnoria.toefl.module.exercise.independent.tongue.model;

import com.alnoria.toefl.module.exercise.computerexercise.composition.model.ComputerExerciseSubmitReq;

/**
 * 口语答案提交参数：与作文答案同一个提交接口（/learning/speakingswritings/results/{type}），
 * content 为上传后的录音地址，audio_length 为录音秒数。
 */
public class SubmitParam extends ComputerExerciseSubmitReq {
}
