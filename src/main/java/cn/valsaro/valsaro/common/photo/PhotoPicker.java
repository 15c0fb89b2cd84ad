package cn.valsaro.valsaro.common.photo;

import cn.valsaro.valsaro.common.geometry.ShareItem;

/**
 * Implemented by PhotoPickerHelper. Results come back through the nested callback.
 */
public interface PhotoPicker {



    /**
     * Exactly one of these methods fires per completed pick, crop or cancel.
     */
    interface PhotoPickerCallback {

        /**
         * @param shareItem the item selected
         * this is called when photo is selected
         */
        void onPhotoResult(ShareItem shareItem);


        /**
         * @param shareItem the item selected
         * @param message error message
         * this is called when some error occurs during selection
         */
        void onPhotoError(ShareItem shareItem, String message);

        /**
         * this is called when select is cancelled
         */
        void onPhotoCancelled();



    }
}
