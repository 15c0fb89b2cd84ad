/*
 * Groups the firmwares for one update, indexes them by board ID and sums their sizes once at
 * construction, so later changes to the list are not reflected in the map or the total. A
 * duplicate board ID keeps the last firmware in the map, while both sizes count. An empty list
 * makes the bundle invalid, so lookups return null or false.
 */
package cn.valsaro.library.nbbluetooth.firmware;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirmwareBundle {
    private List<Firmware> mFirmwares;
    private Map<String, Firmware> boardIdFirmwareMap;
    private long totalSize;
    private long updatedSize;

    public FirmwareBundle(List<Firmware> firmwares) {
        mFirmwares = firmwares;
        boardIdFirmwareMap = new HashMap<>(mFirmwares.size());
        for (Firmware firmware : mFirmwares) {
            totalSize += firmware.getSize();
            boardIdFirmwareMap.put(firmware.getBoardId(), firmware);
        }
    }

    public List<Firmware> getFirmwares() {
        return mFirmwares;
    }
    
    public Firmware getFirmware(String boardId) {
        return isValid() ? boardIdFirmwareMap.get(boardId) : null;
    }
    
    public boolean contains(String boardId) {
        return isValid() && boardIdFirmwareMap.containsKey(boardId);
    }

    public long getTotalSize() {
        return totalSize;
    }
    
    public boolean isValid() {
        return boardIdFirmwareMap != null && !boardIdFirmwareMap.isEmpty();
    }

    public long getUpdateSize() {
        return updatedSize;
    }

    /**
     * updatedSize is only what the caller last set; nothing here computes it.
     */
    public void setUpdatedSize(long updatedSize) {
        this.updatedSize = updatedSize;
    }
}
