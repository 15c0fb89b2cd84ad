/*
 * Holds one date label and the media files grouped under it; CloudAlbumAdapter binds one group per
 * row and gives its file list to that row's inner grid adapter.
 */
package cn.valsaro.valsaro.business.device.nbvio.adapter;

import cn.valsaro.libraries.connectivity.entities.NbMediaFile;

import java.io.Serializable;
import java.util.List;

public class AlbumGroup implements Serializable {

    private String date;
    private List<NbMediaFile> files;

    public AlbumGroup(String date, List<NbMediaFile> files) {
        this.date = date;
        this.files = files;
    }

    public String getDate() {
        return date;
    }

    public List<NbMediaFile> getFiles() {
        return files;
    }
}
