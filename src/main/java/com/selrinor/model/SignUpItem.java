/*
 * Plain user record with id, name and email, filled by Gson.
 */
package com.selrinor.model;

public class SignUpItem {

    public String id;
    public String name;
    public String email;
}
