// Stand-in for AnyThink's Sigmob init manager (com.anythink.network.sigmob.SigmobATInitManager): keeps the
// privacy controller it is given for the network's start.
package com.anythink.network.sigmob;

import com.sigmob.windad.WindCustomController;

public class SigmobATInitManager {
    private static final SigmobATInitManager instance = new SigmobATInitManager();
    public WindCustomController customController;

    public static SigmobATInitManager getInstance() {
        return instance;
    }

    public void setWindCustomController(WindCustomController controller) {
        customController = controller;
    }
}
