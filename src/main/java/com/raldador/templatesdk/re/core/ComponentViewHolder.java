/*
 * Holds one node of a component tree: a view plus its template type, name, level, provider,
 * extras, data and layout info. addChild links parent and child. buildView then walks the tree
 * once from the root, attaching each child's view to its parent's ViewGroup in the order the
 * children were added, and destroy walks it depth-first, clearing every child list. ActionType
 * supplies bit flags that combine into one int mask.
 */
package com.raldador.templatesdk.re.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldador.templatesdk.re.compat.REKeep;
import com.raldador.templatesdk.re.element.YTNELinearLayout;

import java.util.ArrayList;
import java.util.List;

import collection.KeyValueMap;

import component.Component;

import wb.ComponentProvider;

import xb.LayoutInfo;

@REKeep
public class ComponentViewHolder implements Component {
    public final View view;
    public final List<ComponentViewHolder> children = new ArrayList<>();
    public String type;
    public String name;
    public KeyValueMap<String, String> extras;
    public final int level;
    public Object data;
    public final ComponentProvider provider;
    public ComponentViewHolder parent;
    public String tag;
    /**
     * Passed to YTNELinearLayout.addChildView when the parent view is of that type; other parents
     * ignore it.
     */
    public int index;
    public LayoutInfo layoutState;
    public boolean built = false;
    public boolean visible = true;

    public ComponentViewHolder(View view, String type, String name, int level, ComponentProvider provider) {
        this.view = view;
        this.type = type;
        this.name = name;
        this.level = level;
        this.provider = provider;
    }

    public ComponentViewHolder(View view, String type, String name, int level, ComponentProvider provider, LayoutInfo layoutState) {
        this.view = view;
        this.type = type;
        this.name = name;
        this.level = level;
        this.provider = provider;
        this.layoutState = layoutState;
    }

    public void addChild(ComponentViewHolder child) {
        child.parent = this;
        children.add(child);
    }

    /**
     * 递归构建子元素的view，只构建一次
     *
     * @return view
     */
    public View buildView() {
        // The flag is set before recursing, so a repeat call returns the same view without adding
        // children again, which a ViewGroup refuses for views that already have a parent.
        if (built) {
            return getView();
        }
        built = true;
        // Children of a holder whose view is not a ViewGroup are never built by this walk.
        if (getView() instanceof ViewGroup) {
            if (!children.isEmpty()) {
                for (ComponentViewHolder child : children) {
                    if (getView() instanceof YTNELinearLayout) {
                        ((YTNELinearLayout) getView()).addChildView(child.buildView(), child.index);
                    } else {
                        ((ViewGroup) getView()).addView(child.buildView());
                    }
                }
            }
        }
        return getView();
    }

    /**
     * Turns close into f_close, a name ComponentRenderers also registers; a second call would give
     * f_f_close.
     */
    public void prefixNames() {
        type = "f_" + type;
        name = "f_" + name;
    }

    public KeyValueMap<String, String> getExtras() {
        return extras;
    }

    @Override
    public void destroy() {
        for (ComponentViewHolder child : children) {
            child.destroy();
        }
        children.clear();
    }

    @SuppressWarnings("unchecked")
    public <T> T getData() {
        // The cast is unchecked under erasure, so a mismatched type throws ClassCastException at
        // the caller's assignment rather than here.
        try {
            return (T) data;
        } catch (Exception e) {
            return null;
        }
    }

    public int getLevel() {
        return level;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public ComponentViewHolder getParent() {
        return parent;
    }

    public ComponentProvider getProvider() {
        return provider;
    }

    public String getTag() {
        return tag;
    }

    /**
     * 布局信息无效时返回null
     *
     * @return LayoutInfo
     */
    public LayoutInfo getLayoutState() {
        // A missing layout, a missing state, or a state index of -1 all give null, so callers need
        // only one null check.
        if (layoutState == null) {
            return null;
        }
        if (layoutState.getState() == null) {
            return null;
        }
        if (layoutState.getState().getIndex() == -1) {
            return null;
        }
        return layoutState;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setExtras(KeyValueMap<String, String> extras) {
        this.extras = extras;
    }

    /**
     * Takes the values handed to SubAction holders as extras; a text view shows the value under
     * its name.
     */
    public void applyValues(KeyValueMap<String, String> values) {
        setExtras(values);
        // values must not be null. For name title with title mapped to Hello, a TextView shows
        // Hello, while a missing key leaves the text as it was.
        String value = values.get(name);
        if (value != null && view instanceof TextView) {
            ((TextView) view).setText(value);
        }
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public View getView() {
        return view;
    }

    public enum ActionType {
        /**
         * 仅作为展示的元素，不可交互
         */
        OnlyShow(1),
        /**
         * 可交互元素，可点击
         */
        ClickAction(2),
        /**
         * 视频元素
         */
        Video(4),
        /**
         * 子元素
         */
        SubAction(8),
        /**
         * 可变化的元素
         */
        Changeable(16);

        public int flag;

        ActionType(int flag) {
            this.flag = flag;
        }

        /**
         * The flags are powers of two, so for mask 10 (ClickAction 2 | SubAction 8),
         * ClickAction.includes(10) is true since 10 & 2 is 2, and Video.includes(10) is false
         * since 10 & 4 is 0.
         */
        public final boolean includes(int actionType) {
            return (actionType & this.flag) == this.flag;
        }
    }
}
