/*
 * Public-field record for one guest anchor entry; show_flag defaults to 0 when never set, which is
 * neither of the documented codes.
 */
package com.zaldavo.priveria.data;

public class PkgGuestAnchorBeen {
    public String user_id;
    public String username;
    public String live_id;
    public String cover;
    public String headimg;
    /**
     * 1:同意 2：拒绝
     */
    public int show_flag;
}
