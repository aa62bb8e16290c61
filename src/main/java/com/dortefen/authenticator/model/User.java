/*
 * Holds one bound account as a plain entity that UserDao copies to and from the USER table, column
 * by column in field order.
 */
package com.dortefen.authenticator.model;

/**
 * A bound account (greenDAO entity, table USER). The secret key is stored as Encrypt.encryptSec
 * gives it.
 */
public class User {
    /**
     * Null until the row is inserted. UserDao then sets it from the row id, and hasKey treats null
     * as not yet stored.
     */
    private Long id;
    private String userName;
    private String serialNum;
    private String secretKey;
    private String salt;
    /**
     * A primitive int, so its column is NOT NULL and a field never set is stored as 0.
     */
    private int offNetForOtp;

    public User() {
    }

    /**
     * Argument order matches the table's columns, with _id first.
     */
    public User(Long id, String userName, String serialNum, String secretKey, String salt,
            int offNetForOtp) {
        this.id = id;
        this.userName = userName;
        this.serialNum = serialNum;
        this.secretKey = secretKey;
        this.salt = salt;
        this.offNetForOtp = offNetForOtp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSerialNum() {
        return serialNum;
    }

    public void setSerialNum(String serialNum) {
        this.serialNum = serialNum;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getOffNetForOtp() {
        return offNetForOtp;
    }

    public void setOffNetForOtp(int offNetForOtp) {
        this.offNetForOtp = offNetForOtp;
    }
}
