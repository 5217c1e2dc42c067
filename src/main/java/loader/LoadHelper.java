package loader;

import android.content.Context;

import files.TemplateFileUtils;

/**
 * Where template element files come from. The loader reads the app's assets unless the host
 * installs another; context is the fallback that the host may set.
 */
public final class LoadHelper {

    public interface Loader {
        String load(String fileName, Context context);
    }

    public static Loader loader = (fileName, context) -> TemplateFileUtils.readFile(context, fileName);
    public static Context context;

    public static Loader getLoader() {
        return loader;
    }

    public static Context getContext() {
        return context;
    }
}
