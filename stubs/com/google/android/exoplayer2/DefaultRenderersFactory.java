// Stand-in for ExoPlayer (com.google.android.exoplayer:exoplayer, served only by Google's Maven
// repository). There is no decoder or renderer here: the player keeps its item and state only.
package com.google.android.exoplayer2;

import android.content.Context;

/** The default decoders; here it records whether asynchronous codec queueing is off. */
public class DefaultRenderersFactory implements RenderersFactory {
    private boolean asynchronousQueueingDisabled;

    public DefaultRenderersFactory(Context context) {
    }

    public DefaultRenderersFactory forceDisableMediaCodecAsynchronousQueueing() {
        asynchronousQueueingDisabled = true;
        return this;
    }
}
