/*
 * Holds one user's profile record as a flat, mutable bean, with a result and msg pair alongside
 * contact, identity, organisation, avatar, login and audit fields. Every field is private, has a
 * getter that returns it and has a setter that replaces it. No accessor validates, converts or
 * derives anything, so the object holds exactly what callers last put in. All fields are String
 * except BEGIN_TIME and END_TIME, which are boxed Long. A new instance from the implicit
 * no-argument constructor has every field null, the fields do not depend on one another, and the
 * order of setter calls does not matter because the last write to a field wins.
 */
package com.neusoft.edu.wecampus.tianda.model.entity;

/**
 * 个人信息
 */
public class UserInfoEntity {

    /**
     * result and msg are the only lower-case fields, so their accessors are getResult and setMsg,
     * while the upper-case fields keep their spelling in accessor names such as getQQ_ID; code
     * that looks up properties by name must match each spelling exactly.
     */
    private String result;
    public String getResult() {
        return result;
    }
    /**
     * A plain assignment: null, an empty string or untrimmed text is stored as given. Since equals
     * and hashCode are not overridden, two instances with identical field values are still unequal
     * and hash differently.
     */
    public void setResult(String result) {
        this.result = result;
    }

    /**
     * No field is volatile and no accessor synchronizes, so if one instance is filled on one
     * thread and read on another, the handoff itself must publish the writes.
     */
    private String msg;
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * QQ_ID and QQ_OPEN_ID further down are two separate fields; setting one never fills or clears
     * the other, and the same holds for WECHAT_ID, WECHAT_OPEN_ID and WECHAT_USER_ID.
     */
    private String QQ_ID;
    public String getQQ_ID() {
        return QQ_ID;
    }
    public void setQQ_ID(String value) {
        this.QQ_ID = value;
    }

    private String USER_LEIBIE;
    public String getUSER_LEIBIE() {
        return USER_LEIBIE;
    }
    public void setUSER_LEIBIE(String value) {
        this.USER_LEIBIE = value;
    }

    /**
     * Every IS_ field is a String, not a boolean, so any text is accepted and an unset flag reads
     * as null rather than false; callers must compare string values and handle null themselves.
     */
    private String IS_LOGIN_REMIND;
    public String getIS_LOGIN_REMIND() {
        return IS_LOGIN_REMIND;
    }
    public void setIS_LOGIN_REMIND(String value) {
        this.IS_LOGIN_REMIND = value;
    }

