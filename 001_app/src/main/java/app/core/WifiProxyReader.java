/*
 * Reads a proxy host and port by two routes, and each returns a ProxyConfig or null. getWifiProxy
 * finds the saved Wi-Fi configuration whose SSID matches the current connection and reads the
 * proxy through non-public fields chosen by API level. getProxyConfig gets a proxy object from the
 * ConnectivityManager through ReflectionUtil and unpacks it by its class name. ProxyMonitor tries
 * the first route and falls back to the second.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.ProxyInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

/**
 * 读取 Wi-Fi 与系统的代理信息
 */
public final class WifiProxyReader {

    /**
     * Table from which decodeString builds every name passed to getSystemService, field and method
     * lookups, class-name checks and replaceAll here.
     */
    private static final byte[] encodedData=new byte[]{55, 29, 116, 114, -12, 1, 0, 9, 2, -17, 11, -13, 13, -11, -5, 3, -5, 3,
            27, -34, 3, -1, 11, -13, -2, 11, 4, -14, 37, -44, 0, 4, 32, -34, 3, -9, -1, 2, -15, 44, -39, -4, -1, 36,
            -39, 45, -44, 1, 8, -3, 2, -14, 3, 17, -19, 11, -6, 1, -12, 0, 4, 32, -34, 3, -9, -1, -54, 60, -7, -83, 84,
            6, -2, -5, -13, 10, -14, 3, 6, 5, 54, -64, 9, -15, 70, -34, -34, 3, -9, -1, 48, -37, 8, -9, -13, 10, -14, 3,
            6, 5, 54, -64, 9, -15, 70, -34, -34, 3, -9, -1, 41, -34, 3, -1, 11, -13, -2, 11, 4, -14, 37, -39, -4, -1,
            14, 3, -3, 29, -31, -3, -2, 2, -15, 36, -31, -3, -2, 2, -15, 36, -34, 3, -9, -1};
    /**当前代理配置**/
    public final static class ProxyConfig {
        private final String host;
        private final int port;

        /**
         * Used when the reflective lookup returns a platform ProxyInfo.
         */
        private ProxyConfig(ProxyInfo config) {
            this.host = config.getHost();
            this.port = config.getPort();
        }

        private ProxyConfig(String host,int port) {
            this.host = host;
            this.port = port;
        }

        public int getPort() {
            return this.port;  //代理的端口
        }

        public String getHost() {
            return this.host;  //代理的主机
        }
    }

    private static int offset=41;

    /**
     * Builds 27 - key characters. The first is extraS + 40, and each next one subtracts
     * encodedData[k], with k starting at s + 4. For example, key 23 gives 4 characters from 3
     * entries. The result is interned.
     */
    private static String decodeString(final int extraS,final int s,final int key){
        byte[] data=encodedData;
        byte[] chars=new byte[27-key];
        int k=s+4,l=chars.length-1,i=0,seed=extraS+40;
        if(data==null) {seed=k-seed; k++;}
        while(true){
            chars[i]=(byte)seed;
            if(i==l) return new String(chars,0).intern();
            i++;
            seed+= -data[k];k++;
        }
    }


    public static ProxyConfig getWifiProxy(Context context) throws IllegalAccessException, NoSuchFieldException {  //读取当前 Wi-Fi 的代理配置
        WifiConfiguration config = getCurrentWifiConfig((WifiManager)context.getSystemService(decodeString(79,120,23)));
        return config != null?readProxyFromConfig(config):null;
    }

