/*
 * Registry of Gson adapters and factories, all built once in the static initializer. Most adapters
 * are Gson's built-in ones; Class, Character, String, StringBuilder, StringBuffer, Number,
 * BigDecimal and BigInteger use the local classes. Each factory wraps one adapter and decides
 * which declared types it serves: one exact class, two exact classes, or a whole type hierarchy.
 * Some adapters, such as those for long, double, BigDecimal and BigInteger, have no factory here
 * and are reachable only through their fields.
 */
package app.core;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URI;
import java.net.URL;
import java.util.BitSet;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.UUID;

public final class TypeAdapters {
    public static final TypeAdapter<Boolean> BOOLEAN_ADAPTER;
    public static final TypeAdapterFactory BOOLEAN_FACTORY;
    public static final TypeAdapter<Boolean> BOOLEAN_ADAPTER_ALT;
    public static final TypeAdapter<Number> BYTE_ADAPTER;
    public static final TypeAdapterFactory BYTE_FACTORY;
    public static final TypeAdapter<BitSet> BIT_SET_ADAPTER;
    public static final TypeAdapterFactory BIT_SET_FACTORY;
    public static final TypeAdapter<Character> CHARACTER_ADAPTER;
    public static final TypeAdapterFactory CHARACTER_FACTORY;
    public static final TypeAdapter<Number> SHORT_ADAPTER;
    public static final TypeAdapterFactory SHORT_FACTORY;
    public static final TypeAdapter<Number> INTEGER_ADAPTER;
    public static final TypeAdapterFactory INTEGER_FACTORY;
    public static final TypeAdapter<Number> DOUBLE_ADAPTER;
    public static final TypeAdapter<Number> NUMBER_ADAPTER;
    public static final TypeAdapter<Number> NUMBER_ADAPTER_ALT;
    public static final TypeAdapterFactory NUMBER_FACTORY;
    public static final TypeAdapter<Number> LONG_ADAPTER;
    public static final TypeAdapter<String> STRING_ADAPTER;
    public static final TypeAdapter<StringBuilder> STRING_BUILDER_ADAPTER;
    public static final TypeAdapterFactory STRING_BUILDER_FACTORY;
    public static final TypeAdapter<StringBuffer> STRING_BUFFER_ADAPTER;
    public static final TypeAdapterFactory STRING_BUFFER_FACTORY;
    public static final TypeAdapter<BigDecimal> BIG_DECIMAL_ADAPTER;
    public static final TypeAdapter<BigInteger> BIG_INTEGER_ADAPTER;
    public static final TypeAdapterFactory STRING_FACTORY;
    /**
     * Writing any non-null Class through this adapter throws, so a Gson built with CLASS_FACTORY
     * cannot serialize Class values.
     */
    public static final TypeAdapter<Class> CLASS_ADAPTER;
    public static final TypeAdapterFactory CLASS_FACTORY;
    public static final TypeAdapterFactory OBJECT_FACTORY;
    public static final TypeAdapter<URL> URL_ADAPTER;
    public static final TypeAdapterFactory URL_FACTORY;
    public static final TypeAdapter<URI> URI_ADAPTER;
    public static final TypeAdapterFactory URI_FACTORY;
    public static final TypeAdapter<InetAddress> INET_ADDRESS_ADAPTER;
    public static final TypeAdapterFactory INET_ADDRESS_FACTORY;
    public static final TypeAdapter<UUID> UUID_ADAPTER;
    public static final TypeAdapterFactory UUID_FACTORY;
    /**
     * Gson's enum factory, which matches every enum type rather than one class.
     */
    public static final TypeAdapterFactory ENUM_FACTORY;
    public static final TypeAdapter<Calendar> CALENDAR_ADAPTER;
    public static final TypeAdapterFactory CALENDAR_FACTORY;
    public static final TypeAdapter<Locale> LOCALE_ADAPTER;
    public static final TypeAdapterFactory LOCALE_FACTORY;
    public static final TypeAdapter<JsonElement> JSON_ELEMENT_ADAPTER;
    public static final TypeAdapterFactory JSON_ELEMENT_FACTORY;

