// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.navisdk.adapter;

/** Navigation voice: the engine hands every text to speak to the app's own player. */
public interface IBNTTSManager {
    abstract class IBNOuterTTSPlayerCallback {
        /** 1 = idle, 2 = speaking */
        public abstract int getTTSState();

        public abstract int playTTSText(String speech, String bPreempt, int priority, String extra);

        public abstract String getCurTTSSpeech();
    }

    void initTTS(IBNOuterTTSPlayerCallback callback);

    /** The engine speaks text through the player given to initTTS. */
    int playText(String speech);
}