    private String RESOURCE_ID;
    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }
    public void setRESOURCE_ID(String value) {
        this.RESOURCE_ID = value;
    }

    private String USER_SEX;
    public String getUSER_SEX() {
        return USER_SEX;
    }
    public void setUSER_SEX(String value) {
        this.USER_SEX = value;
    }

    private String CREATE_USER;
    public String getCREATE_USER() {
        return CREATE_USER;
    }
    public void setCREATE_USER(String value) {
        this.CREATE_USER = value;
    }

    private String IS_IP_VISIT;
    public String getIS_IP_VISIT() {
        return IS_IP_VISIT;
    }
    public void setIS_IP_VISIT(String value) {
        this.IS_IP_VISIT = value;
    }

    private String WORKING_PLACE;
    public String getWORKING_PLACE() {
        return WORKING_PLACE;
    }
    public void setWORKING_PLACE(String value) {
        this.WORKING_PLACE = value;
    }

    /**
     * CARD_AVATAR_S and CARD_AVATAR are stored independently; setting one leaves the other at
     * whatever it held, so no size variant is produced from the other here.
     */
    private String CARD_AVATAR_S;
    public String getCARD_AVATAR_S() {
        return CARD_AVATAR_S;
    }
    public void setCARD_AVATAR_S(String value) {
        this.CARD_AVATAR_S = value;
    }

    private String IS_MAIN;
    public String getIS_MAIN() {
        return IS_MAIN;
    }
    public void setIS_MAIN(String value) {
        this.IS_MAIN = value;
    }

    /**
     * IS_ACTIVE and IS_DEL are unrelated strings, and nothing here prevents any combination of the
     * two values from being stored together.
     */
    private String IS_ACTIVE;
    public String getIS_ACTIVE() {
        return IS_ACTIVE;
    }
    public void setIS_ACTIVE(String value) {
        this.IS_ACTIVE = value;
    }

    private String EMAIL;
    public String getEMAIL() {
        return EMAIL;
    }
    public void setEMAIL(String value) {
        this.EMAIL = value;
    }

    private String CODENAME;
    public String getCODENAME() {
        return CODENAME;
    }
    public void setCODENAME(String value) {
        this.CODENAME = value;
    }

    private String NATION;
    public String getNATION() {
        return NATION;
    }
    public void setNATION(String value) {
        this.NATION = value;
    }

    private String POSITIONS;
    public String getPOSITIONS() {
        return POSITIONS;
    }
    public void setPOSITIONS(String value) {
        this.POSITIONS = value;
    }

    /**
     * END_TIME is a boxed Long and starts as null, so `long end = info.getEND_TIME();` on a fresh
     * instance throws NullPointerException during auto-unboxing; test for null before converting.
     */
    private Long END_TIME;
    public Long getEND_TIME() {
        return END_TIME;
    }
    /**
     * Any Long, including null or a value earlier than BEGIN_TIME, is stored unchecked; with
     * BEGIN_TIME set to 200 and END_TIME set to 100, both values are kept as written.
     */
    public void setEND_TIME(Long value) {
        this.END_TIME = value;
    }

    private String IS_HMT;
    public String getIS_HMT() {
        return IS_HMT;
    }
    public void setIS_HMT(String value) {
        this.IS_HMT = value;
    }

    private String DINGTALK_ID;
    public String getDINGTALK_ID() {
        return DINGTALK_ID;
    }
    public void setDINGTALK_ID(String value) {
        this.DINGTALK_ID = value;
    }

    private String MAJOR_NAME;
    public String getMAJOR_NAME() {
        return MAJOR_NAME;
    }
    public void setMAJOR_NAME(String value) {
        this.MAJOR_NAME = value;
    }

    private String REG_OP_STEP;
    public String getREG_OP_STEP() {
        return REG_OP_STEP;
    }
    public void setREG_OP_STEP(String value) {
        this.REG_OP_STEP = value;
    }

    private String NATIVE_PLACE;
    public String getNATIVE_PLACE() {
        return NATIVE_PLACE;
    }
    public void setNATIVE_PLACE(String value) {
        this.NATIVE_PLACE = value;
    }

    private String IS_DIRECTLY;
    public String getIS_DIRECTLY() {
        return IS_DIRECTLY;
    }
    public void setIS_DIRECTLY(String value) {
        this.IS_DIRECTLY = value;
    }

    /**
     * FAMILY_NAME, GIVEN_NAME and USER_NAME are three independent fields, so updating the two name
     * parts does not rebuild USER_NAME, and the reverse is also true.
     */
    private String FAMILY_NAME;
    public String getFAMILY_NAME() {
        return FAMILY_NAME;
    }
    public void setFAMILY_NAME(String value) {
        this.FAMILY_NAME = value;
    }

    private String WECHAT_ID;
    public String getWECHAT_ID() {
        return WECHAT_ID;
    }
    public void setWECHAT_ID(String value) {
        this.WECHAT_ID = value;
    }

    private String IS_DEL;
    public String getIS_DEL() {
        return IS_DEL;
    }
    public void setIS_DEL(String value) {
        this.IS_DEL = value;
    }

    private String CARD_AVATAR;
    public String getCARD_AVATAR() {
        return CARD_AVATAR;
    }
    public void setCARD_AVATAR(String value) {
        this.CARD_AVATAR = value;
    }

    /**
     * OP_TIME, CREATE_TIME, MODIFY_TIME and UPDATE_TIME are plain strings that are never parsed,
     * so their format is whatever the writer supplied and comparisons are textual unless the
     * caller converts them.
     */
    private String OP_TIME;
    public String getOP_TIME() {
        return OP_TIME;
    }
    public void setOP_TIME(String value) {
        this.OP_TIME = value;
    }

    private String BELONG_CLASS;
    public String getBELONG_CLASS() {
        return BELONG_CLASS;
    }
    public void setBELONG_CLASS(String value) {
        this.BELONG_CLASS = value;
    }

    private String CREATE_TIME;
    public String getCREATE_TIME() {
        return CREATE_TIME;
    }
    public void setCREATE_TIME(String value) {
        this.CREATE_TIME = value;
    }

    private String OP_USER;
    public String getOP_USER() {
        return OP_USER;
    }
    public void setOP_USER(String value) {
        this.OP_USER = value;
    }

    /**
     * USER_NAME_PINYIN and USER_NAME_PINYIN_FL are stored as given, not computed from USER_NAME,
     * so changing the name leaves both stale until they are set again.
     */
    private String USER_NAME_PINYIN;
    public String getUSER_NAME_PINYIN() {
        return USER_NAME_PINYIN;
    }
    public void setUSER_NAME_PINYIN(String value) {
        this.USER_NAME_PINYIN = value;
    }

    private String USER_NAME_PINYIN_FL;
    public String getUSER_NAME_PINYIN_FL() {
        return USER_NAME_PINYIN_FL;
    }
    public void setUSER_NAME_PINYIN_FL(String value) {
        this.USER_NAME_PINYIN_FL = value;
    }

    private String OFFICE_PHONE;
    public String getOFFICE_PHONE() {
        return OFFICE_PHONE;
    }
    public void setOFFICE_PHONE(String value) {
        this.OFFICE_PHONE = value;
    }

    private String BIRTHDAY;
    public String getBIRTHDAY() {
        return BIRTHDAY;
    }
    public void setBIRTHDAY(String value) {
        this.BIRTHDAY = value;
    }

    /**
     * LOGIN_BEGIN_TIME and LOGIN_END_TIME are Strings, unlike the Long BEGIN_TIME and END_TIME;
     * comparing numeric text directly puts "10" before "9" because the first characters decide, so
     * convert before ordering.
     */
    private String LOGIN_BEGIN_TIME;
    public String getLOGIN_BEGIN_TIME() {
        return LOGIN_BEGIN_TIME;
    }
    public void setLOGIN_BEGIN_TIME(String value) {
        this.LOGIN_BEGIN_TIME = value;
    }

    private String WORKING_CONDITION;
    public String getWORKING_CONDITION() {
        return WORKING_CONDITION;
    }
    public void setWORKING_CONDITION(String value) {
        this.WORKING_CONDITION = value;
    }

    private String LANGUAGE;
    public String getLANGUAGE() {
        return LANGUAGE;
    }
    public void setLANGUAGE(String value) {
        this.LANGUAGE = value;
    }

    private String TELEPHONE;
    public String getTELEPHONE() {
        return TELEPHONE;
    }
    public void setTELEPHONE(String value) {
        this.TELEPHONE = value;
    }

    private String GIVEN_NAME;
    public String getGIVEN_NAME() {
        return GIVEN_NAME;
    }
    public void setGIVEN_NAME(String value) {
        this.GIVEN_NAME = value;
    }

    private String UNIT_ORDER_ID;
    public String getUNIT_ORDER_ID() {
        return UNIT_ORDER_ID;
    }
    public void setUNIT_ORDER_ID(String value) {
        this.UNIT_ORDER_ID = value;
    }

    /**
     * ID_NUMBER_ENCRYPT and ID_NUMBER are filled separately; this class neither derives one from
     * the other nor keeps them consistent, so a caller setting one must set the other if both are
     * meant to match.
     */
    private String ID_NUMBER_ENCRYPT;
    public String getID_NUMBER_ENCRYPT() {
        return ID_NUMBER_ENCRYPT;
    }
    public void setID_NUMBER_ENCRYPT(String value) {
        this.ID_NUMBER_ENCRYPT = value;
    }

    private String USER_ORIGIN;
    public String getUSER_ORIGIN() {
        return USER_ORIGIN;
    }
    public void setUSER_ORIGIN(String value) {
        this.USER_ORIGIN = value;
    }

    private String POSITIONALTITLES;
    public String getPOSITIONALTITLES() {
        return POSITIONALTITLES;
    }
    public void setPOSITIONALTITLES(String value) {
        this.POSITIONALTITLES = value;
    }

    private String DD_OPEN_ID;
    public String getDD_OPEN_ID() {
        return DD_OPEN_ID;
    }
    public void setDD_OPEN_ID(String value) {
        this.DD_OPEN_ID = value;
    }

    /**
     * UNIT_UID, UNIT_NAME, UNIT_NAME_ABBR and UNIT_ORDER_ID are independent strings, so a change
     * of unit needs every one of them updated to stay consistent.
     */
    private String UNIT_UID;
    public String getUNIT_UID() {
        return UNIT_UID;
    }
    public void setUNIT_UID(String value) {
        this.UNIT_UID = value;
    }

    private String NICKNAME;
    public String getNICKNAME() {
        return NICKNAME;
    }
    public void setNICKNAME(String value) {
        this.NICKNAME = value;
    }

    /**
     * AVATAR_S_ID, AVATAR_M_ID, AVATAR_L_ID and AVATAR_P_ID are four separate strings; any subset
     * may be null, and nothing falls back from one to another.
     */
    private String AVATAR_M_ID;
    public String getAVATAR_M_ID() {
        return AVATAR_M_ID;
    }
    public void setAVATAR_M_ID(String value) {
        this.AVATAR_M_ID = value;
    }

    private String OFFICE_PLACE;
    public String getOFFICE_PLACE() {
        return OFFICE_PLACE;
    }
    public void setOFFICE_PLACE(String value) {
        this.OFFICE_PLACE = value;
    }

    /**
     * BEGIN_TIME is boxed like END_TIME and has the same null rule: unboxing an unset value throws
     * NullPointerException, so use the wrapper or check first.
     */
    private Long BEGIN_TIME;
    public Long getBEGIN_TIME() {
        return BEGIN_TIME;
    }
    /**
     * No comparison with END_TIME happens here, so setting BEGIN_TIME alone leaves END_TIME as it
     * was, even if it is null.
     */
    public void setBEGIN_TIME(Long value) {
        this.BEGIN_TIME = value;
    }

    private String IS_OPEN_YUNFILE;
    public String getIS_OPEN_YUNFILE() {
        return IS_OPEN_YUNFILE;
    }
    public void setIS_OPEN_YUNFILE(String value) {
        this.IS_OPEN_YUNFILE = value;
    }

    private String USER_TYPE;
    public String getUSER_TYPE() {
        return USER_TYPE;
    }
    public void setUSER_TYPE(String value) {
        this.USER_TYPE = value;
    }

    private String PERM_IP_VISIT;
    public String getPERM_IP_VISIT() {
        return PERM_IP_VISIT;
    }
    public void setPERM_IP_VISIT(String value) {
        this.PERM_IP_VISIT = value;
    }

    private String WECHAT_OPEN_ID;
    public String getWECHAT_OPEN_ID() {
        return WECHAT_OPEN_ID;
    }
    public void setWECHAT_OPEN_ID(String value) {
        this.WECHAT_OPEN_ID = value;
    }

    private String MODIFY_USER;
    public String getMODIFY_USER() {
        return MODIFY_USER;
    }
    public void setMODIFY_USER(String value) {
        this.MODIFY_USER = value;
    }

    private String OP_USER_NAME;
    public String getOP_USER_NAME() {
        return OP_USER_NAME;
    }
    public void setOP_USER_NAME(String value) {
        this.OP_USER_NAME = value;
    }

    private String MODIFY_TIME;
    public String getMODIFY_TIME() {
        return MODIFY_TIME;
    }
    public void setMODIFY_TIME(String value) {
        this.MODIFY_TIME = value;
    }

    /**
     * ID_NUMBER is returned as the same String reference that was set; Strings are immutable, so
     * handing it out cannot alter the stored value.
     */
    private String ID_NUMBER;
    public String getID_NUMBER() {
        return ID_NUMBER;
    }
    public void setID_NUMBER(String value) {
        this.ID_NUMBER = value;
    }

    private String IS_UPD_PWD;
    public String getIS_UPD_PWD() {
        return IS_UPD_PWD;
    }
    public void setIS_UPD_PWD(String value) {
        this.IS_UPD_PWD = value;
    }

    private String IS_OPEN_VPN;
    public String getIS_OPEN_VPN() {
        return IS_OPEN_VPN;
    }
    public void setIS_OPEN_VPN(String value) {
        this.IS_OPEN_VPN = value;
    }

    private String USER_FIRST_LOGIN;
    public String getUSER_FIRST_LOGIN() {
        return USER_FIRST_LOGIN;
    }
    public void setUSER_FIRST_LOGIN(String value) {
        this.USER_FIRST_LOGIN = value;
    }

    private String WECHAT_USER_ID;
    public String getWECHAT_USER_ID() {
        return WECHAT_USER_ID;
    }
    public void setWECHAT_USER_ID(String value) {
        this.WECHAT_USER_ID = value;
    }

    /**
     * CARD_TYPE, CARD_ID and ID_TYPE are all free text with no check tying a type to its number.
     */
    private String CARD_TYPE;
    public String getCARD_TYPE() {
        return CARD_TYPE;
    }
    public void setCARD_TYPE(String value) {
        this.CARD_TYPE = value;
    }

    private String STYLE_TEMPLATE_ID;
    public String getSTYLE_TEMPLATE_ID() {
        return STYLE_TEMPLATE_ID;
    }
    public void setSTYLE_TEMPLATE_ID(String value) {
        this.STYLE_TEMPLATE_ID = value;
    }

    private String BELONG_GRADE;
    public String getBELONG_GRADE() {
        return BELONG_GRADE;
    }
    public void setBELONG_GRADE(String value) {
        this.BELONG_GRADE = value;
    }

    private String ID_TYPE;
    public String getID_TYPE() {
        return ID_TYPE;
    }
    public void setID_TYPE(String value) {
        this.ID_TYPE = value;
    }

    /**
     * Any text, or null, is accepted here; nothing checks that it comes after LOGIN_BEGIN_TIME.
     */
    private String LOGIN_END_TIME;
    public String getLOGIN_END_TIME() {
        return LOGIN_END_TIME;
    }
    public void setLOGIN_END_TIME(String value) {
        this.LOGIN_END_TIME = value;
    }

    private String PASSPORT_IMG;
    public String getPASSPORT_IMG() {
        return PASSPORT_IMG;
    }
    public void setPASSPORT_IMG(String value) {
        this.PASSPORT_IMG = value;
    }

    private String QUESTION;
    public String getQUESTION() {
        return QUESTION;
    }
    public void setQUESTION(String value) {
        this.QUESTION = value;
    }

    private String AVATAR_P_ID;
    public String getAVATAR_P_ID() {
        return AVATAR_P_ID;
    }
    public void setAVATAR_P_ID(String value) {
        this.AVATAR_P_ID = value;
    }

    private String AVATAR_L_ID;
    public String getAVATAR_L_ID() {
        return AVATAR_L_ID;
    }
    public void setAVATAR_L_ID(String value) {
        this.AVATAR_L_ID = value;
    }

    private String SNO;
    public String getSNO() {
        return SNO;
    }
    public void setSNO(String value) {
        this.SNO = value;
    }

    private String UNIT_NAME;
    public String getUNIT_NAME() {
        return UNIT_NAME;
    }
    public void setUNIT_NAME(String value) {
        this.UNIT_NAME = value;
    }

    private String BELONG_SERVICE;
    public String getBELONG_SERVICE() {
        return BELONG_SERVICE;
    }
    public void setBELONG_SERVICE(String value) {
        this.BELONG_SERVICE = value;
    }

    private String APP_ID;
    public String getAPP_ID() {
        return APP_ID;
    }
    public void setAPP_ID(String value) {
        this.APP_ID = value;
    }

    private String ANSWER;
    public String getANSWER() {
        return ANSWER;
    }
    public void setANSWER(String value) {
        this.ANSWER = value;
    }

    private String QQ_OPEN_ID;
    public String getQQ_OPEN_ID() {
        return QQ_OPEN_ID;
    }
    public void setQQ_OPEN_ID(String value) {
        this.QQ_OPEN_ID = value;
    }

    /**
     * MAIN_NUMBER, MOBILE, MOBILE_SHORT_NUMBER, TELEPHONE and OFFICE_PHONE are separate fields,
     * and none is copied into another.
     */
    private String MAIN_NUMBER;
    public String getMAIN_NUMBER() {
        return MAIN_NUMBER;
    }
    public void setMAIN_NUMBER(String value) {
        this.MAIN_NUMBER = value;
    }

    private String IS_LOGIN_QQ;
    public String getIS_LOGIN_QQ() {
        return IS_LOGIN_QQ;
    }
    public void setIS_LOGIN_QQ(String value) {
        this.IS_LOGIN_QQ = value;
    }

    private String AVATAR_S_ID;
    public String getAVATAR_S_ID() {
        return AVATAR_S_ID;
    }
    public void setAVATAR_S_ID(String value) {
        this.AVATAR_S_ID = value;
    }

    private String USER_ALIAS;
    public String getUSER_ALIAS() {
        return USER_ALIAS;
    }
    public void setUSER_ALIAS(String value) {
        this.USER_ALIAS = value;
    }

    private String USER_UID;
    public String getUSER_UID() {
        return USER_UID;
    }
    public void setUSER_UID(String value) {
        this.USER_UID = value;
    }

    private String USER_NAME;
    public String getUSER_NAME() {
        return USER_NAME;
    }
    public void setUSER_NAME(String value) {
        this.USER_NAME = value;
    }

    private String UPDATE_TIME;
    public String getUPDATE_TIME() {
        return UPDATE_TIME;
    }
    public void setUPDATE_TIME(String value) {
        this.UPDATE_TIME = value;
    }

    /**
     * BELONG_LEVEL2_UID and BELONG_LEVEL2_NAME form a pair by name only; the code never checks
     * that they refer to the same entry.
     */
    private String BELONG_LEVEL2_UID;
    public String getBELONG_LEVEL2_UID() {
        return BELONG_LEVEL2_UID;
    }
    public void setBELONG_LEVEL2_UID(String value) {
        this.BELONG_LEVEL2_UID = value;
    }

    private String BELONG_LEVEL2_NAME;
    public String getBELONG_LEVEL2_NAME() {
        return BELONG_LEVEL2_NAME;
    }
    public void setBELONG_LEVEL2_NAME(String value) {
        this.BELONG_LEVEL2_NAME = value;
    }

    private String IS_LOGIN_APP;
    public String getIS_LOGIN_APP() {
        return IS_LOGIN_APP;
    }
    public void setIS_LOGIN_APP(String value) {
        this.IS_LOGIN_APP = value;
    }

    /**
     * MAJOR_ID and MAJOR_NAME, like BELONG_CLASS and BELONG_GRADE, are independent strings, so an
     * id may be set without a name and the reverse.
     */
    private String MAJOR_ID;
    public String getMAJOR_ID() {
        return MAJOR_ID;
    }
    public void setMAJOR_ID(String value) {
        this.MAJOR_ID = value;
    }

    private String MOBILE_SHORT_NUMBER;
    public String getMOBILE_SHORT_NUMBER() {
        return MOBILE_SHORT_NUMBER;
    }
    public void setMOBILE_SHORT_NUMBER(String value) {
        this.MOBILE_SHORT_NUMBER = value;
    }

    private String CARD_ID;
    public String getCARD_ID() {
        return CARD_ID;
    }
    public void setCARD_ID(String value) {
        this.CARD_ID = value;
    }

    /**
     * USER_PWD holds exactly the string passed to the setter; this class applies no hashing or
     * masking, so the value the getter returns is the value that was stored.
     */
    private String USER_PWD;
    public String getUSER_PWD() {
        return USER_PWD;
    }
    public void setUSER_PWD(String value) {
        this.USER_PWD = value;
    }

    /**
     * MOBILE and MOBILE_SHORT_NUMBER do not depend on each other; setting one leaves the other as
     * it was, including null.
     */
    private String MOBILE;
    public String getMOBILE() {
        return MOBILE;
    }
    public void setMOBILE(String value) {
        this.MOBILE = value;
    }

    /**
     * UNIT_NAME_ABBR is not shortened from UNIT_NAME by this class; it stays null until it is set
     * explicitly.
     */
    private String UNIT_NAME_ABBR;
    public String getUNIT_NAME_ABBR() {
        return UNIT_NAME_ABBR;
    }
    public void setUNIT_NAME_ABBR(String value) {
        this.UNIT_NAME_ABBR = value;
    }

}
