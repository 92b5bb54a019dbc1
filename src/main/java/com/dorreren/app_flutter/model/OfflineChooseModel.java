/*
 * Fetches a class's lesson list over HTTP and turns the JSON reply into grouped rows for choosing
 * videos to download offline. Each getClassList overload posts the same accountId and myClassId
 * parameters and handles the reply in an OkHttp callback. The first overload builds one group per
 * course and one child per video, using isPolyvOrCC to pick which player source each video plays
 * from. Both overloads count the class's videos, save that count in shared preferences and report
 * it through NetCallBack, which gets either success or failure once per request.
 */
package com.dorreren.app_flutter.model;

import com.dorreren.app_flutter.bean.ClassEntityBean;
import com.dorreren.app_flutter.net.BaseConfig;
import com.dorreren.app_flutter.net.NetUtil;
import com.dorreren.app_flutter.ui.bean.OfflineChooseChildBean;
import com.dorreren.app_flutter.ui.bean.OfflineChooseGroupBean;
import com.dorreren.app_flutter.uitl.SharedPrefUtil;
import com.easefun.polyvsdk.PolyvBitRate;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OfflineChooseModel {

    /**
     * Only the first getClassList overload adds to this list, and nothing here clears it, so a
     * second request on the same instance appends after the earlier groups. The second overload
     * passes it on exactly as earlier calls left it.
     */
    private ArrayList<OfflineChooseGroupBean> groupViewBeans = new ArrayList<>();
    private final NetUtil netUtil = new NetUtil();
    /**
     * Read once when the model is built, with 0 as the default when the preference is unset; a
     * later change to the preference is not seen by this instance.
     */
    private final int playerType = SharedPrefUtil.getInstance().spu().getInt(SharedPrefUtil.PLAYER_TYPE, 0);

    /**
     * Runs asynchronously: the results arrive through netCallBack, not as a return value.
     */
    public void getClassList(String accountId, String myClassId, final NetCallBack<ArrayList<OfflineChooseGroupBean>> netCallBack) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("myClassId", myClassId);
        netUtil.enqueue(BaseConfig.LESSON_LIST, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != netCallBack) {
                    netCallBack.failure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any exception while parsing, including a null body, attribute, data or list,
                // falls to the catch below and is reported as a failure instead of escaping the
                // callback.
                try {
                    String jsonString = response.body().string();
                    Gson gson = new Gson();
                    ClassEntityBean classEntityBean = gson.fromJson(jsonString, ClassEntityBean.class);
                    ClassEntityBean.Data data = classEntityBean.getAttribute().getData();
                    ClassEntityBean.ClassInfo classInfo = data.getClassInfo();
                    List<ClassEntityBean.MyClassCourseRPList> myClassCourseRPList = data.getMyClassCourseRPList();
                    classInfo.getCourseList();
                    // Counts every video across all courses, so a class with courses of 3 and 2
                    // videos gives 5.
                    int videoSum = 0;
                    for (ClassEntityBean.MyClassCourseRPList courseRPList : myClassCourseRPList) {
                        OfflineChooseGroupBean offlineChooseGroupBean = new OfflineChooseGroupBean();
                        offlineChooseGroupBean.setCourse_name(courseRPList.getCourseName());
                        List<OfflineChooseChildBean> childBeans = new ArrayList<>();
                        for (ClassEntityBean.VideoRPs videoRPs : courseRPList.getVideoRPs()) {
                            String videoSource = videoRPs.getVideoSource();
                            String ccVideoSource = videoRPs.getCcVideoSource();
                            // Index 0 of the result is the chosen source string and index 1 is the
                            // Boolean flag, which this loop does not read.
                            Object[] objects = isPolyvOrCC(playerType, videoSource, ccVideoSource);
                            String vidPlaySource = (String) objects[0];
                            OfflineChooseChildBean childBean = new OfflineChooseChildBean();
                            childBean.setOffline_videoName(videoRPs.getVideoName());
                            childBean.setOffline_fileSize(videoRPs.getSize());
                            // The chosen source is stored here, while both raw sources are also
                            // kept on the child below, so the choice can be made again later.
                            childBean.setOfflineVideoSouce(vidPlaySource);
                            childBean.setOffline_duration(videoRPs.getDuration());
                            childBean.setFileType(videoRPs.getType());
                            childBean.setOffline_img(classInfo.getImagePath());
                            childBean.setClassId(classInfo.getClassId());
                            childBean.setClassName(classInfo.getClassName());
                            childBean.setVideoSource(videoRPs.getVideoSource());
                            childBean.setCcVideoSource(videoRPs.getCcVideoSource());
                            childBean.setCourseName(courseRPList.getCourseName());
                            childBean.setCourseId(courseRPList.getCourseId());
                            childBean.setMyClassId(data.getMyClassId());
                            // Each new child starts with 0 progress, and its total is the reported
                            // size written as a string.
                            childBean.setPercent(0L);
                            childBean.setVideoId(videoRPs.getVideoId());
                            childBean.setTotal(String.valueOf(videoRPs.getSize()));
                            // Each child is given the same fixed bitrate from the Polyv SDK's
                            // bitrate enum.
                            childBean.setBitrate(String.valueOf(PolyvBitRate.liuChang.getNum()));
                            childBeans.add(childBean);
                            videoSum++;
                        }
                        offlineChooseGroupBean.setSub_list(childBeans);
                        groupViewBeans.add(offlineChooseGroupBean);
                    }
                    // apply writes the preference asynchronously; the value is the count as a
                    // string, for example "5".
                    SharedPrefUtil.getInstance().editor().putString(SharedPrefUtil.CURRENT_CLASS_SUM, String.valueOf(videoSum)).apply();
                    if (null != netCallBack) {
                        netCallBack.success(groupViewBeans, videoSum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != netCallBack) {
                        netCallBack.failure(e);
                    }
                }
            }
        });
    }

    /**
     * Only counts videos and saves the count; isTrue is never read and no groups are built.
     */
    public void getClassList(String accountId, String myClassId, final NetCallBack<ArrayList<OfflineChooseGroupBean>> netCallBack, boolean isTrue) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("myClassId", myClassId);
        netUtil.enqueue(BaseConfig.LESSON_LIST, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (null != netCallBack) {
                    netCallBack.failure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsonString = response.body().string();
                    Gson gson = new Gson();
                    ClassEntityBean classEntityBean = gson.fromJson(jsonString, ClassEntityBean.class);
                    ClassEntityBean.Data data = classEntityBean.getAttribute().getData();
                    ClassEntityBean.ClassInfo classInfo = data.getClassInfo();
                    // The count here comes from the class info's course list, not from the
                    // per-course list the first overload walks.
                    List<ClassEntityBean.CourseList> courseList = classInfo.getCourseList();
                    int videoSum = 0;
                    for (ClassEntityBean.CourseList course : courseList) {
                        List<ClassEntityBean.VideoList> videoLists = course.getVideoList();
                        // The loop variable is unused; it only counts entries, so the sum equals
                        // the total size of all video lists.
                        for (ClassEntityBean.VideoList video : videoLists) {
                            videoSum++;
                        }
                    }
                    SharedPrefUtil.getInstance().editor().putString(SharedPrefUtil.CURRENT_CLASS_SUM, String.valueOf(videoSum)).apply();
                    if (null != netCallBack) {
                        // Reports the shared list unchanged, so the caller receives whatever
                        // earlier calls of the first overload added, possibly an empty list.
                        netCallBack.success(groupViewBeans, videoSum);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (null != netCallBack) {
                        netCallBack.failure(e);
                    }
                }
            }
        });
    }

    /*判断当前视频使用哪一家播放器*/
    public static Object[] isPolyvOrCC(int playerType, String videoSource, String ccVideoSource) {
        // Returns a two-element array of the source to play and a Boolean that is true when the
        // Polyv source was chosen. A source counts as present only when it is non-null and
        // non-empty. With neither present it returns an empty source and true.
        String vidPlaySource = "";
        boolean isPolyv = false;
        boolean isExistVideoSource = videoSource != null && videoSource.length() > 0;
        boolean isExistCcVideoSource = ccVideoSource != null && ccVideoSource.length() > 0;
        if (!isExistVideoSource && !isExistCcVideoSource) {
            return new Object[]{vidPlaySource, true};
        }
        // With exactly one source present, both playerType branches pick that one: for example,
        // only ccVideoSource present gives isPolyv false whether playerType is 0 or 1.
        if (isExistVideoSource && !isExistCcVideoSource || !isExistVideoSource && isExistCcVideoSource) {
            if (playerType == 0) {
                isPolyv = isExistVideoSource;
            } else {
                isPolyv = !isExistCcVideoSource;
            }
        } else {
            // With both sources present, playerType 0 picks videoSource and any other value picks
            // ccVideoSource.
            if (playerType == 0) {
                isPolyv = true;
            }
        }
        vidPlaySource = isPolyv ? videoSource : ccVideoSource;
        return new Object[]{vidPlaySource, isPolyv};
    }

    /**
     * 网络请求回调接口
     */
    public interface NetCallBack<T> {
        /**
         * 请求成功
         */
        void success(T groupViewBeans, int sum);

        /**
         * 请求失败
         */
        void failure(Exception e);
    }
}
