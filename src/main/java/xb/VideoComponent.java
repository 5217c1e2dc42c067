package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * A video of "url": a plain VideoView.
 */
public class VideoComponent extends BaseComponent {

    public VideoComponent(String name) {
        super(name, ComponentViewHolder.ActionType.Video.flag, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        VideoView video = new VideoView(context);
        if (json.has("url")) {
            video.setVideoPath(json.optString("url"));
        }
        return video;
    }
}
