// Stand-in for the downloader library's configuration, under its shortened name.
package com.tonyodev.fetch2;

import android.content.Context;

public class e_2 {
    final int concurrentLimit;

    private e_2(int concurrentLimit) {
        this.concurrentLimit = concurrentLimit;
    }

    public static class a_2 {
        private int concurrentLimit = 1;

        public a_2(Context context) {
        }

        /** How many downloads run at once. */
        public a_2 a(int concurrentLimit) {
            this.concurrentLimit = concurrentLimit;
            return this;
        }

        public e_2 a() {
            return new e_2(concurrentLimit);
        }
    }
}
