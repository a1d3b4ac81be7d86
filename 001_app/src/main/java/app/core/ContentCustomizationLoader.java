/*
 * Parses an XML file into an IpmContentCustomization object with JAXB. If any step throws, it
 * prints the stack trace and returns null, so callers must check for null.
 */
package app.core;

import ae.com.sun.xml.bind.v2.model.annotation.RuntimeInlineAnnotationReader;
import ae.com.sun.xml.bind.v2.model.annotation.XmlSchemaMine;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import android.os.Build;

import com.dorrarex.components.ipm.xml.IpmContentCustomization;

import java.io.File;

public class ContentCustomizationLoader {

    public static IpmContentCustomization parseCustomization(File file) {

        try {
            RuntimeInlineAnnotationReader.cachePackageAnnotation(IpmContentCustomization.class.getPackage(),
                    new XmlSchemaMine(""));

            // On API level 21 and up, the thread's context class loader is set to this class's
            // loader before the JAXB context is built, and it is not restored afterwards.
            if (Build.VERSION.SDK_INT >= 21) {
                Thread.currentThread().setContextClassLoader(ContentCustomizationLoader.class.getClassLoader());
            }

            JAXBContext context = JAXBContext.newInstance(IpmContentCustomization.class);

            Unmarshaller unmarshaller = context.createUnmarshaller();
            IpmContentCustomization customization = (IpmContentCustomization) unmarshaller.unmarshal(file);

            return customization;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
