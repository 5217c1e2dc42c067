package action;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The template's "actions": "index" (by page index), "key" (by key) and "animation" (by
 * animation id), each a map to a list of actions on the components named by their "key".
 */
public class ActionSource {
    public final Map<String, List<ViewAction>> indexActions;
    public final Map<String, List<ViewAction>> keyActions;
    public final Map<String, List<ViewAction>> animationActions;

    public ActionSource(String json) throws JSONException {
        JSONObject actions = new JSONObject(json).optJSONObject("actions");
        if (actions == null) {
            actions = new JSONObject();
        }
        indexActions = parse(actions.optJSONObject("index"), false);
        keyActions = parse(actions.optJSONObject("key"), false);
        animationActions = parse(actions.optJSONObject("animation"), true);
    }

    public static Map<String, List<ViewAction>> parse(JSONObject lists, boolean animations) throws JSONException {
        Map<String, List<ViewAction>> map = new HashMap<>();
        if (lists == null) {
            return map;
        }
        for (Iterator<String> it = lists.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray array = lists.getJSONArray(name);
            List<ViewAction> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                list.add(animations ? new AnimationAction(item) : new ViewAction(item));
            }
            map.put(name, list);
        }
        return map;
    }

    public List<ViewAction> getIndexActions(int index) {
        return indexActions.getOrDefault(String.valueOf(index), Collections.emptyList());
    }

    public List<ViewAction> getKeyActions(String key) {
        return keyActions.getOrDefault(key, Collections.emptyList());
    }

    public List<ViewAction> getAnimationActions(String animationId) {
        return animationActions.getOrDefault(animationId, Collections.emptyList());
    }
}
