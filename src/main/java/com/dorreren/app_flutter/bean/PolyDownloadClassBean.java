/*
 * Immutable value holder: all five values are set once in the constructor and are only read
 * through getters. The download count is kept as text, not as a number.
 */
package com.dorreren.app_flutter.bean;

/**
 * One class of the download database with the number of its downloads.
 */
public class PolyDownloadClassBean {
    private final String className;
    private final String classId;
    private final String downloadCount;
    private final String imgPath;
    private final String myClassId;

    /**
     * All five parameters are Strings, so the compiler cannot catch two swapped arguments. Keep
     * the order className, classId, downloadCount, imgPath, myClassId.
     */
    public PolyDownloadClassBean(String className, String classId, String downloadCount, String imgPath, String myClassId) {
        this.className = className;
        this.classId = classId;
        this.downloadCount = downloadCount;
        this.imgPath = imgPath;
        this.myClassId = myClassId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public String getImgPath() {
        return imgPath;
    }

    public String getMyClassId() {
        return myClassId;
    }
}
