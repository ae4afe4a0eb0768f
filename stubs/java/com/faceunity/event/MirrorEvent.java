// Stand-in for the FaceUnity beauty renderer's event (com.faceunity), which no registry serves:
// posted when the anchor turns the mirrored preview on or off.
package com.faceunity.event;

public class MirrorEvent {
    public boolean mirror;
}