    /**
     * A renamed field throws NoSuchFieldException and a null step throws NullPointerException.
     * ProxyMonitor.loadInitialProxy catches both and falls back.
     */
    private static ProxyConfig readProxyFromConfig(WifiConfiguration config) throws IllegalAccessException, NoSuchFieldException {  //读取代理配置
        Field proxySettings = null;
        Object linkProperties = null;
        Field fh;
        // Up to API 19, a private field of the configuration leads to the object holding the proxy
        // field. At 20, a declared WifiConfiguration field is read first, followed by the same
        // nested lookup. From 21, a proxy field with another name sits directly on that field's
        // value.
        if(Build.VERSION.SDK_INT <= 19) {
            linkProperties = getPrivateFieldValue(config.getClass(), decodeString(68,encodedData[10],encodedData[12]), config);
            proxySettings = linkProperties.getClass().getDeclaredField(decodeString(encodedData[84]-1,24,encodedData[53]));
        } else {
            fh = WifiConfiguration.class.getDeclaredField(decodeString(encodedData[84]-1,-encodedData[40],encodedData[10]));
            fh.setAccessible(true);
            linkProperties = fh.get(config);

            if(Build.VERSION.SDK_INT==20){
                linkProperties = getPrivateFieldValue(linkProperties.getClass(), decodeString(68,encodedData[10],encodedData[12]), linkProperties);
                proxySettings = linkProperties.getClass().getDeclaredField(decodeString(encodedData[84]-1,24,encodedData[53]));
            }else  proxySettings  = linkProperties.getClass().getDeclaredField(decodeString(-encodedData[81],encodedData[80],encodedData[80]&91));
        }

        // A null value here means no proxy is set.
        Object ip = getFieldValue(proxySettings, linkProperties);
        if(ip != null) {
            fh = ip.getClass().getDeclaredField(decodeString(encodedData[84]-1,encodedData[2],22));
            Field port = ip.getClass().getDeclaredField(decodeString(encodedData[84]-1,offset|82,22));
            fh.setAccessible(true);
            port.setAccessible(true);
            String host = (String)getFieldValue(fh, ip);
            // The port field holds an Integer that is unboxed here.
            int iport = ((Integer)getFieldValue(port, ip)).intValue();
            // A null or empty host returns null even when a port is set.
            return !TextUtils.isEmpty(host)?new ProxyConfig(host, iport):null;
        }

        return null;
    }

    /**
     * Returns null when there is no connection info, no saved list or no matching SSID.
     */
    private static WifiConfiguration getCurrentWifiConfig(WifiManager wifiManager) {
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if(wifiInfo == null) {
            return null;
        } else {
            List configList = wifiManager.getConfiguredNetworks();
            if(configList == null) {
                return null;
            } else {
                Iterator iterator = configList.iterator();

                WifiConfiguration config;
                do {
                    if(!iterator.hasNext()) {
                        return null;
                    }

                    config = (WifiConfiguration)iterator.next();
                } while(!matchesSsid(config.SSID, wifiInfo.getSSID()));

                return config;
            }
        }
    }
    private static Object getFieldValue(Field field, Object object) throws IllegalAccessException {
        // Forcing access is what lets the non-public fields above be read.
        field.setAccessible(true);
        return field.get(object);
    }

    private static Object getPrivateFieldValue(Class<?> c, String name, Object object) throws IllegalAccessException, NoSuchFieldException {
        return getFieldValue(c.getDeclaredField(name), object);
    }

    /**
     * Removes every match of one built regex from both SSIDs before comparing. A null saved SSID
     * never matches.
     */
    private static boolean matchesSsid(String original, String matching) {
        if(original != null) {
            original = original.replaceAll(decodeString(encodedData[6],encodedData[6]|62,(encodedData[6]|62)&83), "");
        }

        if(matching != null) {
            matching = matching.replaceAll(decodeString(encodedData[6],encodedData[6]|62,(encodedData[6]|62)&83), "");
        }

        return original != null && original.equals(matching);
    }

    /**
     * Handles two class names. The first is wrapped as ProxyInfo, and the second is read through
     * two further reflective calls. A null result, any other class or an empty host returns null.
     */
    public static ProxyConfig getProxyConfig(Context context) {
        ConnectivityManager conn = (ConnectivityManager)context.getSystemService(decodeString(offset|18,encodedData[6],-encodedData[38]));
        Object proxyProperties = ReflectionUtil.findMethod(conn, decodeString(offset|22,133,-encodedData[54]), null);
        if(proxyProperties != null) {
            String className = proxyProperties.getClass().getName();
            if(decodeString(offset|16,encodedData[84],encodedData[71]).equals(className)) {
                return new ProxyConfig((ProxyInfo)proxyProperties);
            }

            if(decodeString(offset|16,90,encodedData[6]).equals(className)) {
                String host = (String)ReflectionUtil.findMethod(proxyProperties, decodeString(offset|22,(offset|22)&225,offset>>>1), null);
                // A null port result makes this unboxing throw.
                int port = ((Integer)ReflectionUtil.findMethod(proxyProperties, decodeString(offset|22,(offset|22)|64,((offset|22)|64)&20), null)).intValue();
                if(!TextUtils.isEmpty(host)) {
                    return new ProxyConfig(host, port);
                }
            }
        }

        return null;
    }
}
