/*
 * Exposes one shared Dispatcher.Listener through INSTANCE, and the private constructor stops other
 * instances from being made.
 */
package com.ixdetor.hdmovimaxx;

import app.core.base.Dispatcher;

public final class DefaultListener implements Dispatcher.Listener {

    public static final DefaultListener INSTANCE = new DefaultListener();

    private DefaultListener() {
    }
}
