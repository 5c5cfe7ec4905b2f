/*
 * Holds a customer account record as Gson maps it from JSON with PascalCase keys. It covers
 * contact and address data, contract and billing fields, licence counts, enterprise and service
 * identifiers, and several configuration strings. Fields typed String reject a JSON object or
 * array, while the many Object-typed fields accept any JSON shape and leave the caller to inspect
 * what arrived. The getters and setters pass values through unchanged and share no state beyond
 * this instance.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerDetails {

    /**
     * Id is a String here, so a numeric JSON id such as 42 is read as "42".
     */
    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("CustomerName")
    @Expose
    private String customerName;
    @SerializedName("Description")
    @Expose
    private String description;
    @SerializedName("Email")
    @Expose
    private String email;
    /**
     * Object-typed, so Gson fills it with a String, Double, Boolean, List or Map depending on the
     * JSON, or with null. Callers must check the runtime type before casting.
     */
    @SerializedName("LogoURL")
    @Expose
    private Object logoURL;
    @SerializedName("Address1")
    @Expose
    private String address1;
    /**
     * Address2 and Address3 are Object while Address1 is a String, so the same runtime-type check
     * applies when reading them.
     */
    @SerializedName("Address2")
    @Expose
    private Object address2;
    @SerializedName("Address3")
    @Expose
    private Object address3;
    @SerializedName("City")
    @Expose
    private String city;
    @SerializedName("State")
    @Expose
    private String state;
    @SerializedName("Country")
    @Expose
    private String country;
    @SerializedName("PostalCode")
    @Expose
    private String postalCode;
    @SerializedName("ContractNo")
    @Expose
    private Object contractNo;
    /**
     * Contract dates arrive in whatever JSON form the payload uses; nothing here parses them into
     * a date type.
     */
    @SerializedName("ContractStartDate")
    @Expose
    private Object contractStartDate;
    @SerializedName("ContractEndDate")
    @Expose
    private Object contractEndDate;
    @SerializedName("SubscriptionPlanId")
    @Expose
    private Object subscriptionPlanId;
    /**
     * Kept as plain text; nothing here limits it to a set of allowed values.
     */
    @SerializedName("StatusLIC")
    @Expose
    private String statusLIC;
    @SerializedName("CreatedBy")
    @Expose
    private String createdBy;
    @SerializedName("UpdatedBy")
    @Expose
    private String updatedBy;
    @SerializedName("CreatedAt")
    @Expose
    private String createdAt;
    @SerializedName("UpdatedAt")
    @Expose
    private String updatedAt;
    /**
     * Boxed Boolean, so it is null when the key is absent, and unboxing it in a condition then
     * throws a NullPointerException.
     */
    @SerializedName("Deleted")
    @Expose
    private Boolean deleted;
    /**
     * AdminName is Object as well, so a plain name arrives as a String but a nested object would
     * arrive as a Map.
     */
    @SerializedName("AdminName")
    @Expose
    private Object adminName;
    /**
     * The key string is matched exactly as written and must stay identical to the JSON key for
     * this value to load. With Gson's default number handling, a count of 10 arrives as the Double
     * 10.0, and casting it to Integer throws a ClassCastException.
     */
    @SerializedName("ToatalLicences")
    @Expose
    private Object toatalLicences;
    @SerializedName("LicencesUsed")
    @Expose
    private Object licencesUsed;
    @SerializedName("SubscriptionType")
    @Expose
    private Object subscriptionType;
    /**
     * Billing amounts and dates follow the same Object rule: an amount of 250 becomes the Double
     * 250.0 under Gson's default number handling.
     */
    @SerializedName("LastBillAmount")
    @Expose
    private Object lastBillAmount;
    @SerializedName("BilledOn")
    @Expose
    private Object billedOn;
    /**
     * Coordinates are Object too, so a JSON number such as 12.5 comes back as a Double and a
     * quoted value comes back as a String.
     */
    @SerializedName("Lat")
    @Expose
    private Object lat;
    /**
     * long is a Java keyword and can't name a field, so the field is _long while the JSON key
     * stays "Long". Its accessors are getLong and setLong.
     */
    @SerializedName("Long")
    @Expose
    private Object _long;
    @SerializedName("SubscriptionId")
    @Expose
    private Object subscriptionId;
    @SerializedName("CustomerType")
    @Expose
    private Object customerType;
    /**
     * Enterprise identifiers are plain Strings stored as received. Setters accept null, and
     * nothing here checks that the identifiers agree with each other.
     */
    @SerializedName("EnterpriseId")
    @Expose
    private String enterpriseId;
    /**
     * Holds the icon as Base64 text; it is stored as given and is not decoded or checked here.
     */
    @SerializedName("IconBase64")
    @Expose
    private String iconBase64;
    @SerializedName("EnterpriseName")
    @Expose
    private String enterpriseName;
    @SerializedName("EnterpriseAdminEmail")
    @Expose
    private String enterpriseAdminEmail;
    @SerializedName("ServiceAccountName")
    @Expose
    private String serviceAccountName;
    /**
     * These data and config fields are Strings, so if the JSON carries a nested object instead of
     * a quoted string, Gson fails with a JsonSyntaxException rather than storing it.
     */
    @SerializedName("ServiceData")
    @Expose
    private String serviceData;
    @SerializedName("EnrollmentData")
    @Expose
    private String enrollmentData;

    /**
     * Serialized under "TVConfig", which differs in case from the field name tvConfig; only the
     * annotation value matters when matching JSON.
     */
    @SerializedName("TVConfig")
    @Expose
    private String tvConfig;

    @SerializedName("Config")
    @Expose
    private String config;


    /**
     * Returns the Id as text. Callers needing a number must parse it, and Integer.parseInt throws
     * for an empty or non-numeric value.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTvConfig() {
        return tvConfig;
    }

    public void setTvConfig(String tvConfig) {
        this.tvConfig = tvConfig;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Object getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(Object logoURL) {
        this.logoURL = logoURL;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public Object getAddress2() {
        return address2;
    }

    public void setAddress2(Object address2) {
        this.address2 = address2;
    }

    public Object getAddress3() {
        return address3;
    }

    public void setAddress3(Object address3) {
        this.address3 = address3;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public Object getContractNo() {
        return contractNo;
    }

    public void setContractNo(Object contractNo) {
        this.contractNo = contractNo;
    }

    public Object getContractStartDate() {
        return contractStartDate;
    }

    public void setContractStartDate(Object contractStartDate) {
        this.contractStartDate = contractStartDate;
    }

    public Object getContractEndDate() {
        return contractEndDate;
    }

    public void setContractEndDate(Object contractEndDate) {
        this.contractEndDate = contractEndDate;
    }

    public Object getSubscriptionPlanId() {
        return subscriptionPlanId;
    }

    public void setSubscriptionPlanId(Object subscriptionPlanId) {
        this.subscriptionPlanId = subscriptionPlanId;
    }

    public String getStatusLIC() {
        return statusLIC;
    }

    public void setStatusLIC(String statusLIC) {
        this.statusLIC = statusLIC;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    /**
     * Returns the ContactNumber value, whose field is declared below its accessors. Java resolves
     * fields regardless of declaration order, so moving the declaration changes nothing for these
     * methods.
     */
    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    @SerializedName("ContactNumber")
    @Expose
    private String contactNumber;

    public Object getAdminName() {
        return adminName;
    }

    public void setAdminName(Object adminName) {
        this.adminName = adminName;
    }

    public Object getToatalLicences() {
        return toatalLicences;
    }

    public void setToatalLicences(Object toatalLicences) {
        this.toatalLicences = toatalLicences;
    }

    public Object getLicencesUsed() {
        return licencesUsed;
    }

    public void setLicencesUsed(Object licencesUsed) {
        this.licencesUsed = licencesUsed;
    }

    public Object getSubscriptionType() {
        return subscriptionType;
    }

    public void setSubscriptionType(Object subscriptionType) {
        this.subscriptionType = subscriptionType;
    }

    public Object getLastBillAmount() {
        return lastBillAmount;
    }

    public void setLastBillAmount(Object lastBillAmount) {
        this.lastBillAmount = lastBillAmount;
    }

    public Object getBilledOn() {
        return billedOn;
    }

    public void setBilledOn(Object billedOn) {
        this.billedOn = billedOn;
    }

    public Object getLat() {
        return lat;
    }

    public void setLat(Object lat) {
        this.lat = lat;
    }

    public Object getLong() {
        return _long;
    }

    public void setLong(Object _long) {
        this._long = _long;
    }

    public Object getSubscriptionId() {
        return subscriptionId;
    }

    public void setSubscriptionId(Object subscriptionId) {
        this.subscriptionId = subscriptionId;
    }

    public Object getCustomerType() {
        return customerType;
    }

    public void setCustomerType(Object customerType) {
        this.customerType = customerType;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getIconBase64() {
        return iconBase64;
    }

    public void setIconBase64(String iconBase64) {
        this.iconBase64 = iconBase64;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public String getEnterpriseAdminEmail() {
        return enterpriseAdminEmail;
    }

    public void setEnterpriseAdminEmail(String enterpriseAdminEmail) {
        this.enterpriseAdminEmail = enterpriseAdminEmail;
    }

    public String getServiceAccountName() {
        return serviceAccountName;
    }

    public void setServiceAccountName(String serviceAccountName) {
        this.serviceAccountName = serviceAccountName;
    }

    public String getServiceData() {
        return serviceData;
    }

    public void setServiceData(String serviceData) {
        this.serviceData = serviceData;
    }

    public String getEnrollmentData() {
        return enrollmentData;
    }

    public void setEnrollmentData(String enrollmentData) {
        this.enrollmentData = enrollmentData;
    }

    public String getConfig() {
        return config;
    }

    /**
     * Replaces the stored config string outright; nothing is merged with the previous value.
     */
    public void setConfig(String config) {
        this.config = config;
    }
}
