package builder;

import android.content.Context;

/**
 * Handed in by the caller of the renderer: the context that template element files are loaded
 * with.
 */
public class TreeFactory {
    public final Context context;

    public TreeFactory(Context context) {
        this.context = context;
    }
}
