package ae.com.sun.xml.bind.v2.model.annotation;

import javax.xml.bind.annotation.XmlSchema;

/**
 * Stand-in for the Android repackaging of the JAXB reference implementation ("ae.com.sun.xml.bind"),
 * which no registry serves. On Android that port could not read package annotations and took them
 * from this cache instead; on the JVM the real JAXB (javax.xml.bind + jaxb-runtime) reads them by
 * reflection, so registering one here has nothing left to do.
 */
public final class RuntimeInlineAnnotationReader {

    private RuntimeInlineAnnotationReader() {
    }

    public static void cachePackageAnnotation(Package pkg, XmlSchema schema) {
    }
}
