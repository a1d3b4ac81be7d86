/*
 * Converts between xsd:dateTime text and Calendar through one lazily created DatatypeFactory,
 * which parse and format share through a synchronized getter.
 */
package o;

import java.util.Calendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

/**
 * Text form of dates in the message XML (xsd:dateTime) to and from Calendar.
 */
public final class DateHelper {
    private static DatatypeFactory factory;

    private DateHelper() {
    }

    private static synchronized DatatypeFactory factory() {
        // If creation fails, the field stays null, so every later call tries again and throws
        // IllegalStateException again.
        if (factory == null) {
            try {
                factory = DatatypeFactory.newInstance();
            } catch (DatatypeConfigurationException e) {
                throw new IllegalStateException(e);
            }
        }
        return factory;
    }

    public static Calendar parse(String text) {
        // Null text gives null instead of an exception, and surrounding white space is trimmed
        // before parsing.
        if (text == null) {
            return null;
        }
        return factory().newXMLGregorianCalendar(text.trim()).toGregorianCalendar();
    }

    public static String format(Calendar calendar) {
        // Copying the instant into a GregorianCalendar in the same zone lets any Calendar subclass
        // be formatted while keeping its zone offset.
        java.util.GregorianCalendar gregorian = new java.util.GregorianCalendar(calendar.getTimeZone());
        gregorian.setTimeInMillis(calendar.getTimeInMillis());
        return factory().newXMLGregorianCalendar(gregorian).toXMLFormat();
    }
}
