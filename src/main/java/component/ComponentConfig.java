package component;

import org.json.JSONObject;

/**
 * The json of one template node.
 */
public class ComponentConfig {
    public final JSONObject json;

    public ComponentConfig(JSONObject json) {
        this.json = json;
    }
}
