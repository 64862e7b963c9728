package com.alnoria.toefl.view.activities.coursereplay;

import com.alnoria.toefl.module.playback.view.PlayBackListFragment;

/**
 * 课程回放页中的回放列表(往期直播的录播),与回放列表页相同的数据和操作
 */
public class CourseReplayFragment extends PlayBackListFragment {
}
