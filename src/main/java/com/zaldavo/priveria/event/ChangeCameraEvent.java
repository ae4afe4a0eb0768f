package com.zaldavo.priveria.event;

/**
 * The anchor asked to switch the camera.
 */
public class ChangeCameraEvent {
}
