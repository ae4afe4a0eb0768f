/*
 * Stores a set of beauty-filter values in the private preferences file "beautiful_setting" and
 * reads them back as a BeautifulSetting object. The loader reads each value with a default and
 * copies it into a new BeautifulSetting. The saver writes the same fields under the same keys.
 * Both methods must use identical key strings and types, or saved values will be ignored on the
 * next load.
 */
package com.faceunity.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.faceunity.param.BeautifulSetting;

/**
 * Stateless helper with only static methods. The preferences file is the only state it shares
 * between calls.
 */
public class BeautifulSettingSharedPreferences {

    /**
     * Never returns null. When a key is missing, such as on the first run, its field gets the
     * default given here, for example filter "ziran2" at level 0.4 with blur 0.7.
     */
    public static BeautifulSetting getBeautifulSetting(Context context){
        BeautifulSetting setting = new BeautifulSetting();
        // The file name must match the one in saveBeautifulSetting, or loads will see only
        // defaults.
        SharedPreferences faceunity = context.getSharedPreferences("beautiful_setting", Context.MODE_PRIVATE);
        // getFloat and getString throw ClassCastException if a key already holds a value of
        // another type. Keep each key's type the same in both methods.
        String sFilterName = faceunity.getString("FilterName", "ziran2");
        float sFilterLevel = faceunity.getFloat("FilterLevel", 0.4f);
        float sBlurLevel = faceunity.getFloat("BlurLevel", 0.7f);
        float sColorLevel = faceunity.getFloat("ColorLevel", 0.3f);
        float sSharpen = faceunity.getFloat("Sharpen", 0.2f);
        float sRedLevel = faceunity.getFloat("RedLevel", 0.3f);
        float sEyeBright = faceunity.getFloat("EyeBright", 0.0f);
        float sToothWhiten = faceunity.getFloat("ToothWhiten", 0.0f);
        // The key for this field is "IntensityCheekbones", not "CheekBones", and the lower-jaw
        // field below uses "IntensityLowerJaw". A rename on only one side silently drops the saved
        // value.
        float sCheekBones = faceunity.getFloat("IntensityCheekbones", 0.0f);
        float sLowerJaw = faceunity.getFloat("IntensityLowerJaw", 0.0f);
        float sCheekThinning = faceunity.getFloat("CheekThinning", 0.0f);
        float sCheekV = faceunity.getFloat("CheekV", 0.5f);
        float sCheekNarrow = faceunity.getFloat("CheekNarrow", 0.0f);
        float sCheekSmall = faceunity.getFloat("CheekSmall", 0.0f);
        float sEyeEnlarging = faceunity.getFloat("EyeEnlarging", 0.4f);
        float sIntensityChin = faceunity.getFloat("IntensityChin", 0.3f);
        float sIntensityForehead = faceunity.getFloat("IntensityForehead", 0.3f);
        float sIntensityMouth = faceunity.getFloat("IntensityMouth", 0.4f);
        float sIntensityNose = faceunity.getFloat("IntensityNose", 0.5f);
        float sMicroPouch = faceunity.getFloat("MicroPouch", 0.0f);
        float sMicroNasolabialFolds = faceunity.getFloat("MicroNasolabialFolds", 0.0f);
        float sMicroSmile = faceunity.getFloat("MicroSmile", 0.0f);
        float sMicroCanthus = faceunity.getFloat("MicroCanthus", 0.0f);
        float sMicroPhiltrum = faceunity.getFloat("MicroPhiltrum", 0.5f);
        float sMicroLongNose = faceunity.getFloat("MicroLongNose", 0.5f);
        float sMicroEyeSpace = faceunity.getFloat("MicroEyeSpace", 0.5f);
        float sMicroEyeRotate = faceunity.getFloat("MicroEyeRotate", 0.5f);
        // The values are read into locals first and only then assigned, so every field comes from
        // this single load.
        setting.sFilterName = sFilterName;
        setting.sFilterLevel = sFilterLevel;
        setting.sBlurLevel = sBlurLevel;
        setting.sColorLevel = sColorLevel;
        setting.sSharpen = sSharpen;
        setting.sRedLevel = sRedLevel;
        setting.sEyeBright = sEyeBright;
        setting.sToothWhiten = sToothWhiten;
        setting.sCheekBones = sCheekBones;
        setting.sLowerJaw = sLowerJaw;
        setting.sCheekThinning = sCheekThinning;
        setting.sCheekV = sCheekV;
        setting.sCheekNarrow = sCheekNarrow;
        setting.sCheekSmall = sCheekSmall;
        setting.sEyeEnlarging = sEyeEnlarging;
        setting.sIntensityChin = sIntensityChin;
        setting.sIntensityForehead = sIntensityForehead;
        setting.sIntensityMouth = sIntensityMouth;
        setting.sIntensityNose = sIntensityNose;
        setting.sMicroPouch = sMicroPouch;
        setting.sMicroNasolabialFolds = sMicroNasolabialFolds;
        setting.sMicroSmile = sMicroSmile;
        setting.sMicroCanthus = sMicroCanthus;
        setting.sMicroPhiltrum = sMicroPhiltrum;
        setting.sMicroLongNose = sMicroLongNose;
        setting.sMicroEyeSpace = sMicroEyeSpace;
        setting.sMicroEyeRotate = sMicroEyeRotate;
        return setting;
    }

