/* Stand-in for Google Mobile Ads: AdLoader for native ads. Loads quietly: no ad arrives. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j_2;

public class d_2 {
    public void a(e_2 request) {
    }

    public static class a {
        public a(Context ctx, String adUnitId) {
        }

        public a e(j_2.a listener) {
            return this;
        }

        public d_2 a() {
            return new d_2();
        }
    }
}
