// Stand-in for the Baidu navigation SDKs (com.baidu.navisdk, com.baidu.location), which no public
// registry serves: the members this app calls, working on a plain JVM.
package com.baidu.navisdk.adapter;

import android.content.Context;

public class BaiduNaviManagerFactory {
    private static final TTS TTS_MANAGER = new TTS();
    private static final Cruiser CRUISER_MANAGER = new Cruiser();

    private BaiduNaviManagerFactory() {
    }

    public static IBNTTSManager getTTSManager() {
        return TTS_MANAGER;
    }

    public static IBNCruiserManager getCruiserManager() {
        return CRUISER_MANAGER;
    }

    private static final class TTS implements IBNTTSManager {
        private IBNOuterTTSPlayerCallback player;

        @Override
        public void initTTS(IBNOuterTTSPlayerCallback callback) {
            this.player = callback;
        }

        @Override
        public int playText(String speech) {
            return player == null ? -1 : player.playTTSText(speech, "0", 0, null);
        }
    }

    private static final class Cruiser implements IBNCruiserManager {
        private boolean started;

        @Override
        public boolean isCruiserStarted() {
            return started;
        }

        @Override
        public void startCruiser(Context context, CruiserListener listener) {
            started = true;
            if (listener != null) listener.onStarted();
        }

        @Override
        public void stopCruise() {
            started = false;
        }
    }
}
