package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import component.ChangeableComponent;
import wb.ComponentProvider;

/**
 * A text. With a "texts" array it is changeable: the renderer's index picks the text shown.
 */
public class TextComponent extends BaseComponent {

    public TextComponent(String name) {
        super(name, ComponentViewHolder.ActionType.OnlyShow.flag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        return text(new TextView(context), json, "");
    }

    @Override
    public ComponentViewHolder createHolder(View view, JSONObject json, int level, ComponentProvider provider) {
        JSONArray texts = json.optJSONArray("texts");
        if (texts == null) {
            return super.createHolder(view, json, level, provider);
        }
        return new ChangeableTextHolder(view, name, json.optString("id"),
                level | ComponentViewHolder.ActionType.Changeable.flag, provider, texts);
    }

    public static final class ChangeableTextHolder extends ComponentViewHolder implements ChangeableComponent<String> {
        public final JSONArray texts;
        public boolean paused = false;

        public ChangeableTextHolder(View view, String type, String name, int level, ComponentProvider provider, JSONArray texts) {
            super(view, type, name, level, provider);
            this.texts = texts;
        }

        /**
         * Shows the text at index, from the start again past the end; nothing while paused.
         */
        @Override
        public void update(int index) {
            if (!paused && texts.length() > 0) {
                ((TextView) view).setText(texts.optString(index % texts.length()));
            }
        }

        @Override
        public void pause() {
            paused = true;
        }

        @Override
        public void resume() {
            paused = false;
        }
    }
}
