package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * The ad mark.
 */
public class AdLogoComponent extends BaseComponent {

    public AdLogoComponent(String name) {
        super(name, ComponentViewHolder.ActionType.OnlyShow.flag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        return text(new TextView(context), json, "广告");
    }
}
