// Stand-in for Sigmob's privacy controller (com.sigmob.windad.WindCustomController): by default the
// network may use each value.
package com.sigmob.windad;

public abstract class WindCustomController {
    public boolean isCanUseAppList() {
        return true;
    }

    public boolean isCanUseOaid() {
        return true;
    }
}
