package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.element.YTNELinearLayout;

import org.json.JSONObject;

/**
 * A container that lines its children up by index, left to right unless "orientation" is
 * "vertical".
 */
public class LinearContainerComponent extends BaseComponent {

    public LinearContainerComponent(String name) {
        super(name, ComponentViewHolder.ActionType.OnlyShow.flag, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        YTNELinearLayout layout = new YTNELinearLayout(context);
        layout.setOrientation("vertical".equals(json.optString("orientation")) ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        return layout;
    }
}
