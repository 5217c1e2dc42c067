/*
 * Turns a tree of ComponentNode descriptions into views and then routes index, key, value and
 * animation events to the resulting holders. render rejects trees deeper than MAX_RENDER_DEPTH and
 * then has the root build recursively. Each node picks a builder by type, creates its holder,
 * reports it through a callback, applies any JSON animation, and then builds its children,
 * optionally adding decorator holders. The callback indexes holders by name and type and sorts
 * them into click, changeable, sub-action, video and bindable groups, which the later apply, pause
 * and resume calls walk. Container ids and the post-processor must be set before render, and the
 * data source before any apply call.
 */
package com.raldador.templatesdk.re.core;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import com.chad.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import collection.KeyValueMap;

import org.json.JSONObject;

import action.ActionSource;
import action.AnimationAction;
import action.ViewAction;

import component.ChangeableComponent;
import component.Component;
import component.ComponentBuilder;
import component.ComponentConfig;

import render.RenderParams;

/**
 * 组件渲染器
 * 负责组件的渲染、管理和事件处理
 */
public class ComponentRenderer implements Component {

    /**
     * 组件节点构建器，负责创建组件视图
     */
    public static class ComponentNode {
        /**
         * Called once for every holder build creates, decorators included, with a parent before
         * its children.
         */
        public interface ViewHolderCallback {
            void onHolderCreated(ComponentViewHolder holder);
        }

        public final String type;
        public final String componentId;
        /**
         * The list order sets both build order and the order in which children are added to the
         * parent holder.
         */
        public final List<ComponentNode> children = new ArrayList<>();
        public final ComponentConfig config;

        public List<ComponentNode> getChildren() {
            return children;
        }

        public ComponentConfig getConfig() {
            return config;
        }

        public String getComponentId() {
            return componentId;
        }

        public ComponentNode(String type, String componentId, ComponentConfig config) {
            this.componentId = componentId;
            this.type = type;
            this.config = config;
        }

        public void addChild(ComponentNode node) {
            children.add(node);
        }

