/*
 * Plain holder for one app's name, package and lock status. It has an empty constructor for
 * filling through the setters and a full one. The status stays a string, so callers compare it
 * with "1" or "0", not as a number.
 */
package selnovia.applock.security.screen.diy.privacy.guard.model;

/**
 * One Restriction row: an app's name, its package and its lock status ("1" locked, "0" not).
 */
public class Application {
    String appname;
    String apppackage;
    String status;

    /**
     * Leaves all three fields null until the setters run.
     */
    public Application() {
    }

    public Application(String appname, String apppackage, String status) {
        this.appname = appname;
        this.apppackage = apppackage;
        this.status = status;
    }

    public String getAppname() {
        return appname;
    }

    public void setAppname(String appname) {
        this.appname = appname;
    }

    public String getApppackage() {
        return apppackage;
    }

    public void setApppackage(String apppackage) {
        this.apppackage = apppackage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
