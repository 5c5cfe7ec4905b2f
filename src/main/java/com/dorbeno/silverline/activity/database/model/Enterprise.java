package com.dorbeno.silverline.activity.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * An enterprise from the console's hierarchy reply; it belongs to an organization.
 */
public class Enterprise {

    @SerializedName("Id")
    private String id;
    @SerializedName("EnterpriseName")
    private String enterpriseName;
    @SerializedName("OrganizationId")
    private String organizationId;

    public String getId() {
        return id;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getOrganizationId() {
        return organizationId;
    }
}
