package com.dorvalia.rxjh.hk;

import com.velmebex.SurveyRhelper;

/**
 * 按名称查资源ID（demo界面），同 SurveyRhelper
 */
public class RhelperUtil extends SurveyRhelper {
}
