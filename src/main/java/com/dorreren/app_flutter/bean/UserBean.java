package com.dorreren.app_flutter.bean;

/**
 * The signed-in user, as the Flutter side stores it under USER_INFO.
 */
public class UserBean {
    private String accountId;

    public String getAccountId() {
        return accountId;
    }
}
