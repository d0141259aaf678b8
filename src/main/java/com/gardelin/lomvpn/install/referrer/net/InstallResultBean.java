/*
 * Holds the report answer's success flag and numeric status.
 */
package com.gardelin.lomvpn.install.referrer.net;

/**
 * The answer of /report/install.
 */
public class InstallResultBean {
    public boolean success;
    public int status;
}
