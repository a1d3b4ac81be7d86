/*
 * Round-trips a metadata map through a wearable data item. A ContentLoader made from the path
 * "/threat" is filled with one value of each supported kind, and loadItem builds the item. The
 * item's bytes are parsed with Node3 and decoded by NodeCodec back into a BundleMap. Each value
 * must come back with its original type and content.
 */
package app.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A wearable data item as RequestSender builds it (ContentLoader over the item's metadata): the
 * item's data is the map's protobuf, which reads back (Node3, NodeCodec) as the same map, nested
 * maps and lists included.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentLoaderTest {

    @Test
    public void itemDataReadsBackAsTheMap() throws Exception {
        ContentLoader loader = ContentLoader.fromString("/threat");
        BundleMap metadata = loader.getMetadata();
        metadata.putString("name", "EICAR-Test-File");
        // The value is negative and beyond the int range, so a lost sign or a cut to 32 bits would
        // change it.
        metadata.putLong("time", -12345678901L);
        metadata.putInt("count", 3);
        metadata.putBoolean("removed", true);
        metadata.putDouble("ratio", 0.25);
        metadata.putStringArray("paths", new String[]{"/sdcard/a", "/sdcard/b"});
        // A nested map, and the string list below, check that structure survives the encoding and
        // not just flat values.
        BundleMap app = new BundleMap();
        app.putString("package", "com.example.bad");
        metadata.putMap("app", app);
        metadata.putStringList("tags", new ArrayList<>(Arrays.asList("virus", "test")));

        DataItem item = loader.loadItem();
        // Result2 pairs the parsed tree with an empty ResourceSpec list, so the map is decoded
        // from the item's data bytes alone.
        BundleMap read = NodeCodec.decode(new NodeCodec.Result2(Node3.parse(item.getData()),
                Collections.<ResourceSpec>emptyList()));

        assertEquals("EICAR-Test-File", read.<String>get("name"));
        assertEquals(Long.valueOf(-12345678901L), read.<Long>get("time"));
        // 3 must come back as an Integer and 0.25 as a Double; an equality check against a Long or
        // a Float would fail, so the numeric kinds must stay apart.
        assertEquals(Integer.valueOf(3), read.<Integer>get("count"));
        assertEquals(Boolean.TRUE, read.<Boolean>get("removed"));
        assertEquals(Double.valueOf(0.25), read.<Double>get("ratio"));
        // The array and the list are read back with different types, so an array must not turn
        // into a list, nor a list into an array.
        assertArrayEquals(new String[]{"/sdcard/a", "/sdcard/b"}, read.<String[]>get("paths"));
        assertEquals("com.example.bad", read.<BundleMap>get("app").<String>get("package"));
        assertEquals(Arrays.asList("virus", "test"), read.<ArrayList<String>>get("tags"));
    }
}
