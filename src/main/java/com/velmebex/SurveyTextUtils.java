package com.velmebex;

public class SurveyTextUtils {
    public static String SurveyTextTitle(){
        String modeStr = null;
        if(VelmeBex.lans.equals("zh-CN") || VelmeBex.lans.equals("zh-TW")){
            modeStr = "是否退出?";
        }else if(VelmeBex.lans.equals("th-TH")){
            modeStr = "ยืนยันออกหรือไม่?";
        }
        return modeStr;
    }

    public static String SurveyTextPositive(){
        String modeStr = null;
        if(VelmeBex.lans.equals("zh-CN") || VelmeBex.lans.equals("zh-TW")){
            modeStr = "是";
        }else if(VelmeBex.lans.equals("th-TH")){
            modeStr = "ใช่";
        }
        return modeStr;
    }

    public static String SurveyTextNegative(){
        String modeStr = null;
        if(VelmeBex.lans.equals("zh-CN") || VelmeBex.lans.equals("zh-TW")){
            modeStr = "否";
        }else if(VelmeBex.lans.equals("th-TH")){
            modeStr = "ไม่";
        }
        return modeStr;
    }

}
