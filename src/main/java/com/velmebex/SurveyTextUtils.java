/*
 * Supplies the exit-confirmation dialog texts: Thai when VelmeBex.lans is "th-TH", Chinese
 * otherwise. lans must already be set by VelmeBex.surveyinit or surveywebview, because calling
 * equals on a null lans throws.
 */
package com.velmebex;

public class SurveyTextUtils {
    public static String SurveyTextTitle(){
        String modeStr = null;
        if(!VelmeBex.lans.equals("th-TH")){
            modeStr = "是否退出?";
        }else{
            modeStr = "ยืนยันออกหรือไม่?";
        }
        return modeStr;
    }

    public static String SurveyTextPositive(){
        String modeStr = null;
        if(!VelmeBex.lans.equals("th-TH")){
            modeStr = "是";
        }else{
            modeStr = "ใช่";
        }
        return modeStr;
    }

    public static String SurveyTextNegative(){
        String modeStr = null;
        if(!VelmeBex.lans.equals("th-TH")){
            modeStr = "否";
        }else{
            modeStr = "ไม่";
        }
        return modeStr;
    }

}
