// Stand-in for the Baidu map SDK (com.baidu.mapapi), whose map service can't be had here: keeps
// the overlays and the centre it is given; no map tiles are drawn.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    final List<OverlayOptions> overlays = new ArrayList<>();
    MapStatus status;

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.status;
    }
}
