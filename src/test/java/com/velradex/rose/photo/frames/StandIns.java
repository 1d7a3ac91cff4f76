package com.velradex.rose.photo.frames;

import org.robolectric.Robolectric;

import standin.FrameHost;
import standin.MediaStoreStandIn;

/** Sets up the host stand-ins (stubs/standin) for the tests and the start run. */
public final class StandIns {
    private StandIns() {
    }

    public static void install() throws Exception {
        FrameHost.start();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }
}
