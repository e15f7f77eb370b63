package org.cocos2dx.lib;

public final class R {
    private R() {

    }

    public static final class string {
        private string() {

        }
        public static final int done = 2131558429;
        public static final int go = 2131558430;
        public static final int next = 2131558558;
        public static final int search = 2131558559;
        public static final int send = 2131558561;
    }
}
