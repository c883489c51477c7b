/*
 * Holds a global log tag and debug flag, and a LogBuild overwrites both together when build is
 * called.
 */
package com.dt.base.log;

public class CommonLogManager {
    protected static String TAG = "DataTreeNativeLog";
    protected static boolean isDebug = true;

    public static LogBuild create() {
        return new LogBuild();
    }

    public static class LogBuild {
        private boolean isDebug;
        private String tag;

        public LogBuild setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public LogBuild setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public void build() {
            //设置日志是否debug和TAG
            CommonLogManager.isDebug = this.isDebug;
            // Both fields are always written, so an unset tag becomes null and an unset debug flag
            // becomes false.
            CommonLogManager.TAG = this.tag;
        }
    }
}
