package xb;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;
import com.raldador.templatesdk.re.core.RenderException;

import org.json.JSONArray;
import org.json.JSONObject;

import component.ComponentBuilder;
import component.ComponentConfig;
import render.RenderParams;
import wb.ComponentProvider;

/**
 * What the component builders share. Config keys: "id"; "width"/"height" in dp, "match" or
 * "wrap"; "margin" [left, top, right, bottom] in dp; "backgroundColor"; "clickable"; "index"
 * (order in a linear container); "tag" (the ad field the holder binds).
 */
public abstract class BaseComponent implements ComponentBuilder {
    public final String name;
    public final int level;
    public final int defaultSize;

    public BaseComponent(String name, int level, int defaultSize) {
        this.name = name;
        this.level = level;
        this.defaultSize = defaultSize;
    }

    @Override
    public String getName() {
        return name;
    }

    public abstract View createView(Context context, JSONObject json);

    public ComponentViewHolder createHolder(View view, JSONObject json, int level, ComponentProvider provider) {
        return new ComponentViewHolder(view, name, json.optString("id"), level, provider);
    }

    @Override
    public ComponentViewHolder create(Context context, RenderParams params, ComponentConfig config) throws RenderException {
        JSONObject json = config.json;
        try {
            View view = createView(context, json);
            float density = context.getResources().getDisplayMetrics().density;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size(json.opt("width"), density), size(json.opt("height"), density));
            JSONArray margin = json.optJSONArray("margin");
            if (margin != null) {
                lp.setMargins(Math.round(margin.optInt(0) * density), Math.round(margin.optInt(1) * density),
                        Math.round(margin.optInt(2) * density), Math.round(margin.optInt(3) * density));
            }
            view.setLayoutParams(lp);
            if (json.has("backgroundColor")) {
                view.setBackgroundColor(Color.parseColor(json.optString("backgroundColor")));
            }
            int flags = level | (json.optBoolean("clickable") ? ComponentViewHolder.ActionType.ClickAction.flag : 0);
            RenderParams childParams = new RenderParams(lp.width > 0 ? lp.width : params.width, lp.height > 0 ? lp.height : params.height);
            ComponentViewHolder holder = createHolder(view, json, flags, new ComponentProvider(childParams));
            holder.setIndex(json.optInt("index"));
            holder.setTag(json.optString("tag", null));
            return holder;
        } catch (IllegalArgumentException e) {
            throw new RenderException("invalid config of component " + json.optString("id"), e);
        }
    }

    public int size(Object value, float density) {
        if (value instanceof Number) {
            return Math.round(((Number) value).floatValue() * density);
        }
        if ("match".equals(value)) {
            return ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if ("wrap".equals(value)) {
            return ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return defaultSize;
    }

    /**
     * "text", "textColor" and "textSize" (sp) of a text view.
     */
    public static <T extends TextView> T text(T view, JSONObject json, String defaultText) {
        view.setText(json.optString("text", defaultText));
        if (json.has("textColor")) {
            view.setTextColor(Color.parseColor(json.optString("textColor")));
        }
        if (json.has("textSize")) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) json.optDouble("textSize"));
        }
        return view;
    }
}
