package app.turbo;

import cn.bravalio.share.share_plugin.SharePlugin;
import com.jalsafen.native_contact_list_view.NativeContactListViewPlugin;
import com.kx.ali_phone_auth_plugin.AliPhoneAuthPlugin;
import com.lanrarel.kxbd_face_plugin.KxbdFacePlugin;
import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

/**
 * The launcher Activity: registers the app's plugins with its engine, as a generated plugin registrant does.
 * FlutterActivity hands the activity results on to the plugins' listeners.
 */
public class MainActivity extends FlutterActivity {

    @Override
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
        super.configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().add(new AliPhoneAuthPlugin());
        flutterEngine.getPlugins().add(new KxbdFacePlugin());
        flutterEngine.getPlugins().add(new NativeContactListViewPlugin());
        flutterEngine.getPlugins().add(new SharePlugin());
    }
}
