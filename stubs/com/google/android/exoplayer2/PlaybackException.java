// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository): the error a player reports to its listeners.
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    public final int errorCode;

    public PlaybackException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
