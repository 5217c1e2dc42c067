package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * The interaction hint (shake, slide) that clicks through: a plain text view with the hint.
 */
public class InteractionComponent extends BaseComponent {

    public InteractionComponent(String name) {
        super(name, ComponentViewHolder.ActionType.ClickAction.flag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        return text(new TextView(context), json, "");
    }
}
