package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * A button that the ad's click handling takes (close, skip, mute).
 */
public class ButtonComponent extends BaseComponent {

    public ButtonComponent(String name) {
        super(name, ComponentViewHolder.ActionType.ClickAction.flag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        return text(new Button(context), json, "");
    }
}
