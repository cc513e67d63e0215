package util;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationListener;

/**
 * Registers application listeners with the Mac OS application.
 */

public class MacOSAppAdapter extends Application {

    /**
     * Forwards to the inherited addApplicationListener, which registers the listener with this
     * application.
     */
    public void register(ApplicationListener appListener) {
        this.addApplicationListener(appListener);
    }
}
