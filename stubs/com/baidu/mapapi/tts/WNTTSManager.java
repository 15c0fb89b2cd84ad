// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.mapapi.bikenavi/walknavi, com.baidu.platform),
// which no public registry serves: the members this app calls. No navigation engine: licence/key checks
// always refuse, so the engine never starts and route plans fail.
package com.baidu.mapapi.tts;

/** Bike/walk guidance voice: texts go to the app's own player. */
public final class WNTTSManager {
    public interface IWNOuterTTSPlayerCallback {
        int playTTSText(String speech, int bPreempt, int type);

        int getTTSState();
    }

    private static final WNTTSManager INSTANCE = new WNTTSManager();
    private IWNOuterTTSPlayerCallback player;

    private WNTTSManager() {
    }

    public static WNTTSManager getInstance() {
        return INSTANCE;
    }

    public void initTTS(IWNOuterTTSPlayerCallback callback) {
        player = callback;
    }

    public void removeOutTTSPlayerListener(IWNOuterTTSPlayerCallback callback) {
        if (player == callback) player = null;
    }

    /** Engine side: speaks a text through the app's player; -1 without one. */
    public int playText(String speech, int bPreempt) {
        IWNOuterTTSPlayerCallback p = player;
        return p == null ? -1 : p.playTTSText(speech, bPreempt, 0);
    }
}