    /**
     * Writes all fields on each call, including ones that did not change. Keys used by
     * getBeautifulSetting are the only ones read back.
     */
    public static void saveBeautifulSetting(Context context, BeautifulSetting setting) {
        SharedPreferences faceunity = context.getSharedPreferences("beautiful_setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = faceunity.edit();
        // Each key and type here must mirror the matching get call in getBeautifulSetting, so that
        // a later load returns what was saved.
        editor.putString("FilterName", setting.sFilterName);
        editor.putFloat("FilterLevel", setting.sFilterLevel);
        editor.putFloat("BlurLevel", setting.sBlurLevel);
        editor.putFloat("ColorLevel", setting.sColorLevel);
        editor.putFloat("Sharpen", setting.sSharpen);
        editor.putFloat("RedLevel", setting.sRedLevel);
        editor.putFloat("EyeBright", setting.sEyeBright);
        editor.putFloat("ToothWhiten", setting.sToothWhiten);
        // The key string differs from the field name on purpose, to match the read side.
        editor.putFloat("IntensityCheekbones", setting.sCheekBones);
        editor.putFloat("IntensityLowerJaw", setting.sLowerJaw);
        editor.putFloat("CheekThinning", setting.sCheekThinning);
        editor.putFloat("CheekV", setting.sCheekV);
        editor.putFloat("CheekNarrow", setting.sCheekNarrow);
        editor.putFloat("CheekSmall", setting.sCheekSmall);
        editor.putFloat("EyeEnlarging", setting.sEyeEnlarging);
        editor.putFloat("IntensityChin", setting.sIntensityChin);
        editor.putFloat("IntensityForehead", setting.sIntensityForehead);
        editor.putFloat("IntensityMouth", setting.sIntensityMouth);
        editor.putFloat("IntensityNose", setting.sIntensityNose);
        editor.putFloat("MicroPouch", setting.sMicroPouch);
        editor.putFloat("MicroNasolabialFolds", setting.sMicroNasolabialFolds);
        editor.putFloat("MicroSmile", setting.sMicroSmile);
        editor.putFloat("MicroCanthus", setting.sMicroCanthus);
        editor.putFloat("MicroPhiltrum", setting.sMicroPhiltrum);
        editor.putFloat("MicroLongNose", setting.sMicroLongNose);
        editor.putFloat("MicroEyeSpace", setting.sMicroEyeSpace);
        editor.putFloat("MicroEyeRotate", setting.sMicroEyeRotate);
        // apply updates the in-memory preferences at once, so a getBeautifulSetting call right
        // after sees the new values. The disk write happens in the background and reports no
        // failure, so use commit instead if the caller needs a success result.
        editor.apply();
    }
}
