/*
 * Maps template element type names to component classes. When the class loads, it turns each entry
 * into a ComponentBuilder by reflection and publishes the builders in an unmodifiable map that
 * getRenderer reads. Names that share a class, such as close and skip, each get their own instance
 * built with their own name. A builder that cannot be created is left out, so getRenderer returns
 * null for it, just as it does for an unknown type.
 */
package com.raldador.templatesdk.re.core;

import com.raldador.templatesdk.re.compat.REKeep;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import component.ComponentBuilder;
import xb.ButtonComponent;
import xb.ContainerComponent;
import xb.CtaComponent;
import xb.ImageComponent;
import xb.InteractionComponent;
import xb.LinearContainerComponent;
import xb.AdLogoComponent;
import xb.SixElementsComponent;
import xb.TextComponent;
import xb.VideoComponent;

@REKeep
public class ComponentRenderers {
    /**
     * The static block reads this map once, so entries put here later never reach renderersByName.
     */
    public static final Map<String, Class<?>> classesByName = new HashMap<String, Class<?>>() {
        {
            put("adContainer", ContainerComponent.class);
            put("ctaContainer", ContainerComponent.class);//容器
            put("container", ContainerComponent.class);//容器
            put("linearContainer", LinearContainerComponent.class);    //从左到右
            put("logoContainer", ContainerComponent.class);
            put("video", VideoComponent.class);    //视频
            put("text", TextComponent.class);
            put("image", ImageComponent.class);
            put("f_close", ButtonComponent.class);
            put("close", ButtonComponent.class); //关闭按钮
            put("skip", ButtonComponent.class); //跳过按钮
            put("cta", CtaComponent.class);
            put("sixElements", SixElementsComponent.class);//六要素
            put("f_countSkip", ButtonComponent.class);
            put("countSkip", ButtonComponent.class); //倒数跳过
            put("logo", ImageComponent.class);
            put("defaultLogo", ImageComponent.class);
            put("mainImage", ImageComponent.class);
            put("mediaContainer", ContainerComponent.class);    //媒体容器
            put("title", TextComponent.class); //标题
            put("desc", TextComponent.class);
            put("appIcon", ImageComponent.class); //应用icon
            put("mute", ButtonComponent.class);    //静音
            put("countText", TextComponent.class);    //计时
            put("expandableText", TextComponent.class);    //折叠大段描述文字
            put("ctaDownload", CtaComponent.class);    //下载
            put("shake", ImageComponent.class);
            put("shakeBackground", ContainerComponent.class);
            put("ad_logo", AdLogoComponent.class);
            put("interaction", InteractionComponent.class);
        }
    };
    public static final Map<String, ComponentBuilder> renderersByName;

    static {
        Map<String, ComponentBuilder> builderByName = new HashMap<>();
        for (Map.Entry<String, Class<?>> entry : classesByName.entrySet()) {
            ComponentBuilder renderer = createRenderer(entry.getValue(), entry.getKey());
            if (renderer != null) {
                // Keyed by the name the builder reports, not by the map key it came from.
                builderByName.put(renderer.getName(), renderer);
            }
        }
        renderersByName = Collections.unmodifiableMap(builderByName);
    }

    public static ComponentBuilder createRenderer(Class<?> componentClass, String name) {
        try {
            // Needs a public constructor that takes exactly one String. A missing constructor, a
            // constructor that throws, or a class that is not a ComponentBuilder all end in null.
            Constructor<?> constructor = componentClass.getConstructor(name.getClass());
            return (ComponentBuilder) constructor.newInstance(name);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call builds a new builder named with a container/ prefix, such as container/card, and
     * does not add it to renderersByName.
     */
    public static ComponentBuilder containerRenderer(String name) {
        return createRenderer(ContainerComponent.class, "container/" + name);
    }

    public static ComponentBuilder getRenderer(String type) {
        return renderersByName.get(type);
    }
}
