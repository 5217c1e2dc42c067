package builder;

import android.content.Context;
import android.view.ViewGroup;

import com.raldador.templatesdk.re.core.RenderException;

import component.Component;

/**
 * Turns input data of getInputType() into a component that renders views.
 */
public interface ViewBuilder {

    Component createView(Context context, ViewGroup parent, Object data, TreeFactory treeFactory) throws RenderException;

    Class<?> getInputType();
}
