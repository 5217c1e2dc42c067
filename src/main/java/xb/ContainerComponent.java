package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * A container: its children stack in a FrameLayout.
 */
public class ContainerComponent extends BaseComponent {

    public ContainerComponent(String name) {
        super(name, ComponentViewHolder.ActionType.OnlyShow.flag, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        return new FrameLayout(context);
    }
}
