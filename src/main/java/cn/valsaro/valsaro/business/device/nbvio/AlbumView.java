/*
 * Callbacks a presenter uses to drive an album screen: switching page, refreshing one item by
 * position with its file and path, showing used against total space, and adding or listing media
 * files. getContext gives the presenter an Android context.
 */
package cn.valsaro.valsaro.business.device.nbvio;

import android.content.Context;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;
import cn.valsaro.valsaro.business.device.control.StateController;

import java.util.ArrayList;
import java.util.List;

public interface AlbumView extends StateController {
    void showPage(int page);

    void updateItem(int position, NbMediaFile file, String path);

    void updateSpace(long used, long total);

    void addMedia(NbMediaFile file);

    void showMediaList(ArrayList<NbMediaFile> files);

    void showMediaFiles(List<NbMediaFile> files);

    Context getContext();
}
