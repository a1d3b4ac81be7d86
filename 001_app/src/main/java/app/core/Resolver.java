package app.core;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**
 * Writes a qualified name as text, the way NamespaceResolver hands it on.
 */
interface Resolver {
    String resolve(QName name, NamespaceContext context);
}
