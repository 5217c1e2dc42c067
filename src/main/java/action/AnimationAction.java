package action;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.raldador.templatesdk.re.core.ComponentRenderer;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * An "animation" config: type slide_in_top, slide_in_bottom, fade_in or alpha (the default),
 * scale; duration and delay in ms; fromAlpha/toAlpha, fromScaleX/toScaleX, fromScaleY/toScaleY.
 */
public class AnimationAction extends ViewAction {
    public static final List<String> TYPES = Arrays.asList("slide_in_top", "slide_in_bottom", "fade_in", "alpha", "scale");

    public AnimationAction(JSONObject json) {
        super(json);
    }

    public boolean validate() {
        return TYPES.contains(json.optString("type", "alpha")) && json.optLong("duration", 300) >= 0;
    }

    /**
     * Puts the view in the start state of its type and animates it to the end state.
     */
    public void start(View view) {
        ViewPropertyAnimator animator = view.animate()
                .setDuration(json.optLong("duration", 300))
                .setStartDelay(json.optLong("delay", 0));
        switch (json.optString("type", "alpha")) {
            case "slide_in_top":
                view.setTranslationY(-(view.getHeight() + 80));
                animator.translationY(0);
                break;
            case "slide_in_bottom":
                view.setTranslationY(view.getHeight());
                animator.translationY(0);
                break;
            case "scale":
                view.setScaleX((float) json.optDouble("fromScaleX", 0.0));
                view.setScaleY((float) json.optDouble("fromScaleY", 0.0));
                animator.scaleX((float) json.optDouble("toScaleX", 1.0)).scaleY((float) json.optDouble("toScaleY", 1.0));
                break;
            default:
                view.setAlpha((float) json.optDouble("fromAlpha", 0.0));
                animator.alpha((float) json.optDouble("toAlpha", 1.0));
                break;
        }
        view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * An entry without "type" starts the animation that the view holds back (autoStart false),
     * otherwise its own.
     */
    @Override
    public void apply(View view) {
        Object deferred = json.has("type") ? null : view.getTag(ComponentRenderer.ANIMATION_TAG_KEY);
        if (deferred instanceof AnimationAction) {
            ((AnimationAction) deferred).start(view);
        } else if (validate()) {
            start(view);
        }
    }
}
