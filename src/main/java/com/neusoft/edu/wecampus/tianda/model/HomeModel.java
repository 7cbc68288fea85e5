/*
 * Builds the request strings for the home, service hall, mailbox, account and gate screens and
 * sends them to the server. Each request method assembles "method=NAME&KEY=value" pairs, passes
 * the whole string through DESCoderUtils.desEncode, and hands the encoded text to the matching
 * ApiService call via RetrofitUtil.composeToSubscribe, which binds it to the caller's observer and
 * lifecycle subject. These methods return nothing, so results reach the caller only through that
 * observer. The class keeps no fields, and one shared instance comes from the nested holder class.
 * Only downloadFile differs: it skips encoding and returns the Observable itself.
 */
package com.neusoft.edu.wecampus.tianda.model;

import com.ljy.devring.DevRing;
import com.neusoft.edu.wecampus.tianda.model.entity.AppAndAdListEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.AppVersionInfoEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.GetCodeEntity;
import com.neusoft.edu.wecampus.tianda.model.entity.IsGrayEntity;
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
import com.neusoft.edu.wecampus.tianda.model.net.ApiService;
import com.neusoft.edu.wecampus.tianda.model.net.HttpBaseObserver;
import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;
import com.neusoft.edu.wecampus.tianda.model.net.RetrofitUtil;
import com.neusoft.edu.wecampus.tianda.util.DESCoderUtils;
import com.neusoft.edu.wecampus.tianda.util.StringUtils;
import com.neusoft.edu.wecampus.tianda.util.log.LogUtil;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class HomeModel {

    /**
     * The JVM initializes SingletonHolder once, on the first call here, so every caller gets the
     * same instance even when calls race.
     */
    public static HomeModel getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * The holder is loaded only when getInstance first reads it, so the instance is built on first
     * use rather than when HomeModel loads.
     */
    private static class SingletonHolder {
        private static final HomeModel instance = new HomeModel();
    }


    /**
     * 通知公告首页一级目录
     *
     * @param idNumber
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getNoticeFirstList(String idNumber, HttpBaseObserver<NoticeMenuEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        // This request uses a lower-case id_number key, as do serviceType, unReadMsg,
        // subgroupTotalInfo and checkAuth, while most others use ID_NUMBER. Keep each method's key
        // spelling as it is. A null idNumber is concatenated as the text "null".
        String params = "method=noticeMenu&id_number=" + idNumber;

        LogUtil.e(params);
        String data = null;
        // 加密
        try {
            // If encoding throws, the composeToSubscribe call below is skipped and the stack trace
            // is printed. The subscriber then gets no event from this call. Every request method
            // here follows this pattern.
            data = DESCoderUtils.desEncode(params);
            LogUtil.e(data);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().noticeFirstCategory(data), subscriber,lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取通知公告列表数据-有一级菜单
     * UNID-- 校区
     * CONTENT_TYPE_ID --项目id
     * ID_NUMBER --身份证
     *
     * @param idNumber
     * @param idType
     * @param unid
     * @param source
     * @param pageNum
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getNoticeList(String idNumber, String idType, String unid, String source, int pageNum, String searchStr
            , HttpBaseObserver<NewsPagerEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Page size is fixed at 10 and only pageNum varies. Example: idNumber "A", unid "U",
        // idType "T", pageNum 2, empty source and searchStr give
        // "method=noticeList&ID_NUMBER=A&UNID=U&IDTYPE=T&pageNum=2&pageSize=10&mapping=getCampusDynamics".
        StringBuilder params = new StringBuilder();
        params.append("method=noticeList")
                .append("&ID_NUMBER=")
                .append(idNumber)
                .append("&UNID=")
                .append(unid)
                .append("&IDTYPE=")
                .append(idType)
                .append("&pageNum=")
                .append(pageNum)
                .append("&pageSize=")
                .append(10);

        // The source picks the server mapping. A non-empty source adds CONTENT_TYPE_ID and selects
        // getAllPimListByType. Otherwise getCampusDynamics is used with no content type.
        if (!StringUtils.isEmpty(source)) {
            params.append("&CONTENT_TYPE_ID=")
                    .append(source);
            params.append("&mapping=getAllPimListByType");
        } else {
            params.append("&mapping=getCampusDynamics");
        }
        // The title filter is sent only when there is search text, so an empty search lists the
        // whole page unfiltered.
        if (!StringUtils.isEmpty(searchStr)) {
            params.append("&PIM_TITLE=")
                    .append(searchStr);
        }

        // Logged under the "okhttp" tag before encoding, so the plain pairs appear next to the
        // HTTP log.
        LogUtil.e("okhttp", params.toString());

        // 加密
        try {
            data = DESCoderUtils.desEncode(params.toString());
            LogUtil.e("okhttp", data);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().noticeList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据usercode,查询用户服务列表
     *
     * @param idNumber         //用户编码
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getAllServiceTabList(String idNumber, HttpBaseObserver<ServiceTabAll[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Sends only the method name and the user's id_number. The server's reply fills the
        // ServiceTabAll array.
        String params = "method=serviceType" + "&id_number=" + idNumber;
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().allServiceTabList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 业务服务--设置常用服务
     *
     * @param appIds
     * @param userId
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void setMyCommon(String appIds, String userId, HttpBaseObserver<String> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // The userId argument goes under the ID_NUMBER key, the same key other methods fill from
        // idNumber.
        StringBuilder params = new StringBuilder();
        params.append("method=setMyCommon");
        params.append("&ID_NUMBER=")
                .append(userId);
        // When appIds is empty, the APP_IDS pair is left out entirely and the request carries only
        // ID_NUMBER.
        if (!StringUtils.isEmpty(appIds)) {
            params.append("&APP_IDS=");
            params.append(appIds);
        }
        LogUtil.e("okhttp", params.toString());
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().setMyCommon(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取常用服务应用的的网址链接---常用服务中用
     *
     * @param userId
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getCollecitonService(String userId, HttpBaseObserver<ServiceItemEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // getRecommendService and getHotLinkService share this "&TYPE=1&IS_MOBILE_APP=1" suffix
        // and the serviceItemList endpoint. The three differ only in the method name inside the
        // encoded string.
        String params = "method=getCommonBusinessAppsList"
                + "&ID_NUMBER=" + userId
                + "&TYPE=1&IS_MOBILE_APP=1";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().serviceItemList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取未读消息数
     *
     * @param userId
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void unReadMsg(String userId, HttpBaseObserver<UnreadCountEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // IS_READ=status_not is a fixed filter sent with every call; only the id_number varies.
        String params = "method=unReadMsg&IS_READ=status_not" + "&id_number=" + userId;
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().unReadMsg(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取-----推荐应用---
     */
    public void getRecommendService(String idNumber, HttpBaseObserver<ServiceItemEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Same endpoint and fixed suffix as getCollecitonService, with the method name
        // getRecommendAppsList.
        String params = "method=getRecommendAppsList"
                + "&ID_NUMBER=" + idNumber
                + "&TYPE=1&IS_MOBILE_APP=1";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().serviceItemList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 常用服务热链接接口
     */
    public void getHotLinkService(String idNumber, HttpBaseObserver<ServiceItemEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Same endpoint and suffix again, with the method name showHotLinkList.
        String params = "method=showHotLinkList"
                + "&ID_NUMBER=" + idNumber
                + "&TYPE=1&IS_MOBILE_APP=1";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().serviceItemList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页轮播图
     */
    public void getAdList(HttpBaseObserver<AppAndAdListEntity.AdListBean[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Carries no user data, so the encoded payload is identical on every call.
        String params = "method=getHomeCarousel";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getAdList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取服务大厅资源列表
     */
    public void getServiceHallTabList(String idNumber, HttpBaseObserver<ServiceHallTab[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // The request string is only the fixed method name; nothing from the arguments is added to
        // it.
        String params = "method=getFpData";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().serviceHallTabList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取推荐服务
     *
     * @param idNumber
     */
    public void getRecommendSvsList(String idNumber, HttpBaseObserver<ServiceHallEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Same shape as getMyFp and getDBSXList, a method name plus ID_NUMBER, but sent through
        // its own ApiService call.
        StringBuilder params = new StringBuilder();
        params.append("method=getRecommendSvsList")
                .append("&ID_NUMBER=")
                .append(idNumber);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getRecommendSvsList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取我的服务
     *
     * @param idNumber
     */
    public void getMyFp(String idNumber, HttpBaseObserver<ServiceHallEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Same shape as getRecommendSvsList, with the method name getMyFp and the getMyFp
        // endpoint.
        StringBuilder params = new StringBuilder();
        params.append("method=getMyFp")
                .append("&ID_NUMBER=")
                .append(idNumber);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getMyFp(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取不同类型的服务列表
     *
     * @param idNumber
     * @param resourceId
     *
     */
    public void getFpbyLx(String resourceId, String idNumber, HttpBaseObserver<ServiceHallEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        // The first parameter is resourceId, not idNumber, unlike the other methods. Check
        // argument order at call sites, since both are Strings.
        String data;
        StringBuilder params = new StringBuilder();
        // resource_id is lower-case while ID_NUMBER is upper-case in the same request. For
        // example, resourceId "R" and idNumber "A" give
        // "method=getFpbyLx&ID_NUMBER=A&resource_id=R".
        params.append("method=getFpbyLx")
                .append("&ID_NUMBER=")
                .append(idNumber)
                .append("&resource_id=")
                .append(resourceId);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getFpbyLx(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取待办事项
     *
     * @param idNumber
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getDBSXList(String idNumber, HttpBaseObserver<TodoInfoEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        params.append("method=getDBSXList")
                .append("&ID_NUMBER=")
                .append(idNumber);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getDBSXList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取知办事项
     *
     * @param idNumber
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getZBSXList(String idNumber, HttpBaseObserver<TodoInfoEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Identical to getDBSXList except for the method name and the ApiService call used.
        params.append("method=getZBSXList")
                .append("&ID_NUMBER=")
                .append(idNumber);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getZBSXList(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页获取邮箱-收件箱列表
     */
    public void getInboxHome(String idNumber, String userId, HttpBaseObserver<MessageEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Always asks for page 1 with 3 items and scope=1, a fixed preview for the home screen.
        // Idnumber "A" and userId "B" give
        // "method=getInboxHome&ID_NUMBER=A&USER_ID=B&pageNum=1&pageSize=3&scope=1".
        params.append("method=getInboxHome")
                .append("&ID_NUMBER=")
                .append(idNumber)
                .append("&USER_ID=")
                .append(userId)
                .append("&pageNum=")
                .append("1")
                .append("&pageSize=")
                .append("3")
                .append("&scope=")
                .append("1");

        // Logs the plain parameter string with the default tag before encoding.
        LogUtil.e(params.toString());
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getInboxHome(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 首页获取邮箱发件箱列表
     *
     * @param userId
     */
    public void getSendBoxHome(String idNumber, String userId, String unitId, HttpBaseObserver<MessageEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Same fixed first page of 3 as the inbox, but it adds UNIT_ID and sends no scope pair.
        params.append("method=getSendBoxHome")
                .append("&ID_NUMBER=")
                .append(idNumber)
                .append("&USER_ID=")
                .append(userId)
                .append("&UNIT_ID=")
                .append(unitId)
                .append("&pageNum=")
                .append("1")
                .append("&pageSize=")
                .append("3");

        LogUtil.e(params.toString());
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getSendBoxHome(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 首页获取邮箱草稿箱列表
     *
     * @param userId
     */
    public void getDraftHome(String idNumber, String userId, HttpBaseObserver<MessagePagerEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Also fixed at page 1, size 3. Unlike the inbox and send box, the result type is the
        // paged MessagePagerEntity rather than an array.
        params.append("method=getDraftHome")
                .append("&ID_NUMBER=")
                .append(idNumber)
                .append("&USER_ID=")
                .append(userId)
                .append("&pageNum=")
                .append("1")
                .append("&pageSize=")
                .append("3");

        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getDraftHome(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取APP  版本更新信息
     *
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getAppVersionInfo(HttpBaseObserver<AppVersionInfoEntity[]> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // A fixed string with type=1 and no user data, so every caller sends the same payload.
        String params = "method=getAppVersion&type=1";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getAppVersionInfo(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取个人中心 二维码信息
     *
     * @param userId
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getQRCodeInfo(String userId, HttpBaseObserver<String> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // The userId argument is sent under ID_NUMBER.
        String params = "method=getAccountQRcodeInfo" + "&ID_NUMBER=" + userId;
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getQRCodeInfo(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 修改密码--验证密码是否错误
     *
     * @param userId
     * @param pwd
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getIsPwdError(String userId, String pwd, HttpBaseObserver<Boolean> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // The password text is placed in the string as given and encoded only as part of the whole
        // string. LoginModel.login, by contrast, encodes the password on its own first.
        String params = "method=checkPwd&ID_NUMBER=" + userId + "&USER_PWD=" + pwd;
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getIsPwdError(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 查询灰度版本
     */
    public void getIsGrayInfo(HttpBaseObserver<IsGrayEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // Only the method name is sent; the IsGrayEntity reply is decided by the server alone.
        String params = "method=isGray";
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getIsGrayInfo(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取分组汇总信息
     */
    public void getSubgroupTotalInfo(String userId, HttpBaseObserver<SubgroupEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // userId is sent under the lower-case id_number key.
        String params = "method=subgroupTotalInfo&id_number=" + userId;
        try {
            data = DESCoderUtils.desEncode(params);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getSubgroupTotalInfo(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送修改手机验证码
     *
     * @param userId     用户编码
     * @param phone      手机号
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void sendMobileCode(String userId, String phone, HttpBaseObserver<GetCodeEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // MSGC_TITLE is fixed, non-ASCII text placed in the string before encoding, so it reaches
        // the server only in encoded form.
        params.append("method=sendMobileCode")
                .append("&ID_NUMBER=")
                .append(userId)
                .append("&PHONE_NUMBER=")
                .append(phone)
                .append("&MSGC_TITLE=")
                .append("修改手机号手机验证码");
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendMobileCode(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送修改邮箱验证码
     *
     * @param userId     用户编码
     * @param email      邮箱
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void sendEmailCode(String userId, String email, HttpBaseObserver<GetCodeEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Mirrors sendMobileCode, with EMAIL in place of PHONE_NUMBER and its own fixed title.
        params.append("method=sendEmailCode")
                .append("&ID_NUMBER=")
                .append(userId)
                .append("&EMAIL=")
                .append(email)
                .append("&MSGC_TITLE=")
                .append("修改邮箱验证码");
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().sendEmailCode(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改手机号
     *
     * @param userId           用户编号
     * @param phone            手机号
     * @param code             验证码
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void updateMobile(String userId, String phone, String code, HttpBaseObserver<GetCodeEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Sends the phone number together with the code the user received, so the server can match
        // them in one request.
        params.append("method=updateMobile")
                .append("&ID_NUMBER=")
                .append(userId)
                .append("&PHONE_NUMBER=")
                .append(phone)
                .append("&CODE=")
                .append(code);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().updateMobile(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改邮箱
     *
     * @param userId           用户编码
     * @param email            有效邮箱
     * @param code             验证码
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void updateEmail(String userId, String email, String code, HttpBaseObserver<GetCodeEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        StringBuilder params = new StringBuilder();
        // Mirrors updateMobile, with EMAIL in place of PHONE_NUMBER.
        params.append("method=updateEmail")
                .append("&ID_NUMBER=")
                .append(userId)
                .append("&EMAIL=")
                .append(email)
                .append("&CODE=")
                .append(code);
        try {
            data = DESCoderUtils.desEncode(params.toString());
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().updateEmail(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取门禁权限
     *
     * @param subscriber
     * @param lifeCycleSubject
     */
    public void getSchoolGateStateNeu(String userId, HttpBaseObserver<SchoolGateEntity> subscriber, PublishSubject<LifeCycleEvent> lifeCycleSubject) {
        String data;
        // userId goes under the lower-case id_number key, and only the encoded string is logged.
        String params = "method=checkAuth&id_number=" + userId;
        try {
            data = DESCoderUtils.desEncode(params);
            // Logs the encoded payload, not the plain pairs.
            LogUtil.e(data);
            RetrofitUtil.composeToSubscribe(RetrofitUtil.getApiService().getSchoolGateStateNeu(data), subscriber, lifeCycleSubject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 下载文件
     *
     * @param url 文件地址
     */
    public Observable downloadFile(String url) {
        // Unlike the other methods, this skips DES encoding and RetrofitUtil and gets ApiService
        // from DevRing.httpManager(). It returns the raw Observable with no observer or lifecycle
        // subject attached, so the caller must subscribe and dispose of it.
        return DevRing.httpManager().getService(ApiService.class).downloadFile(url);
    }


}
