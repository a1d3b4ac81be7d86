package app.core;

import com.sun.xml.bind.DatatypeConverterImpl;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;

/**
 * The JAXB runtime's writer: the name's prefix from the context (none for the default namespace),
 * then a colon and the local part.
 */
class ResolverImpl implements Resolver {
    @Override
    public String resolve(QName name, NamespaceContext context) {
        return DatatypeConverterImpl._printQName(name, context);
    }
}
