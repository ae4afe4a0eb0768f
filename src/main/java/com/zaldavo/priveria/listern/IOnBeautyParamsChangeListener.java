package com.zaldavo.priveria.listern;

import com.zaldavo.priveria.model.BeautyParams;

/**
 * 美颜参数改变回调接口
 */
public interface IOnBeautyParamsChangeListener {
    /**
     * 美颜参数改变回调接口
     * @param type  美颜item类型
     */
    void onBeautyParamsChange(BeautyParams params, int type);
}
