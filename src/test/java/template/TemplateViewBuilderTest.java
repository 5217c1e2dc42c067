package template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.raldador.templatesdk.re.core.ComponentRenderer;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.RenderException;
import com.raldador.templatesdk.re.core.ViewType;
import com.raldador.templatesdk.re.element.YTNELinearLayout;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import builder.BuilderContext;
import builder.TreeFactory;
import collection.KeyValueMap;
import render.RenderParams;

@RunWith(RobolectricTestRunner.class)
public class TemplateViewBuilderTest {
    final Context context = RuntimeEnvironment.getApplication();

    ComponentRenderer build(String json) throws RenderException {
        return (ComponentRenderer) ViewType.NATIVE.creator.createBuilder(new BuilderContext())
                .createView(context, null, json, new TreeFactory(context));
    }

    @Test
    public void rendersNestedTemplateWithMergedElement() throws Exception {
        ComponentRenderer renderer = build("{'template':{'id':'root','type':'adContainer','components':["
                + "{'id':'info','type':'linearContainer','components':["
                + "{'id':'t','type':'title','text':'Title'},{'id':'img','type':'mainImage','width':100,'height':50}]},"
                + "{'id':'x','type':'close','text':'X'},"
                + "{'id':'go','element':'cta','text':'Open'}]}}");
        ViewGroup root = (ViewGroup) renderer.render(context, new RenderParams(1080, 1920));

        assertTrue(root instanceof FrameLayout);
        assertEquals(3, root.getChildCount());
        YTNELinearLayout info = (YTNELinearLayout) root.getChildAt(0);
        assertEquals("Title", ((TextView) info.getChildAt(0)).getText().toString());
        assertTrue(info.getChildAt(1) instanceof ImageView);
        assertEquals("X", ((Button) root.getChildAt(1)).getText().toString());
        Button cta = (Button) root.getChildAt(2);
        // the node's text over template_cta.json's, the rest from the file
        assertEquals("Open", cta.getText().toString());
        assertEquals(0xFFFF6A00, ((ColorDrawable) cta.getBackground()).getColor());
        assertSame(root, renderer.render(context, new RenderParams(1, 1)));
    }

    @Test
    public void missingElementFileLeavesTheNodeUnmergedAndItsSiblingsMerge() throws Exception {
        ViewGroup root = (ViewGroup) build("{'template':{'id':'root','type':'container','components':["
                + "{'id':'x','type':'title','element':'nope','text':'Mine'},{'id':'go','element':'cta'}]}}")
                .render(context, new RenderParams(1080, 1920));
        assertEquals("Mine", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("立即下载", ((Button) root.getChildAt(1)).getText().toString());
    }

    @Test
    public void refusesNodesWithoutIdOrTypeAndUnknownTypes() throws Exception {
        for (String node : new String[]{"{'type':'text'}", "{'id':'a'}"}) {
            try {
                build("{'template':{'id':'root','type':'container','components':[" + node + "]}}");
                fail(node);
            } catch (RenderException e) {
                assertTrue(e.getCause() instanceof NodeException);
            }
        }
        try {
            build("{'template':{'id':'root','type':'nope'}}").render(context, new RenderParams(1, 1));
            fail();
        } catch (RenderException e) {
            assertEquals("invalid component with id: nope", e.getMessage());
        }
    }

    @Test
    public void runsActionsAnimationsAndValues() throws Exception {
        ComponentRenderer renderer = build("{'template':{'id':'root','type':'container','components':["
                + "{'id':'row','type':'linearContainer','components':["
                + "{'id':'t','type':'title','index':2,'texts':['a','b']},{'id':'d','type':'desc','index':1,'text':'d'}]},"
                + "{'id':'go','type':'cta','text':'Go','animation':{'type':'fade_in','duration':100}},"
                + "{'id':'logo','type':'ad_logo','animation':{'type':'scale','autoStart':false}},"
                + "{'id':'six','type':'sixElements'}]},"
                + "'actions':{'index':{'1':[{'key':'d','visibility':'gone'}]},"
                + "'key':{'expand':[{'key':'d','visibility':'visible','text':'more'}]},"
                + "'animation':{'show':[{'key':'logo'}]}}}");
        View root = renderer.render(context, new RenderParams(1080, 1920));

        TextView title = renderer.getElement("title", TextView.class);
        TextView desc = renderer.getElement("desc", TextView.class);
        assertNull(renderer.getElement("title", ImageView.class));
        assertSame(desc, ((ViewGroup) ((ViewGroup) root).getChildAt(0)).getChildAt(0));
        Button go = renderer.getElement("cta", Button.class);
        assertEquals(2, renderer.getClickHolders().size());
        assertSame(go, renderer.getClickHolders().get(0).getView());

        renderer.applyIndexChange(1);
        assertEquals("b", title.getText().toString());
        assertEquals(View.GONE, desc.getVisibility());
        renderer.pauseAnimations();
        renderer.applyIndexChange(0);
        assertEquals("b", title.getText().toString());
        renderer.applyKeyChanges("expand");
        assertEquals(View.VISIBLE, desc.getVisibility());
        assertEquals("more", desc.getText().toString());

        assertEquals(0f, go.getAlpha(), 0f);
        View logo = renderer.getElement("ad_logo", TextView.class);
        assertEquals(0f, logo.getScaleX(), 0f);
        renderer.applyAnimations("show");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, go.getAlpha(), 0f);
        assertEquals(1f, logo.getScaleX(), 0f);

        KeyValueMap<String, String> values = new KeyValueMap<>();
        values.put("six", "App 1.0");
        renderer.applyValues(values);
        assertEquals("App 1.0", renderer.getElement("sixElements", TextView.class).getText().toString());
    }
}
