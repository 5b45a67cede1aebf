package com.google.firebase.messaging.d1;

import c.a.a.b.d.d.f0;
import c.a.a.b.d.d.k;

public final class b_2 {
    /**
     * Built with no payload set, so a() on this shared instance returns null.
     */
    private static final b_2 a = new a_2().a();
    private final com.google.firebase.messaging.d1.a_2 b;

    b_2(com.google.firebase.messaging.d1.a_2 payload) {
        this.b = payload;
    }

    public static a_2 b() {
        return new a_2();
    }

    @f0(zza = 1)
    public com.google.firebase.messaging.d1.a_2 a() {
        return b;
    }

    public byte[] c() {
        return k.a(this);
    }

    public static final class a_2 {
        /**
         * Stays null until b(...) is called; building before that gives an instance with a null
         * payload.
         */
        private com.google.firebase.messaging.d1.a_2 a = null;

        a_2() {
        }

        public b_2 a() {
            return new b_2(a);
        }

        public a_2 b(com.google.firebase.messaging.d1.a_2 payload) {
            this.a = payload;
            return this;
        }
    }
}
