/*
 * Holds raw template data and turns it lazily into one root NodeSource through the subclass's
 * createChild. build must run before iteration, because the iterator stays empty until the root
 * exists. attachChildren then copies a source subtree into renderer nodes, depth first.
 */
package template;

import com.raldador.templatesdk.re.core.ComponentRenderer;
import com.raldador.templatesdk.re.core.NodeException;
import com.raldador.templatesdk.re.core.NodeSource;

import java.util.Collections;
import java.util.Iterator;

import builder.TreeFactory;

public abstract class TemplateTree<T, U> implements Iterable<NodeSource<U>> {

    public final T data;
    public final TreeFactory context;
    public NodeSource<U> child = null;

    public TemplateTree(T data, TreeFactory context)
    {
        this.data = data;
        this.context = context;
    }

    public abstract NodeSource<U> createChild(T data, TreeFactory context) throws NodeException;

    public final ComponentRenderer.ComponentNode build() throws NodeException
    {
        // The root is created once and cached, so later build calls reuse the same source.
        if (this.child == null) {
            this.child = createChild(this.data, this.context);
        }
        return this.child.toNode();
    }

    public final void attachChildren(ComponentRenderer.ComponentNode parent, NodeSource<U> child) throws NodeException
    {
        // Each source's node is added to its parent before that node's own children, so nodes are
        // attached in pre-order, following iteration order.
        ComponentRenderer.ComponentNode childNode = child.toNode();
        parent.addChild(childNode);
        for (NodeSource<U> ns : child) {
            attachChildren(childNode, ns);
        }
    }


    // Iterable
    @Override
    public Iterator<NodeSource<U>> iterator()
    {
        if (this.child == null) {
            return Collections.emptyIterator();
        }
        return this.child.iterator();
    }
}
