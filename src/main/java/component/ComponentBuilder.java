package component;

import android.content.Context;

import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.RenderException;

import render.RenderParams;

/**
 * Builds the holder and view of one component type from its config.
 */
public interface ComponentBuilder {

    String getName();

    ComponentViewHolder create(Context context, RenderParams params, ComponentConfig config) throws RenderException;
}
