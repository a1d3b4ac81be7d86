package ae.com.sun.xml.bind.v2.model.annotation;

import java.lang.annotation.Annotation;

import javax.xml.bind.annotation.XmlNs;
import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;

/**
 * Stand-in for the Android JAXB port's XmlSchema instance (see RuntimeInlineAnnotationReader):
 * an @XmlSchema for the given namespace, every other element at its default.
 */
public class XmlSchemaMine implements XmlSchema {

    private final String namespace;

    public XmlSchemaMine(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public XmlNs[] xmlns() {
        return new XmlNs[0];
    }

    @Override
    public String namespace() {
        return namespace;
    }

    @Override
    public XmlNsForm elementFormDefault() {
        return XmlNsForm.UNSET;
    }

    @Override
    public XmlNsForm attributeFormDefault() {
        return XmlNsForm.UNSET;
    }

    @Override
    public String location() {
        return NO_LOCATION;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return XmlSchema.class;
    }
}
