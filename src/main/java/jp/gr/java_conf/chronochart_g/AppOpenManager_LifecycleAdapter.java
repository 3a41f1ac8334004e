/*
 * Forwards lifecycle events to an AppOpenManager, calling its onStart on each ON_START event and
 * ignoring every other event.
 */
package jp.gr.java_conf.chronochart_g;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    final AppOpenManager mReceiver;

    AppOpenManager_LifecycleAdapter(AppOpenManager receiver) {
        this.mReceiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // The catch-all pass does nothing; when a logger is given, onStart runs only if it
        // approves the call.
        if (onAny) {
            return;
        }

        if (event == Lifecycle.Event.ON_START) {
            if (logger == null || logger.approveCall("onStart", 1)) {
                this.mReceiver.onStart();
            }
        }
    }
}
