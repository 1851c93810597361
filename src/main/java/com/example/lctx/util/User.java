/*
 * A Jackson bean for the signed-in user. Because ignoreUnknown is set, answer keys such as "id" or
 * "username" that match no setter are skipped instead of failing the mapping.
 */
package com.example.lctx.util;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The signed-in user: LoginFragment maps the lowercased sign-in answer into it and adds the typed
 * account name and password and the display name.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class User {

	String accountname;
	String accountpassword;
	String name;

	public String getAccountname() {
		return accountname;
	}

	public void setAccountname(String accountname) {
		this.accountname = accountname;
	}

	public void setAccountpassword(String accountpassword) {
		this.accountpassword = accountpassword;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