        /**
         * 应用动画到组件
         */
        public final void applyAnimation(ComponentViewHolder holder, ComponentConfig config) {
            // Any exception here is logged and swallowed, so a bad animation config never stops
            // the holder from being built.
            try {
                JSONObject componentJson = config.json;
                if (componentJson == null) {
                    return;
                }
                
                // 检查是否有animation配置
                boolean hasAnimation = componentJson.has("animation");
                if (!hasAnimation) {
                    ComponentLogger.logDebug("No animation config for component: " + 
                        holder.getName() + ", type: " + holder.getType());
                    return;
                }
                
                // optJSONObject returns null when "animation" exists but is not an object, for
                // example a plain string, which is why has() alone is not enough.
                JSONObject animationConfig = componentJson.optJSONObject("animation");
                if (animationConfig == null) {
                    ComponentLogger.logError("Animation JSON is null for component: " + holder.getName());
                    return;
                }
                
                ComponentLogger.logDebug("ViewAnimationAction Found animation config for component: " + 
                    holder.getName() + ", type: " + holder.getType() + ", animation: " + animationConfig.toString());
                
                // The action is built and checked before the view is fetched, so an invalid config
                // returns without touching the view.
                AnimationAction animationAction = new AnimationAction(animationConfig);
                if (!animationAction.validate()) {
                    ComponentLogger.logError("Action validation failed for component: " + holder.getName());
                    return;
                }
                
                // 获取View并应用动画
                View view = holder.getView();
                if (view == null) {
                    ComponentLogger.logError("View is null for component: " + holder.getName());
                    return;
                }
                
                ComponentLogger.logDebug("ViewAnimationAction Applying animation to component: " + 
                    holder.getName() + ", type: " + holder.getType() + ", class: " + view.getClass().getSimpleName());
                
                // 检查是否需要自动播放
                boolean autoStart = animationConfig.optBoolean("autoStart", true);
                ComponentLogger.logDebug("autoStart=" + autoStart + " for component: " + holder.getName());
                
                // When autoStart is false, the view is put into the animation's start state and
                // the action is kept on the view for a later start.
                if (autoStart) {
                    animationAction.start(view);
                } else {
                    // autoStart=false时，设置初始状态
                    String animationType = animationConfig.optString("type", "alpha");
                    
                    // Types not matched below leave the view unchanged, but their action is still
                    // stored under the tag.
                    if ("slide_in_top".equals(animationType)) {
                        // slide_in_top: 设置为从上方隐藏状态
                        if (view.getHeight() == 0) {
                            // 如果View高度为0，需要等待View绘制完成后再获取高度
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // Pushes the view its own height plus 80 px above its place; a
                                    // 120 px view gets translationY -200.
                                    float slideDistance = view.getHeight() + 80;
                                    view.setTranslationY(-slideDistance);
                                    view.setVisibility(View.INVISIBLE);
                                    ComponentLogger.logDebug("Set initial state for slide_in_top: translationY=" + (-slideDistance) + ", INVISIBLE");
                                }
                            });
                        } else {
                            float slideDistance = view.getHeight() + 80;
                            view.setTranslationY(-slideDistance);
                            view.setVisibility(View.INVISIBLE);
                            ComponentLogger.logDebug("Set initial state for slide_in_top: translationY=" + (-slideDistance) + ", INVISIBLE");
                        }
                    } else if ("slide_in_bottom".equals(animationType)) {
                        // slide_in_bottom: 设置为从下方隐藏状态
                        if (view.getHeight() == 0) {
                            // 如果View高度为0，需要等待View绘制完成后再获取高度
                            view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public void onGlobalLayout() {
                                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    // Slides down by exactly the view's height, with no extra gap;
                                    // a 120 px view gets translationY 120.
                                    float slideDistance = view.getHeight();
                                    view.setTranslationY(slideDistance);
                                    view.setVisibility(View.INVISIBLE);
                                    ComponentLogger.logDebug("Set initial state for slide_in_bottom: translationY=" + slideDistance + ", INVISIBLE");
                                }
                            });
                        } else {
                            float slideDistance = view.getHeight();
                            view.setTranslationY(slideDistance);
                            view.setVisibility(View.INVISIBLE);
                            ComponentLogger.logDebug("Set initial state for slide_in_bottom: translationY=" + slideDistance + ", INVISIBLE");
                        }
                    } else if ("fade_in".equals(animationType) || "alpha".equals(animationType)) {
                        // fade_in/alpha: 设置为透明状态
                        float fromAlpha = (float) animationConfig.optDouble("fromAlpha", 0.0);
                        view.setAlpha(fromAlpha);
                        ComponentLogger.logDebug("Set initial state for fade_in/alpha: alpha=" + fromAlpha);
                    } else if ("scale".equals(animationType)) {
                        // scale: 设置为缩小状态
                        float fromScaleX = (float) animationConfig.optDouble("fromScaleX", 0.0);
                        float fromScaleY = (float) animationConfig.optDouble("fromScaleY", 0.0);
                        view.setScaleX(fromScaleX);
                        view.setScaleY(fromScaleY);
                        ComponentLogger.logDebug("Set initial state for scale: scaleX=" + fromScaleX + ", scaleY=" + fromScaleY);
                    }
                    
                    // Code that starts deferred animations reads the action back under this key.
                    view.setTag(ANIMATION_TAG_KEY, animationAction);
                    ComponentLogger.logDebug("Stored animation action for later use: " + holder.getName());
                }
                
            } catch (Exception e) {
                ComponentLogger.logError("applyAnimationToHolder error: " + e.getMessage());
                e.printStackTrace();
            }
        }

        /**
         * Builds this node's holder and its whole subtree depth-first, and throws RenderException
         * when no builder exists for a node's type.
         */
        public ComponentViewHolder build(Context context,
                                         RenderParams p,
                                         List<String> containerIds,
                                         ViewHolderCallback viewHolderCallback,
                                         HolderPostProcessor processor) throws RenderException {
            ComponentBuilder builder;
            // Types listed in containerIds are looked up in the container registry; all others use
            // the regular one.
            if (containerIds.contains(type)) {
                builder = ComponentRenderers.containerRenderer(type);
            } else {
                builder = ComponentRenderers.getRenderer(type);
            }
            if (builder == null) {
                throw new RenderException("invalid component with id: " + type);
            }
            ComponentViewHolder holder = builder.create(context, p, config);
            // The callback runs before the animation and before any child is built, so parents are
            // registered ahead of their children.
            viewHolderCallback.onHolderCreated(holder);
            
            // 应用动画
            applyAnimation(holder, config);
            
            try {
                for (ComponentNode item : children) {
                    // Each child gets the render params this holder's provider hands down, so the
                    // parent decides the space its children are built in.
                    ComponentViewHolder childHolder = item.build(context, holder.getProvider().getChildRenderParams(), containerIds, viewHolderCallback, processor);
                    holder.addChild(childHolder);
                    
                    if (processor != null) {
                        // The decorator receives the child's config, is added to the parent right
                        // after that child, and is reported to the callback. A null result adds
                        // nothing. Decorators get no animation pass.
                        ComponentViewHolder decorator = processor.decorate(childHolder, item.config);
                        if (decorator == null) continue;
                        holder.addChild(decorator);
                        viewHolderCallback.onHolderCreated(decorator);
                    }
                }
            } catch (RenderException e) {
                // When a child fails, this holder is destroyed before the exception goes up, so
                // the caller never receives a partly built holder.
                holder.destroy();
                throw e;
            }
            return holder;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 视图持有器后处理器，用于装饰组件视图
     */
    public interface HolderPostProcessor {
        ComponentViewHolder decorate(ComponentViewHolder holder, ComponentConfig config);
    }

    /**
     * Depth is counted in nodes, a lone root being 1, so a tree may hold at most 10 levels.
     */
    public static final int MAX_RENDER_DEPTH = 10;
    /**
     * The tag id under which applyAnimation stores a deferred animation.
     */
    public static final int ANIMATION_TAG_KEY = R.id.BaseQuickAdapter_databinding_support;

    public final ComponentNode rootNode;
    /**
     * Null until render, which then caches it; destroy sets it back to null.
     */
    public ComponentViewHolder rootHolder = null;

    /**
     * This list and the three below are filled only by render's callback, and one holder may
     * appear in several of them.
     */
    public final List<ComponentViewHolder> clickHolders = new ArrayList<>();
    public final List<ComponentViewHolder> subActionHolders = new ArrayList<>();
    public final List<ComponentViewHolder> bindableHolders = new ArrayList<>();
    public final List<ChangeableComponent<?>> changeables = new ArrayList<>();

    /**
     * Keyed by holder name; a later holder with the same name replaces the earlier one.
     */
    public final Map<String, ComponentViewHolder> holdersById = new HashMap<>();
    /**
     * Maps a type to the name of the last holder registered with that type, giving getElement a
     * second step of lookup.
     */
    public final Map<String, String> idsByType = new HashMap<>();

    /**
     * A name in this list is searched in getElement as "container/" plus the name.
     */
    public List<String> containerIds = new ArrayList<>();

    public ActionSource dataSource;
    public HolderPostProcessor postProcessor;
    public ComponentViewHolder videoHolder;

    public ComponentRenderer(ComponentNode rootNode) {
        this.rootNode = rootNode;
    }

    /**
     * Returns the longest root-to-leaf path in nodes: a leaf gives 1, and a root with one child
     * that has one child gives 3.
     */
    public final int getDepth(ComponentNode node) {
        List<ComponentNode> children = node.getChildren();
        if (children.isEmpty()) return 1;
        int max = 1;
        for (ComponentNode child : children) {
            int depth = getDepth(child) + 1;
            if (depth > max) {
                max = depth;
            }
        }
        return max;
    }

    public final int getRenderDepth() {
        return getDepth(rootNode);
    }

    public ActionSource getDataSource() {
        return dataSource;
    }

    /**
     * Resolves name to a type key, then to a holder name, then to a holder and its view. It
     * returns null when the view is missing or of another class. A failed lookup, such as an
     * unknown name leading to a null holder, is caught and logged and also gives null.
     */
    public <T extends View> T getElement(String name, Class<T> viewClass) {
        if (containerIds.contains(name)) name = "container/" + name;
        String typeId = idsByType.get(name);
        try {
            ComponentViewHolder holder = holdersById.get(typeId);
            View view = holder.getView();
            if (view != null && viewClass.isInstance(view)) {
                return (T) view;
            }
        } catch (Exception e) {
            ComponentLogger.logError("getElementView : " + name + ", error:" + e +
                    ", typeIdMap: " + idsByType + ", holderMap: " + holdersById);
        }
        return null;
    }

    @Override
    public void destroy() {
        // rootHolder is dereferenced, so destroy is valid only after a successful render.
        rootHolder.destroy();
        rootHolder = null;
    }

    public String getIdForType(String type) {
        return idsByType.get(type);
    }

    public List<ComponentViewHolder> getClickHolders() {
        return clickHolders;
    }

    /**
     * Returns null before render or after destroy.
     */
    public View getRootView() {
        if (rootHolder != null) {
            return rootHolder.buildView();
        }
        return null;
    }

    public List<ComponentViewHolder> getBindableHolders() {
        return bindableHolders;
    }

    public ComponentViewHolder getVideoHolder() {
        return videoHolder;
    }

    public void onPageChanged(int pageIndex) {
    }

    public void pauseAnimations() {
        for (ChangeableComponent<?> component : changeables) {
            component.pause();
        }
    }

    /**
     * A second call returns the cached root view and skips both the depth check and holder
     * registration.
     */
    public View render(Context context, RenderParams p) throws RenderException {
        if (rootHolder != null) {
            return rootHolder.buildView();
        }
        // Depth is checked on the node tree before anything is built, so a tree that is too deep
        // creates no holders.
        if (getRenderDepth() > MAX_RENDER_DEPTH) {
            throw new RenderException("maximum rendering depth exceeded");
        }
        ComponentLogger.logError("enderer.render, p.w = " + (p.width) +", p.h = " + (p.height));
        rootHolder = rootNode.build(context, p, containerIds, holder -> {
            holdersById.put(holder.getName(), holder);

            idsByType.put(holder.getType(), holder.getName());
            // Each group check is independent, so one holder can be a click, sub-action and video
            // holder at the same time.
            if (ComponentViewHolder.ActionType.ClickAction.includes(holder.getLevel())) {
                clickHolders.add(holder);
            }
            if (ComponentViewHolder.ActionType.Changeable.includes(holder.getLevel())) {
                ComponentLogger.logError("Changeable: " + holder.getLevel());
                // Only holders that implement ChangeableComponent are kept, even when their level
                // includes Changeable.
                if (holder instanceof ChangeableComponent) {
                    changeables.add((ChangeableComponent<?>) holder);
                }
            }
            if (ComponentViewHolder.ActionType.SubAction.includes(holder.getLevel())) {
                ComponentLogger.logError("SubAction: " + holder.getLevel());
                subActionHolders.add(holder);
            }
            if (ComponentViewHolder.ActionType.Video.includes(holder.getLevel())) {
                ComponentLogger.logError("Video: " + holder.getLevel());
                // A single slot, so the last video holder registered wins.
                videoHolder = holder;
            }
            // Any holder with a non-null tag counts as bindable.
            if (holder.getTag() != null) {
                bindableHolders.add(holder);
            }
        }, postProcessor);
        // The root is added after the whole tree is built, so it comes last in clickHolders, and
        // it appears twice if its level already includes ClickAction.
        clickHolders.add(rootHolder);
        ComponentLogger.logInfo("start to prepare event listener");
        return rootHolder.buildView();
    }

    /**
     * Changeable components move to the index first, then the data source's actions for that index
     * run. dataSource must be set before this is called.
     */
    public void applyIndexChange(int index) {
        for (ChangeableComponent<?> component : changeables) {
            component.update(index);
        }
        List<ViewAction> actions = dataSource.getIndexActions(index);
        if (actions != null && !actions.isEmpty()) {
            for (ViewAction action : actions) {
                // An action's key is matched against holder names; a key with no holder is skipped
                // without error.
                ComponentViewHolder holder = holdersById.get(action.getKey());
                if (holder != null) {
                    action.apply(holder.getView());
                }
            }
        }
    }

    public void applyKeyChanges(String key) {
        // Same routing as applyIndexChange, but only for actions tied to the key, with no
        // changeable update.
        List<ViewAction> actions = dataSource.getKeyActions(key);
        if (actions != null && !actions.isEmpty()) {
            for (ViewAction action : actions) {
                ComponentViewHolder holder = holdersById.get(action.getKey());
                if (holder != null) {
                    action.apply(holder.getView());
                }
            }
        }
    }

    public void applyAnimations(String animationId) {
        // Looks up the actions for one animation id and applies each to the view of the holder
        // named by its key.
        List<ViewAction> actions = dataSource.getAnimationActions(animationId);
        if (actions != null && !actions.isEmpty()) {
            for (ViewAction action : actions) {
                ComponentViewHolder holder = holdersById.get(action.getKey());
                if (holder != null) {
                    action.apply(holder.getView());
                }
            }
        }
    }

    public void resumeAnimations() {
        for (ChangeableComponent<?> component : changeables) {
            component.resume();
        }
    }

    public void applyValues(KeyValueMap<String, String> keyValueMap) {
        // Values reach only the holders registered as sub-action holders.
        for (ComponentViewHolder holder : subActionHolders) {
            holder.applyValues(keyValueMap);
        }
    }

    public void setDataSource(ActionSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setPostProcessor(HolderPostProcessor processor) {
        this.postProcessor = processor;
    }

    public void setContainerIds(List<String> containerIds) {
        // The list is kept by reference, so changes made to it after render still affect
        // getElement lookups.
        this.containerIds = containerIds;
    }

    public ComponentViewHolder getHolder(String key) {
        return holdersById.get(key);
    }

}
