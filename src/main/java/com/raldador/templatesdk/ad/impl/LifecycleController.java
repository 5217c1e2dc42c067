/*
 * Wraps a LifecycleRegistry held in the public field ad. destroy passes through to that registry.
 * notifyListeners calls notifyEvent on each observer in the registry's observers collection.
 */
package com.raldador.templatesdk.ad.impl;

import android.view.View;

import adview.ViewCallback;
import adview.ViewOptions;
import control.Destroyable;
import lifecycle.Lifecycle;
import lifecycle.LifecycleRegistry;

public class LifecycleController implements Destroyable {
    public final LifecycleRegistry ad;

    public enum Status {
        UNKNOWN,
        LOAD_ON_WINDOW,
        REMOVE_FROM_WINDOW,
        SHOWING,
        CD_SHOWING,
        CD_PAUSE,
        CD_FINISH
    }

    public LifecycleController(LifecycleRegistry ad) {
        this.ad = ad;
    }

    /**
     * Same as the constructor; the registry reference is shared, so destroying it here affects
     * every other holder.
     */
    public static LifecycleController create(LifecycleRegistry ad) {
        return new LifecycleController(ad);
    }

    public void onViewAttached(View unused, ViewOptions unused2) {

    }

    public void setListener(StatusListener unused) {

    }

    public void setCallback(ViewCallback unused) {

    }

    @Override
    public void destroy() {
        this.ad.destroy();
    }

    /**
     * Observers are notified in the collection's iteration order; an empty collection makes this a
     * no-op.
     */
    public void notifyListeners() {
        for(Lifecycle use : this.ad.observers) {
            use.notifyEvent();
        }
    }

    /**
     * onStatusChanged receives two Status values per call.
     */
    public interface StatusListener {
        void onStatusCode(int unused);

        void onStatusChanged(Status unused, Status unused2);

        void onProgress(int unused);
    }
}
