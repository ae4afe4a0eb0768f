// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves and whose
// service can't be had here: receives location fixes.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
