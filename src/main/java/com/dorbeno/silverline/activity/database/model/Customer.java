/*
 * Gson target for one customer entry. It maps the reply's "Id" and "CustomerName" keys onto fields
 * that have getters only.
 */
package com.dorbeno.silverline.activity.database.model;

import com.google.gson.annotations.SerializedName;

/**
 * A customer from the console's hierarchy reply.
 */
public class Customer {

    @SerializedName("Id")
    private String id;
    @SerializedName("CustomerName")
    private String customerName;

    public String getId() {
        return id;
    }

    public String getCustomerName() {
        return customerName;
    }
}
