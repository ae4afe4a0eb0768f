// Stand-in for the FaceUnity beauty renderer's settings holder (com.faceunity), which no registry
// serves: the filter and the levels of each beauty effect, as utils/BeautifulSettingSharedPreferences
// keeps them.
package com.faceunity.param;

public class BeautifulSetting {
    public String sFilterName;
    public float sFilterLevel;
    public float sBlurLevel;
    public float sColorLevel;
    public float sSharpen;
    public float sRedLevel;
    public float sEyeBright;
    public float sToothWhiten;
    public float sCheekBones;
    public float sLowerJaw;
    public float sCheekThinning;
    public float sCheekV;
    public float sCheekNarrow;
    public float sCheekSmall;
    public float sEyeEnlarging;
    public float sIntensityChin;
    public float sIntensityForehead;
    public float sIntensityMouth;
    public float sIntensityNose;
    public float sMicroPouch;
    public float sMicroNasolabialFolds;
    public float sMicroSmile;
    public float sMicroCanthus;
    public float sMicroPhiltrum;
    public float sMicroLongNose;
    public float sMicroEyeSpace;
    public float sMicroEyeRotate;
}
