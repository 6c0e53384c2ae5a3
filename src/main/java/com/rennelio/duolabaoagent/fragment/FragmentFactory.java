/*
 * Builds the fragments for positions 0 and 1: an AppDownloadFragment and a FollowQrFragment. Each
 * call creates a new instance and stores it in the static array, replacing the previous one. Any
 * other position throws ArrayIndexOutOfBoundsException on that store.
 */
package com.rennelio.duolabaoagent.fragment;

import android.support.v4.app.Fragment;

public class FragmentFactory {

    public static Fragment[] fragments = new Fragment[2];
    public static Fragment getFragment(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = new  AppDownloadFragment();
                break;
            case 1:
                fragment = new FollowQrFragment();
                break;
        }
        fragments[position] = fragment;
        return fragment;
    }
}
