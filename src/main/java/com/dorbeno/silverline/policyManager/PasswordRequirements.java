/*
 * Maps a JSON object of password settings onto twelve fields through Gson, with each
 * @SerializedName key equal to its field name, and exposes them through getters and setters that
 * only read and assign, with no validation or conversion. Eleven values are kept as String and one
 * as a Long wrapper, so any key missing from the JSON leaves its field null rather than zero.
 * PolicyManager holds one instance in its passwordRequirements field, and with no explicit
 * constructor a new instance starts with every field null.
 */
package com.dorbeno.silverline.policyManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PasswordRequirements {
	@SerializedName("passwordMinimumLength")
	@Expose
	private String passwordMinimumLength;
	@SerializedName("passwordMinimumLetters")
	@Expose
	private String passwordMinimumLetters;
	@SerializedName("passwordMinimumLowerCase")
	@Expose
	private String passwordMinimumLowerCase;
	@SerializedName("passwordMinimumNonLetter")
	@Expose
	private String passwordMinimumNonLetter;
	@SerializedName("passwordMinimumNumeric")
	@Expose
	private String passwordMinimumNumeric;
	@SerializedName("passwordMinimumSymbols")
	@Expose
	private String passwordMinimumSymbols;
	@SerializedName("passwordMinimumUpperCase")
	@Expose
	private String passwordMinimumUpperCase;
	@SerializedName("passwordHistoryLength")
	@Expose
	private String passwordHistoryLength;
	@SerializedName("maximumFailedPasswordsForWipe")
	@Expose
	private String maximumFailedPasswordsForWipe;
	/**
	 * Kept as raw text; nothing here checks it against a set of allowed values.
	 */
	@SerializedName("passwordQuality")
	@Expose
	private String passwordQuality;
	@SerializedName("passwordScope")
	@Expose
	private String passwordScope;
	/**
	 * The only numeric field: a fractional JSON value makes Gson fail the parse, and a missing key
	 * leaves null, so unboxing it straight into a long throws NullPointerException.
	 */
	@SerializedName("passwordExpirationTimeout")
	@Expose
	private Long passwordExpirationTimeout;

	public String getPasswordMinimumLength() {
		return passwordMinimumLength;
	}

	public void setPasswordMinimumLength(String passwordMinimumLength) {
		this.passwordMinimumLength = passwordMinimumLength;
	}

	public String getPasswordMinimumLetters() {
		return passwordMinimumLetters;
	}

	public void setPasswordMinimumLetters(String passwordMinimumLetters) {
		this.passwordMinimumLetters = passwordMinimumLetters;
	}

	public String getPasswordMinimumLowerCase() {
		return passwordMinimumLowerCase;
	}

	public void setPasswordMinimumLowerCase(String passwordMinimumLowerCase) {
		this.passwordMinimumLowerCase = passwordMinimumLowerCase;
	}

	public String getPasswordMinimumNonLetter() {
		return passwordMinimumNonLetter;
	}

	public void setPasswordMinimumNonLetter(String passwordMinimumNonLetter) {
		this.passwordMinimumNonLetter = passwordMinimumNonLetter;
	}

	public String getPasswordMinimumNumeric() {
		return passwordMinimumNumeric;
	}

	public void setPasswordMinimumNumeric(String passwordMinimumNumeric) {
		this.passwordMinimumNumeric = passwordMinimumNumeric;
	}

	public String getPasswordMinimumSymbols() {
		return passwordMinimumSymbols;
	}

	public void setPasswordMinimumSymbols(String passwordMinimumSymbols) {
		this.passwordMinimumSymbols = passwordMinimumSymbols;
	}

	public String getPasswordMinimumUpperCase() {
		return passwordMinimumUpperCase;
	}

	public void setPasswordMinimumUpperCase(String passwordMinimumUpperCase) {
		this.passwordMinimumUpperCase = passwordMinimumUpperCase;
	}

	public String getPasswordHistoryLength() {
		return passwordHistoryLength;
	}

	public void setPasswordHistoryLength(String passwordHistoryLength) {
		this.passwordHistoryLength = passwordHistoryLength;
	}

	public String getMaximumFailedPasswordsForWipe() {
		return maximumFailedPasswordsForWipe;
	}

	public void setMaximumFailedPasswordsForWipe(String maximumFailedPasswordsForWipe) {
		this.maximumFailedPasswordsForWipe = maximumFailedPasswordsForWipe;
	}

	public String getPasswordQuality() {
		return passwordQuality;
	}

	public void setPasswordQuality(String passwordQuality) {
		this.passwordQuality = passwordQuality;
	}

	public String getPasswordScope() {
		return passwordScope;
	}

	public void setPasswordScope(String passwordScope) {
		this.passwordScope = passwordScope;
	}

	public Long getPasswordExpirationTimeout() {
		return passwordExpirationTimeout;
	}

	public void setPasswordExpirationTimeout(Long passwordExpirationTimeout) {
		this.passwordExpirationTimeout = passwordExpirationTimeout;
	}
}
