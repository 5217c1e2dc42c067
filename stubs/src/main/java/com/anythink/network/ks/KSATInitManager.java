// Stand-in for AnyThink's Kuaishou init manager (com.anythink.network.ks.KSATInitManager): keeps the
// privacy controller it is given for the network's start.
package com.anythink.network.ks;

public class KSATInitManager {
    private static final KSATInitManager instance = new KSATInitManager();
    public KSATCustomController customController;

    public static KSATInitManager getInstance() {
        return instance;
    }

    public void setKSATCustomController(KSATCustomController controller) {
        customController = controller;
    }
}
