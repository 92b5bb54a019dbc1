/*
 * Gson fills these nested types by field name, so each field must match a JSON key exactly, and
 * any key without a field is dropped. Callers walk getAttribute().getData() and then take one of
 * two paths: classInfo.courseList.videoList or myClassCourseRPList.videoRPs. Only the second path
 * carries per-video values. The types are read-only, with getters and no setters, and any level
 * missing from the JSON comes back null, so each step needs a null check.
 */
package com.dorreren.app_flutter.bean;

import java.util.List;

/**
 * The LESSON_LIST answer as Gson reads it: attribute.data holds the class with its courses and
 * videos twice, once under classInfo.courseList and once under myClassCourseRPList.
 */
public class ClassEntityBean {
    private Attribute attribute;

    public Attribute getAttribute() {
        return attribute;
    }

    public static class Attribute {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String myClassId;
        private ClassInfo classInfo;
        private List<MyClassCourseRPList> myClassCourseRPList;

        public String getMyClassId() {
            return myClassId;
        }

        public ClassInfo getClassInfo() {
            return classInfo;
        }

        public List<MyClassCourseRPList> getMyClassCourseRPList() {
            return myClassCourseRPList;
        }
    }

    public static class ClassInfo {
        private String classId;
        private String className;
        private String imagePath;
        private List<CourseList> courseList;

        public String getClassId() {
            return classId;
        }

        public String getClassName() {
            return className;
        }

        public String getImagePath() {
            return imagePath;
        }

        public List<CourseList> getCourseList() {
            return courseList;
        }
    }

    public static class CourseList {
        private List<VideoList> videoList;

        public List<VideoList> getVideoList() {
            return videoList;
        }
    }

    /**
     * Declares no fields, so Gson keeps nothing of these entries. Only the length of a videoList
     * is usable.
     */
    public static class VideoList {
    }

    /**
     * A per-course entry. Its videoRPs list holds the per-video data that VideoList lacks.
     */
    public static class MyClassCourseRPList {
        private String courseId;
        private String courseName;
        private List<VideoRPs> videoRPs;

        public String getCourseId() {
            return courseId;
        }

        public String getCourseName() {
            return courseName;
        }

        public List<VideoRPs> getVideoRPs() {
            return videoRPs;
        }
    }

    public static class VideoRPs {
        private String videoId;
        private String videoName;
        private String videoSource;
        private String ccVideoSource;
        /**
         * A primitive long, so a missing size key reads as 0 rather than null.
         */
        private long size;
        private String duration;
        private String type;

        public String getVideoId() {
            return videoId;
        }

        public String getVideoName() {
            return videoName;
        }

        public String getVideoSource() {
            return videoSource;
        }

        public String getCcVideoSource() {
            return ccVideoSource;
        }

        public long getSize() {
            return size;
        }

        public String getDuration() {
            return duration;
        }

        public String getType() {
            return type;
        }
    }
}
