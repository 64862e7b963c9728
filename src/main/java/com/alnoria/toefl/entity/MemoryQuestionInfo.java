/*
 * Adapts a memory-plan question to GenericQuestionInfo. Its position, display name, lock state and
 * completion are derived from sequence_number, top_score and the shared MemoryQuestionRepository.
 */
package com.alnoria.toefl.entity;

import android.text.TextUtils;

import com.alnoria.toefl.view.activities.memory.MemoryQuestionRepository;

/**
 * @desc 记忆方案题目
 */
public class MemoryQuestionInfo implements GenericQuestionInfo {
	public int id;          // 题目id
	public int group_level;   // 题目分数
	public String avg_speed;  // 平均单词速度
	public String top_score; // 最高分
	public String sequence_number; // 题目第几题
	public boolean is_today_task;
	public String content;  // 题目内容
	public String content_ch;// 题目的汉语翻译

	@Override
	public int getId() {
        return id;
    }

	@Override
	public int getPointLevel() {
		return group_level;
	}

	@Override
	public int getExerciseAmount() {
		return 0;
	}

	@Override
	public int getNeedAmount() {
		return 0;
	}

	@Override
	public int getUnitSequence() {
		// Null or empty gives 0; any other text must be a plain integer, or parseInt throws.
		return TextUtils.isEmpty(sequence_number) ? 0 : Integer.parseInt(sequence_number);
	}

	@Override
	public boolean isLocked() {
		// Locked only when id is not 1, id is above the repository's latest unlocked id, and
		// top_score is empty. For example, id 7 with a latest unlocked id of 5 and no score is
		// locked, but any score unlocks it.
		return !(!(id != 1 && id > MemoryQuestionRepository.getInstance().getLatestUnlockedQuestionId()) || !TextUtils.isEmpty(top_score));
	}

	@Override
	public String getQuestionName() {
		return String.format("第%s题", sequence_number);
	}

    @Override
	public String getLockViewTitle() {
		return getQuestionName();
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public String getDownloadUrl() {
		return null;
	}

	@Override
	public boolean hasExerciseResult() {
		return !TextUtils.isEmpty(top_score);
	}

}
