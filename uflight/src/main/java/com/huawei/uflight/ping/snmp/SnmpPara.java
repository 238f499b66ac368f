/*
 * Holds the settings for one SNMP target as named values in a map, read back as String or int,
 * plus a separate version number. The nested classes and constants give the key names; Snmp4jPing
 * reads TARGET_HOST, TARGET_PORT, TIMEOUT, RETRY_CNTS and V2.READ_COMMUNITY.
 */
package com.huawei.uflight.ping.snmp;

import java.util.HashMap;

public class SnmpPara {

    public static final int VERSION_V1 = 1;
    public static final int VERSION_V2C = 2;
    public static final int VERSION_V3 = 3;

    public static final class V2 {
        public static final String READ_COMMUNITY = "ReadCommunity";

        public static final String READ_WRITE_COMMUNITY = "ReadWriteCommunity";

        public static final String COMMUNITY = "community";
    }

    public static final class V3 {
        public static final String USER_NAME = "strUserName";

        public static final String USER_AUTH_PROTOCAL = "userAuthProtocal";

        public static final String USER_AUTH_PASSWORD = "userAuthPassword";

        public static final String USER_AUTH_PRIVATE_PROTOCAL = "userAuthPrivateProtocal";

        public static final String USER_AUTH_PRIVATE_PASSWORD = "userAuthPrivatePassword";

        public static final String CONTEXT_NAME = "contextName";

        public static final String CONTEXT_ID = "contextID";
    }

    public static final String TARGET_HOST = "TargetHost";

    public static final String TARGET_PORT = "TargetPort";

    public static final String TIMEOUT = "TimeOut";

    public static final String RETRY_CNTS = "RetryCnts";

    /**
     * Setting a key again replaces its earlier value.
     */
    private HashMap<String, Object> paraValues = new HashMap<String, Object>();

    private int snmpVersion;

    public void setPara(String paraName, Object value) {
        paraValues.put(paraName, value);
    }

    public Object getPara(String paraName) {
        return paraValues.get(paraName);
    }

    public String getStringPara(String paraName) {
        // A missing key gives null; a stored value that isn't a String throws ClassCastException.
        return (String) getPara(paraName);
    }

    /**
     * The default applies only when the key is absent, e.g. getIntPara(TIMEOUT, 1000) gives 1000
     * if no timeout was set. With no default given, a missing key makes defaultValue[0] throw
     * ArrayIndexOutOfBoundsException. A stored value that isn't an Integer throws
     * ClassCastException.
     */
    public int getIntPara(String paraName, int... defaultValue) {
        Object para = getPara(paraName);
        if (para == null) {
            return defaultValue[0];
        }
        return (Integer) para;
    }

    public int getSnmpVersion() {
        return snmpVersion;
    }

    public void setSnmpVersion(int snmpVersion) {
        this.snmpVersion = snmpVersion;
    }
}
