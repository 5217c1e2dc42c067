package files;

import android.content.Context;

import com.raldador.templatesdk.re.core.ComponentLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class TemplateFileUtils {

    /**
     * Reads a file of the app's assets; an empty string when it can't be read, which the template
     * loader takes as a parse error and leaves the node unmerged.
     */
    public static String readFile(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            ComponentLogger.logError("readFile " + fileName + " error: " + e);
            return "";
        }
    }

    /**
     * A copy of the element template with the node's own keys over it; objects present on both
     * sides are merged the same way.
     */
    public static JSONObject merge(JSONObject node, JSONObject template) throws JSONException {
        JSONObject merged = new JSONObject(template.toString());
        for (Iterator<String> it = node.keys(); it.hasNext(); ) {
            String key = it.next();
            Object value = node.get(key);
            JSONObject base = merged.optJSONObject(key);
            if (value instanceof JSONObject && base != null) {
                value = merge((JSONObject) value, base);
            }
            merged.put(key, value);
        }
        return merged;
    }
}
