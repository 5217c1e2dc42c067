/*
 * Renders a JSON template string into a ComponentRenderer. The string is turned into a node tree
 * through JsonTemplateLoader, and the same string gives the ActionSource that becomes the
 * renderer's data source.
 */
package template;

import android.content.Context;
import android.view.ViewGroup;

import com.raldador.templatesdk.re.core.ComponentRenderer;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.NodeSource;
import com.raldador.templatesdk.re.core.RenderException;

import org.json.JSONObject;

import action.ActionSource;

import builder.AbstractViewBuilder;
import builder.BuilderContext;
import builder.TreeFactory;

public final class TemplateViewBuilder extends AbstractViewBuilder {

    public ComponentRenderer view;

    public TemplateViewBuilder(BuilderContext context)
    {
        super(context);
    }

    @Override
    public final ComponentRenderer createView(Context context, ViewGroup parent, Object data, TreeFactory treeFactory) throws RenderException
    {
        // The Android context and parent are not used. data must be a String, which matches
        // getInputType.
        return buildView((String) data, treeFactory);
    }

    @Override
    public final Class<String> getInputType()
    {
        return String.class;
    }

    public final ComponentRenderer buildView(String str, TreeFactory context) throws RenderException
    {
        ComponentRenderer view = null;
        try {
            TemplateTree<String, JSONObject> componentNodeSources = new JsonTemplateLoader(str, context);
            // build must run first because it creates the root source; until then the loop below
            // iterates over nothing.
            ComponentRenderer.ComponentNode root = componentNodeSources.build();
            for (NodeSource<JSONObject> jsonObjectNodeSource : componentNodeSources) {
                // Each top-level source and its whole subtree are hung under the root node.
                componentNodeSources.attachChildren(root, jsonObjectNodeSource);
            }
            view = new ComponentRenderer(root);
            // The renderer is stored before actions are set, so if setDataSource fails this field
            // still holds it.
            this.view = view;
        } catch (NodeException e) {
            // Node errors and action errors are wrapped in RenderException with different
            // messages.
            throw new RenderException("invalid template", e);
        }
        try {
            view.setDataSource(new ActionSource(str));
        } catch (Exception e2) {
            throw new RenderException("invalid template actions", e2);
        }
        return this.view;
    }
}
