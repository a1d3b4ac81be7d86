/*
 * Loads settings from the file pdme.cfg in a given directory, undoing a single-byte XOR on every
 * byte while reading before parsing as Java properties. Typed accessors then read SDK bounds and
 * the supported ABI list from the loaded properties; nothing reloads the file after construction.
 */
package com.dorrarex.emulator.client;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.apache.commons.io.IOUtils;

public class Configuration {

    private final File mPath;
	private final Properties mProperties;

	/**
	 * Fails with an IOException if the file is missing; the finally block closes the stream
	 * whether or not loading succeeds.
	 */
	public Configuration(File path) throws IOException {
        mPath = path;
		mProperties = new Properties();
		XorInputStream xin = null;
		try {
            xin = new XorInputStream(new FileInputStream(new File(path, "pdme.cfg")), (byte)0xEF);
			mProperties.load(xin);
		} finally {
            IOUtils.closeQuietly(xin);
		}
	}

    public String getProperty(String name) {
        return mProperties.getProperty(name);
    }

    public String getProperty(String name, String defaultValue) {
        return mProperties.getProperty(name, defaultValue);
    }
	
	File getRunPath() {
		return mPath;
	}

	int getMinimumSdkVersion() {
		return getIntProperty("min_sdk_version");
	}

    int getMaximumSdkVersion() {
        return getIntProperty("max_sdk_version");
    }

    /**
     * Splits on bare commas with no trimming, so "a,b" gives [a, b] but "a, b" keeps a leading
     * space; a missing abi property throws NullPointerException.
     */
    List<String> getSupportedAbiList() {
        return Arrays.asList(mProperties.getProperty("abi").split(","));
    }

    /**
     * A missing or non-numeric property makes Integer.parseInt throw NumberFormatException.
     */
    private int getIntProperty(String name) {
		return Integer.parseInt(mProperties.getProperty(name));
	}

    /**
     * Filter stream that XORs each byte read with one key byte; writing is not supported, only
     * reading.
     */
    static class XorInputStream extends FilterInputStream {
        private final byte mKey;

        public XorInputStream(InputStream in, byte key) throws FileNotFoundException {
            super(in);
            this.mKey = key;
        }

        @Override
        public int read() throws IOException {
            int result = super.read();
            if (result != -1) {
                // The byte key widens to an int with sign extension, so a key with its high bit
                // set would make the XOR negative; masking with 0xFF keeps the result in 0 to 255
                // so it never reads as the -1 end marker.
                return (result ^ mKey) & 0xFF;
            }
            return result;
        }

        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
            int result = super.read(buffer, byteOffset, byteCount);
            // Only a positive count is decoded; -1 at end of stream and 0 are returned untouched.
            if (result > 0) {
                for (int i = 0; i < result; i++) {
                    buffer[byteOffset + i] = (byte) ((buffer[byteOffset + i] ^ mKey) & 0xFF);
                }
            }
            return result;
        }
    }
}
