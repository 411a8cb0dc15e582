/*
 * Shared stateless runnable that, when run, posts a new EventDynamicLink built with null to the
 * EventBus, so subscribers to that event are notified.
 */
package app.splash.listeners;

import android.content.Intent;

import com.elsadex.instaxwide.ui.splash.SplashActivity;

import i.d.d.j.eventlink.EventBus;
import i.d.d.j.eventlink.EventDynamicLink;

public final class StartupEventRunnable implements Runnable {
    /**
     * Created once in the static initializer; holding no state, this one instance can be reused
     * for every post.
     */
    public static final StartupEventRunnable INSTANCE;


    static {
        StartupEventRunnable startupEventRunnable = new StartupEventRunnable();
        INSTANCE = startupEventRunnable;
    }

    @Override
    public final void run() {
        Intent intent = SplashActivity.pendingIntent;
        EventBus companion = EventBus.INSTANCE;
        EventDynamicLink eventDynamicLink = new EventDynamicLink(null);
        EventBus.eventBus.post(eventDynamicLink);
    }
}
