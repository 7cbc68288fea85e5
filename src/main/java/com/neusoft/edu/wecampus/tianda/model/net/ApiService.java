/*
 * Declares the Retrofit endpoints of the app's network layer. Most of them return an RxJava
 * Observable of HttpResult, which the observers in this package unwrap into success data or an
 * error code. Nearly all business calls share two GET templates, /tp_up/up/mobile/ifs/{param} and
 * /tp_up/up/weChat/ifs/{param}. The param string the caller builds therefore selects the server
 * operation, while each method's declared return type selects how the reply payload is parsed.
 * Token refresh is a form POST that returns a Call, which can be run with execute() or enqueue()
 * outside RxJava. Files go up as multipart bodies and come down through a @Streaming GET whose
 * @Url replaces the base URL, so the body is read as a stream instead of being buffered whole.
 */
package com.neusoft.edu.wecampus.tianda.model.net;

import com.neusoft.edu.wecampus.tianda.model.entity.AppAndAdListEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.AppVersionInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.GetCodeEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.IsGrayEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.LoginEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.MessageEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.MessagePagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NewsPagerEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.NoticeMenuEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.SchoolGateEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceHallTab;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceItemEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.ServiceTabAll;
import com.neusoft.edu.wecampus.tianda.model.entity.SubgroupEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.TodoInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.UnreadCountEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.res.HttpBaseResult;
import com.neusoft.edu.wecampus.tianda.model.entity.res.HttpResult;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * @className: ApiService
 * @description: API的service
 */
public interface ApiService {

    // 测试
    @FormUrlEncoded
    @POST("请求地址")
    Observable<HttpResult> getInfo(@FieldMap Map<String,String> map);

    @FormUrlEncoded
    @POST("请求地址")
    Observable<HttpResult> getInfo(@Field("token") String token,@Field("id") int typeId);

    // 需要补全请求地址
    @GET("")
    Observable<HttpResult> getPlayingMovie(@QueryMap Map<String, String> urlParams);

    //刷新token
    @FormUrlEncoded
    @POST("/sems-authc/oauth2/token")
    Call<HttpBaseResult<LoginEntity>> refreshToken(@Field("grant_type") String grantType,
                                                   @Field("client_id") String clientId,
                                                   @Field("client_secret") String clientSecret,
                                                   @Field("refresh_token") String refresh_token);

    //--------------------------------------------------------------------------------------------

    //登录
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<Object>> login(@Path("param") String param);

    // 请求是否显示错误页面
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<Boolean>> getIsPwdError(@Path("param") String param);

    // 请求二维码内容
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<String>> getQRCodeInfo(@Path("param") String param);

    //获取app广告图
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<AppAndAdListEntity.AdListBean[]>> getAdList(@Path("param") String param);

    //获取app版本信息
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<AppVersionInfoEntity[]>> getAppVersionInfo(@Path("param") String param);

    //获取所有服务分类
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<ServiceTabAll[]>> allServiceTabList(@Path("param") String param);

    //获取服务大厅分类
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<ServiceHallTab[]>> serviceHallTabList(@Path("param") String param);

    //通知公告一级分类目录
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<NoticeMenuEntity[]>> noticeFirstCategory(@Path("param") String param);

    //通知公告数据
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<NewsPagerEntity>> noticeList(@Path("param") String param);

    //服务类型
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<ServiceItemEntity[]>> serviceItemList(@Path("param") String param);

    //-------------------------------------------------------------------------------------
    //全部扶贫信息
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<ServiceHallEntity[]>> getFpbyLx(@Path("param") String param);

    //我的扶贫信息
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<ServiceHallEntity[]>> getMyFp(@Path("param") String param);

    //设置常用信息
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<String>> setMyCommon(@Path("param") String param);

    //推荐服务
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<ServiceHallEntity[]>> getRecommendSvsList(@Path("param") String param);

    //待办事宜
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<TodoInfoEntity[]>> getDBSXList(@Path("param") String param);

    //在办事宜
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<TodoInfoEntity[]>> getZBSXList(@Path("param") String param);

    //获取校门状态
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<SchoolGateEntity>> getSchoolGateStateNeu(@Path("param") String param);

    //获取是否显示灰度发布
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<IsGrayEntity>> getIsGrayInfo(@Path("param") String param);

    //获取子团总数
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<SubgroupEntity>> getSubgroupTotalInfo(@Path("param") String param);

    //获取手机或者邮箱验证码

    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<GetCodeEntity>> sendMobileCode(@Path("param") String param);
    /**
     * Uses the same template and GetCodeEntity reply as sendMobileCode, so the two differ only in
     * the param string. Whether the code goes by email or by phone depends entirely on what the
     * caller puts there.
     */
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<GetCodeEntity>> sendEmailCode(@Path("param") String param);
    //更换绑定的手机和邮箱
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<GetCodeEntity>> updateMobile(@Path("param") String param);
    @GET("/tp_up/up/mobile/ifs/{param}")
    Observable<HttpResult<GetCodeEntity>> updateEmail(@Path("param") String param);

    //获取未读消息的信息
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<UnreadCountEntity>> unReadMsg(@Path("param") String param);

    /**
     * The sent-box and inbox lists both parse the payload as a MessageEntity array, and only the
     * param string tells the server which box to return.
     */
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<MessageEntity[]>> getSendBoxHome(@Path("param") String param);

    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<MessageEntity[]>> getInboxHome(@Path("param") String param);

    /**
     * Unlike the two message boxes above, drafts come back as a single MessagePagerEntity rather
     * than an array, so code that shows all three boxes has to read drafts through that entity.
     */
    @GET("/tp_up/up/weChat/ifs/{param}")
    Observable<HttpResult<MessagePagerEntity>> getDraftHome(@Path("param") String param);
    //--------------------------------------------------------------------------------------------

    //上传文件和参数
    @Multipart
    @POST("请求地址")
    Observable<HttpResult> upLoadTextsAndFiles(@QueryMap Map<String,String> map, @PartMap Map<String,RequestBody> filemap);

    /**
     * Retrofit writes the part header as form-data; name="...", so the escaped quotes in this part
     * name close the name at fileKey and append filename="test.png". Every file sent through here
     * carries that filename, whatever it really is. As in the map version above, the text values
     * travel as URL query parameters, not as multipart parts.
     */
    @Multipart
    @POST("请求地址")
    Observable<HttpResult> upLoadTextAndFile(@Query("textKey")String keyName, @Part("fileKey\"; filename=\"test.png")RequestBody file);

    //下载文件
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

}
