/*
 * A plain holder of user account fields with no Room or Gson annotations, so it is not stored as a
 * table.
 */
package com.dorbeno.silverline.activity.database.model;

/**
 * The managed user account the console created for this device.
 */
public class UserModel {

    /**
     * All fields are strings, including id, so numeric ids are kept as text.
     */
    private String id;
    private String accountIdentifier;
    private String accountType;
    private String displayName;
    /**
     * kind and primaryEmail have setters but no getters, so once set they cannot be read back
     * through this class.
     */
    private String kind;
    private String managementType;
    private String primaryEmail;
    private String customerID;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountIdentifier() {
        return accountIdentifier;
    }

    public void setAccountIdentifier(String accountIdentifier) {
        this.accountIdentifier = accountIdentifier;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getManagementType() {
        return managementType;
    }

    public void setManagementType(String managementType) {
        this.managementType = managementType;
    }

    public void setPrimaryEmail(String primaryEmail) {
        this.primaryEmail = primaryEmail;
    }

    public String getCustomerID() {
        return customerID;
    }

    public void setCustomerID(String customerID) {
        this.customerID = customerID;
    }
}