    /**
     * Returns Gson's built-in factory for values declared as plain Object.
     */
    public static TypeAdapterFactory objectFactory() {
        return com.google.gson.internal.bind.ObjectTypeAdapter.FACTORY;
    }

    /**
     * Matches only when the requested raw type equals cls exactly, so registering a class does not
     * cover its subclasses.
     */
    public static <TT> TypeAdapterFactory newSingleTypeFactory(Class<TT> cls, TypeAdapter<TT> typeAdapter) {
        return com.google.gson.internal.bind.TypeAdapters.newFactory(cls, typeAdapter);
    }

    /**
     * Matches either of two exact classes. Here it pairs a primitive such as Integer.TYPE with its
     * wrapper, so int and Integer fields share one adapter.
     */
    public static <TT> TypeAdapterFactory newPairTypeFactory(Class<TT> cls, Class<TT> cls2, TypeAdapter<? super TT> typeAdapter) {
        return com.google.gson.internal.bind.TypeAdapters.newFactory(cls, cls2, typeAdapter);
    }

    /**
     * Matches exactly cls or exactly cls2. For example, Calendar and GregorianCalendar both
     * resolve to one adapter, while other Calendar subclasses do not match.
     */
    public static <TT> TypeAdapterFactory newSubtypeFactory(final Class<TT> cls, final Class<? extends TT> cls2, final TypeAdapter<? super TT> typeAdapter) {
        return com.google.gson.internal.bind.TypeAdapters.newFactoryForMultipleTypes(cls, cls2, typeAdapter);
    }

    /**
     * Matches cls and every subtype through isAssignableFrom. For example, fields of type
     * Inet4Address or Inet6Address are served by the InetAddress adapter.
     */
    public static <TT> TypeAdapterFactory newExactTypeFactory(final Class<TT> cls, final TypeAdapter<TT> typeAdapter) {
        return com.google.gson.internal.bind.TypeAdapters.newTypeHierarchyFactory(cls, typeAdapter);
    }

