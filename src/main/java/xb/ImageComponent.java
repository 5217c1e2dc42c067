package xb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldador.templatesdk.re.core.ComponentViewHolder;

import org.json.JSONObject;

/**
 * An image: a plain ImageView.
 */
public class ImageComponent extends BaseComponent {

    public ImageComponent(String name) {
        super(name, ComponentViewHolder.ActionType.OnlyShow.flag, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View createView(Context context, JSONObject json) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return image;
    }
}
