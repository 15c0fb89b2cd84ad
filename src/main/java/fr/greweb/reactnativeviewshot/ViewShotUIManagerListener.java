package fr.greweb.reactnativeviewshot;

import com.facebook.react.bridge.UIManager;
import com.facebook.react.bridge.UIManagerListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class ViewShotUIManagerListener implements UIManagerListener {
    /**
     * A copy-on-write list lets addUIBlock run while didMountItems iterates, because the loop
     * walks a snapshot.
     */
    private final CopyOnWriteArrayList<ViewShotUIBlock> uiBlockList = new CopyOnWriteArrayList();

    public void addUIBlock(ViewShotUIBlock viewShotUIBlock) {
        uiBlockList.add(viewShotUIBlock);
    }

    @Override
    public void willDispatchViewUpdates(UIManager uIManager) {
        willMountItems(uIManager);
    }

    @Override
    public void didDispatchMountItems(UIManager uIManager) {
        didMountItems(uIManager);
    }

    @Override
    public void didScheduleMountItems(UIManager uIManager) {
        // Not implement
    }

    @Override
    public void willMountItems(UIManager uIManager) {
        // Not implement
    }

    /**
     * Runs every queued block once and removes it from the list; a block added while the loop
     * runs is missing from the snapshot and stays queued for the next pass.
     */
    @Override
    public void didMountItems(UIManager uIManager) {
        if (uiBlockList.isEmpty()) return;
        for (ViewShotUIBlock viewShotUIBlock : uiBlockList) {
            viewShotUIBlock.execute(uIManager);
            uiBlockList.remove(viewShotUIBlock);
        }
    }
}
