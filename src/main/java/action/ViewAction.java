package action;

import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * One change to the view of the component named by "key": "visibility" (visible, invisible,
 * gone), "alpha" and, on a text view, "text".
 */
public class ViewAction {
    public final JSONObject json;

    public ViewAction(JSONObject json) {
        this.json = json;
    }

    public String getKey() {
        return json.optString("key");
    }

    public void apply(View view) {
        String visibility = json.optString("visibility");
        if ("visible".equals(visibility)) {
            view.setVisibility(View.VISIBLE);
        } else if ("invisible".equals(visibility)) {
            view.setVisibility(View.INVISIBLE);
        } else if ("gone".equals(visibility)) {
            view.setVisibility(View.GONE);
        }
        if (json.has("alpha")) {
            view.setAlpha((float) json.optDouble("alpha", 1.0));
        }
        if (json.has("text") && view instanceof TextView) {
            ((TextView) view).setText(json.optString("text"));
        }
    }
}
