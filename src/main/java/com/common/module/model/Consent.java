package com.common.module.model;

/**
 * The consent server's answer to GET consent/privacy-policy.
 */
public class Consent {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Whether this user must be asked for consent before ads are shown.
         */
        private boolean isEeaUser;
        private Account account;

        public boolean isEeaUser() {
            return isEeaUser;
        }

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}
