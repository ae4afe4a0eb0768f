package com.zaldavo.priveria.event;

import android.content.Intent;

/**
 * An activity result forwarded on the bus, so that fragments and dialogs (login, share, pay) see
 * results that were delivered to their host activity.
 */
public class LoginResultEvent {
    public int requestCode;
    public int resultCode;
    public Intent data;
}
