/*
 * View contract that receives an upload outcome with its error and shows track points as a list of
 * point lists.
 */
package com.valsaro.track.result;

import cn.valsaro.commonlibs.mvp.LoadingView;
import cn.valsaro.library.map.track.TrackPoint;

import java.util.List;

/**
 * 看轨迹的相关信息的view层
 */
public interface TrackResultView extends LoadingView {

    void onUploadResult(boolean success, Throwable throwable);

    void showTrackList(List<List<TrackPoint>> trackList);
}