    static {
        // Each adapter is assigned before the factory that captures it. If a factory line moved
        // above its adapter, the qualified read would see null and the factory would wrap null.
        CLASS_ADAPTER = new ClassTypeAdapter();
        CLASS_FACTORY = newSingleTypeFactory(Class.class, TypeAdapters.CLASS_ADAPTER);
        BIT_SET_ADAPTER = com.google.gson.internal.bind.TypeAdapters.BIT_SET;
        BIT_SET_FACTORY = newSingleTypeFactory(BitSet.class, TypeAdapters.BIT_SET_ADAPTER);
        BOOLEAN_ADAPTER = com.google.gson.internal.bind.TypeAdapters.BOOLEAN;
        // This adapter writes booleans as JSON strings such as "true". No factory here uses it.
        BOOLEAN_ADAPTER_ALT = com.google.gson.internal.bind.TypeAdapters.BOOLEAN_AS_STRING;
        BOOLEAN_FACTORY = newPairTypeFactory(Boolean.TYPE, Boolean.class, TypeAdapters.BOOLEAN_ADAPTER);
        BYTE_ADAPTER = com.google.gson.internal.bind.TypeAdapters.BYTE;
        BYTE_FACTORY = newPairTypeFactory(Byte.TYPE, Byte.class, TypeAdapters.BYTE_ADAPTER);
        SHORT_ADAPTER = com.google.gson.internal.bind.TypeAdapters.SHORT;
        SHORT_FACTORY = newPairTypeFactory(Short.TYPE, Short.class, TypeAdapters.SHORT_ADAPTER);
        INTEGER_ADAPTER = com.google.gson.internal.bind.TypeAdapters.INTEGER;
        INTEGER_FACTORY = newPairTypeFactory(Integer.TYPE, Integer.class, TypeAdapters.INTEGER_ADAPTER);
        // LONG_ADAPTER and DOUBLE_ADAPTER get no factory in this class.
        LONG_ADAPTER = com.google.gson.internal.bind.TypeAdapters.LONG;
        DOUBLE_ADAPTER = com.google.gson.internal.bind.TypeAdapters.DOUBLE;
        NUMBER_ADAPTER = new NumberTypeAdapter();
        NUMBER_ADAPTER_ALT = new RawNumberTypeAdapter();
        // NUMBER_FACTORY wraps NUMBER_ADAPTER_ALT rather than NUMBER_ADAPTER. The two classes read
        // and write identically, so either produces the same JSON.
        NUMBER_FACTORY = newSingleTypeFactory(Number.class, TypeAdapters.NUMBER_ADAPTER_ALT);
        CHARACTER_ADAPTER = new CharacterTypeAdapter();
        CHARACTER_FACTORY = newPairTypeFactory(Character.TYPE, Character.class, TypeAdapters.CHARACTER_ADAPTER);
        STRING_ADAPTER = new StringTypeAdapter();
        // BigDecimal and BigInteger get adapters here but no factories.
        BIG_DECIMAL_ADAPTER = new BigDecimalTypeAdapter();
        BIG_INTEGER_ADAPTER = new BigIntegerTypeAdapter();
        STRING_FACTORY = newSingleTypeFactory(String.class, TypeAdapters.STRING_ADAPTER);
        STRING_BUILDER_ADAPTER = new StringBuilderTypeAdapter();
        STRING_BUILDER_FACTORY = newSingleTypeFactory(StringBuilder.class, TypeAdapters.STRING_BUILDER_ADAPTER);
        STRING_BUFFER_ADAPTER = new StringBufferTypeAdapter();
        STRING_BUFFER_FACTORY = newSingleTypeFactory(StringBuffer.class, TypeAdapters.STRING_BUFFER_ADAPTER);
        URL_ADAPTER = com.google.gson.internal.bind.TypeAdapters.URL;
        URL_FACTORY = newSingleTypeFactory(URL.class, TypeAdapters.URL_ADAPTER);
        URI_ADAPTER = com.google.gson.internal.bind.TypeAdapters.URI;
        URI_FACTORY = newSingleTypeFactory(URI.class, TypeAdapters.URI_ADAPTER);
        INET_ADDRESS_ADAPTER = com.google.gson.internal.bind.TypeAdapters.INET_ADDRESS;
        // The hierarchy factory lets every InetAddress subtype reach this one adapter.
        INET_ADDRESS_FACTORY = newExactTypeFactory(InetAddress.class, TypeAdapters.INET_ADDRESS_ADAPTER);
        UUID_ADAPTER = com.google.gson.internal.bind.TypeAdapters.UUID;
        UUID_FACTORY = newSingleTypeFactory(UUID.class, TypeAdapters.UUID_ADAPTER);
        ENUM_FACTORY = com.google.gson.internal.bind.TypeAdapters.ENUM_FACTORY;
        CALENDAR_ADAPTER = com.google.gson.internal.bind.TypeAdapters.CALENDAR;
        // Only the exact types Calendar and GregorianCalendar map to the calendar adapter.
        CALENDAR_FACTORY = newSubtypeFactory(Calendar.class, GregorianCalendar.class, TypeAdapters.CALENDAR_ADAPTER);
        LOCALE_ADAPTER = com.google.gson.internal.bind.TypeAdapters.LOCALE;
        LOCALE_FACTORY = newSingleTypeFactory(Locale.class, TypeAdapters.LOCALE_ADAPTER);
        JSON_ELEMENT_ADAPTER = com.google.gson.internal.bind.TypeAdapters.JSON_ELEMENT;
        // The hierarchy factory lets JsonObject, JsonArray, JsonPrimitive and JsonNull all reach
        // the JSON_ELEMENT_ADAPTER, which JsonHelper.writeValue also calls directly.
        JSON_ELEMENT_FACTORY = newExactTypeFactory(JsonElement.class, TypeAdapters.JSON_ELEMENT_ADAPTER);
        OBJECT_FACTORY = objectFactory();
    }
}
