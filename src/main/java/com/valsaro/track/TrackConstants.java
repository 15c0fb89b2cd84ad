/*
 * Holds integer event codes for deleting a track and for a successful track upload.
 */
package com.valsaro.track;

public interface TrackConstants {

    interface Event {
        int DELETE_TRACK = 9901;

        /**
         * 行程上传成功
         */
        int EVENT_TRACK_UPLOAD_SUCCESS = 1578486638;
    }

}
