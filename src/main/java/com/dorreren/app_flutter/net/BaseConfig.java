/*
 * Holds the endpoint address for the class lesson list request.
 */
package com.dorreren.app_flutter.net;

public class BaseConfig {
    public static String LESSON_LIST = "http://203.0.113.61:10002/train/rest/class/my-class.gson";
}
