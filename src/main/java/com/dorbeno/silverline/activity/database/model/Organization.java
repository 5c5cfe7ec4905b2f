package com.dorbeno.silverline.activity.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * An organization from the console's hierarchy reply; it belongs to a customer.
 */
public class Organization {

    @SerializedName("Id")
    private String id;
    @SerializedName("OrganizationName")
    private String organizationName;
    @SerializedName("CustomerId")
    private String customerId;

    public String getId() {
        return id;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getCustomerId() {
        return customerId;
    }
}
