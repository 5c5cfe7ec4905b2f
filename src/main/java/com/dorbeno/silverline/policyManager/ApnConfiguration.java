/*
 * Holds one access point entry as Gson reads it from, or writes it to, JSON. Each field is bound
 * to the JSON key named in its @SerializedName, and the getters and setters expose the values
 * without checking or converting them. Nearly every value is kept as a String, one flag is a
 * primitive boolean, and the proxy address is a nested ProxyAddress object read by its own
 * mapping.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApnConfiguration {

    @SerializedName("operatorNumeric")
    @Expose
    private String operatorNumeric;

    @SerializedName("entryName")
    @Expose
    private String entryName;

    @SerializedName("apnName")
    @Expose
    private String apnName;

    /**
     * Ports are kept as text. Gson's string reader also accepts a JSON number, so "proxyPort":
     * 8080 arrives as the String "8080", while a JSON object or array here makes parsing fail.
     */
    @SerializedName("proxyPort")
    @Expose
    private String proxyPort;

    @SerializedName("mmsc")
    @Expose
    private String mmsc;

    @SerializedName("mmsProxyPort")
    @Expose
    private String mmsProxyPort;

    @SerializedName("user")
    @Expose
    private String user;

    @SerializedName("password")
    @Expose
    private String password;

    @SerializedName("authType")
    @Expose
    private String authType;

    /**
     * Both bitmask fields stay as text and nothing here parses them, so any caller that needs the
     * individual bits has to convert the string itself.
     */
    @SerializedName("apnTypeBitmask")
    @Expose
    private String apnTypeBitmask;

    @SerializedName("protocol")
    @Expose
    private String protocol;

    @SerializedName("roamingProtocol")
    @Expose
    private String roamingProtocol;

    /**
     * This flag is a primitive, unlike the String fields, so a missing key leaves it false rather
     * than null. Callers therefore can't tell an absent value from an explicit false.
     */
    @SerializedName("carrierEnabled")
    @Expose
    private boolean carrierEnabled;

    @SerializedName("networkTypeBitmask")
    @Expose
    private String networkTypeBitmask;

    @SerializedName("mvnoType")
    @Expose
    private String mvnoType;

    /**
     * Nested JSON object. It is null when the key is missing or set to null.
     */
    @SerializedName("proxyAddress")
    @Expose
    private ProxyAddress proxyAddress;

    public String getOperatorNumeric() {
        return operatorNumeric;
    }

    public void setOperatorNumeric(String operatorNumeric) {
        this.operatorNumeric = operatorNumeric;
    }

    public String getEntryName() {
        return entryName;
    }

    public void setEntryName(String entryName) {
        this.entryName = entryName;
    }

    public String getApnName() {
        return apnName;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public String getProxyPort() {
        return proxyPort;
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public String getMmsc() {
        return mmsc;
    }

    public void setMmsc(String mmsc) {
        this.mmsc = mmsc;
    }

    public String getMmsProxyPort() {
        return mmsProxyPort;
    }

    public void setMmsProxyPort(String mmsProxyPort) {
        this.mmsProxyPort = mmsProxyPort;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getApnTypeBitmask() {
        return apnTypeBitmask;
    }

    public void setApnTypeBitmask(String apnTypeBitmask) {
        this.apnTypeBitmask = apnTypeBitmask;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getRoamingProtocol() {
        return roamingProtocol;
    }

    public void setRoamingProtocol(String roamingProtocol) {
        this.roamingProtocol = roamingProtocol;
    }

    public boolean getCarrierEnabled() {
        return carrierEnabled;
    }

    public void setCarrierEnabled(boolean carrierEnabled) {
        this.carrierEnabled = carrierEnabled;
    }

    public String getNetworkTypeBitmask() {
        return networkTypeBitmask;
    }

    public void setNetworkTypeBitmask(String networkTypeBitmask) {
        this.networkTypeBitmask = networkTypeBitmask;
    }

    public String getMvnoType() {
        return mvnoType;
    }

    public void setMvnoType(String mvnoType) {
        this.mvnoType = mvnoType;
    }

    public ProxyAddress getProxyAddress() {
        return proxyAddress;
    }

    public void setProxyAddress(ProxyAddress proxyAddress) {
        this.proxyAddress = proxyAddress;
    }

}
