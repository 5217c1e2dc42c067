/*
 * Turns a JSON template string into a tree of component node sources. fromJson parses the string
 * and wraps its "template" object as the root JsonComponentNode. Each child object is passed
 * through createChild, which expands an "element" reference by loading "template_<element>.json"
 * and merging that file's "template" object in. A node reads its id, type and config from its JSON
 * object and takes its children from the "components" array.
 */
package template;

import com.raldador.templatesdk.re.core.ComponentLogger;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.NodeSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import loader.LoadHelper;

import files.TemplateFileUtils;

import component.ComponentConfig;
import builder.TreeFactory;

public class JsonTemplateLoader extends TemplateTree {

    public JsonTemplateLoader(String data, TreeFactory context)
    {
        super(data, context);
    }

    /**
     * optJSONObject gives null when "template" is missing or not an object, and that null becomes
     * the node's data. Only text that fails to parse throws NodeException.
     */
    public static NodeSource<JSONObject> fromJson(String data, TreeFactory context) throws NodeException
    {
        JSONObject obj = null;
        try {
            obj = new JSONObject(data);
            obj = obj.optJSONObject("template");
        } catch (JSONException e) {
            throw new NodeException("invalid json string", e);
        }
        return new JsonComponentNode(obj, context);
    }


    @Override
    public final NodeSource createChild(Object data, final TreeFactory context) throws NodeException
    {
        // data must be a String; any other type throws ClassCastException in the cast.
        NodeSource ans = fromJson((String)data, context);
        return ans;
    }

    public static final class JsonComponentNode extends NodeSource {

        private static final boolean $assertionsDisabled = true;

        public JsonComponentNode(JSONObject data, TreeFactory context)
        {
            super(data, context);
        }

        // Replaces an "element" reference by merging in the referenced template file.
        public static NodeSource<JSONObject> createComponent(JSONObject obj, TreeFactory context)
        {
            // A missing "element" key gives "", which skips the expansion and wraps obj unchanged.
            String elementType = obj.optString("element", "");

            if (!elementType.isEmpty()) {
                // An element value of "card", for example, gives the file name template_card.json.
                String eleFileName = "template_" + elementType + ".json";
                String elementJson = null;
                // A registered loader is tried first; a null or empty result falls back to reading
                // the file through the LoadHelper context.
                if (LoadHelper.getLoader() != null) {
                    elementJson = LoadHelper.getLoader().load(eleFileName, context.context);
                }
                if (elementJson == null || elementJson.isEmpty()) {
                    elementJson = TemplateFileUtils.readFile(LoadHelper.getContext(), eleFileName);
                }

                try {
                    if (!$assertionsDisabled && elementJson == null) {
                        throw new AssertionError();
                    }
                    // If the file has no "template" object, getJSONObject throws before the remove
                    // below. obj then keeps its "element" key and only an error is logged.
                    JSONObject tempObject = new JSONObject(elementJson).getJSONObject("template");
                    // The reference key is removed from obj before the two objects are merged.
                    obj.remove("element");
                    obj = TemplateFileUtils.merge(obj, tempObject);
                    ComponentLogger.logDebug("elementFileName: " + eleFileName);
                } catch (JSONException e) {
                    ComponentLogger.logError("ComponentConfig constructor error: " + e);
                }
            }
            return new JsonComponentNode(obj, context);

        }
        @Override
        public final NodeSource createChild(Object data, final TreeFactory context)
        {
            // The cast expects a JSONObject, which is the type getChildren puts in its list.
            return createComponent((JSONObject)data, context);
        }

        @Override
        public final String getComponentId(Object data) throws NodeException
        {
            String id = null;
            JSONObject obj = (JSONObject)data;
            // optString returns "" for a missing key, so a missing id and an empty id both throw.
            id = obj.optString("id");
            if (id.isEmpty()) {
                throw new NodeException("invalid component id value");
            }
            return id;
        }

        @Override
        public final String getType(Object data) throws NodeException
        {
            String type = null;
            JSONObject obj = (JSONObject)data;
            // A missing type and an empty type both give "" and throw.
            type = obj.optString("type");
            if (type.isEmpty()) {
                throw new NodeException("invalid component id value");
            }
            return type;
        }

        @Override
        public final ComponentConfig getConfig(Object data)
        {
            JSONObject json = (JSONObject)data;
            // The config wraps the node's whole JSON object, not a sub-object.
            ComponentConfig config = new ComponentConfig(json);
            return config;
        }

        @Override
        public final List getChildren(Object data)
        {
            List childrenList = null;
            JSONObject obj = (JSONObject)data;
            JSONArray array = obj.optJSONArray("components");
            if (array == null) {
                return Collections.emptyList();
            }
            childrenList = new ArrayList();
            // Entries that are not objects are skipped, so [{...}, 3, {...}] gives two children. A
            // missing "components" array gives an immutable empty list.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObj = array.optJSONObject(i);
                if (jsonObj != null) {
                    childrenList.add(jsonObj);
                }
            }
            return childrenList;
        }
    }

}
