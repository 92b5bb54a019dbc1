package com.dorreren.app_flutter.uitl;

import com.dorreren.app_flutter.bean.UserBean;
import com.google.gson.Gson;

public class UserUtils {

    /**
     * The user that the Flutter side stored as JSON under USER_INFO.
     */
    public static UserBean getUserInfo() {
        String json = SharedPrefUtil.getInstance().spu().getString(SharedPrefUtil.USER_INFO, "");
        return new Gson().fromJson(json, UserBean.class);
    }
}
