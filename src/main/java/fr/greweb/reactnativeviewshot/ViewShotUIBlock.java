/*
 * A unit of work that receives the UIManager when executed.
 */
package fr.greweb.reactnativeviewshot;

import com.facebook.react.bridge.UIManager;

public interface ViewShotUIBlock {
    void execute(UIManager uiManager);
}
