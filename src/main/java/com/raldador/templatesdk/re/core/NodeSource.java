/*
 * Adapts tree-shaped source data of any type T into ComponentNode values. Subclasses define how
 * one element yields its type, id, config and children. toNode converts only the current element.
 * Iteration yields one child NodeSource per child element, made through createChild with the same
 * factory, so a caller walks the tree by iterating and calling toNode at each level. Linking the
 * resulting nodes with addChild is left to the caller.
 */
package com.raldador.templatesdk.re.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import component.ComponentConfig;
import builder.TreeFactory;

/**
 * 节点源抽象类
 * 将源数据转换为组件节点，并为子数据创建子节点源
 */
public abstract class NodeSource<T> implements Iterable<NodeSource<T>> {

    public final T source;
    public final TreeFactory factory;

	/**
	 * 构造方法
	 * @param source 源数据
	 * @param factory 树工厂
	 */
    public NodeSource(T source, TreeFactory factory) {
        this.source = source;
        this.factory = factory;
    }

    public abstract List<T> getChildren(T source);
    public abstract String getComponentId(T source) throws NodeException;
    public abstract String getType(T source) throws NodeException;
    public abstract ComponentConfig getConfig(T source);
    public abstract NodeSource<T> createChild(T jsonObject, TreeFactory factory);

	/**
	 * 转换为ComponentNode
	 * @return ComponentNode
	 * @throws NodeException 转换异常
	 */
    public final ComponentRenderer.ComponentNode toNode() throws NodeException {
        // Arguments are evaluated left to right, so getType runs before getComponentId, and either
        // one can throw NodeException.
        return new ComponentRenderer.ComponentNode(
                getType(source), getComponentId(source), getConfig(source));
    }

    @Override
    public Iterator<NodeSource<T>> iterator() {
        // Builds a fresh list on each call, so getChildren and createChild run again for every
        // iteration.
        List<NodeSource<T>> children = new ArrayList<>();
        for (T jsonObject : getChildren(source))
            children.add(createChild(jsonObject, factory));
        return children.iterator();
    }

}
