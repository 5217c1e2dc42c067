package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * The app's six elements (name, version, developer, permissions, privacy, features): a text that
 * takes its value from the renderer's applyValues.
 */
public class SixElementsComponent extends BaseComponent {

    public SixElementsComponent(String name) {
        super(name, ComponentViewHolder.ActionType.SubAction.flag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        return text(new TextView(context), json, "");
    }
}
