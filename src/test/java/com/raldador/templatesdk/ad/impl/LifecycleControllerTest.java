package com.raldador.templatesdk.ad.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import lifecycle.LifecycleRegistry;

public class LifecycleControllerTest {

    @Test
    public void notifiesObserversAndDestroyDestroysTheRegistry() {
        LifecycleRegistry registry = new LifecycleRegistry();
        int[] events = new int[1];
        registry.observers.add(() -> events[0]++);
        LifecycleController controller = LifecycleController.create(registry);

        controller.notifyListeners();
        assertEquals(1, events[0]);
        controller.destroy();
        assertTrue(registry.observers.isEmpty());
    }
}
