/*
 * Empty support fragment with no view or behaviour of its own.
 */
package com.zaldavo.priveria.fragment;

import android.support.v4.app.Fragment;

public class PlaceholderFragment extends Fragment {
}
