package com.tendcloud.wd.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WdUtils {

    /**
     * The application's meta-data value for name, or "" when it is absent.
     */
    public static String getMETA_Data(Context context, String name) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            WdLog.loge("getMETA_Data", e);
            return "";
        }
    }

    /**
     * Today as yyyyMMdd, so that counters keyed by it restart daily.
     */
    public static String getCurrentDay() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date());
    }
}
