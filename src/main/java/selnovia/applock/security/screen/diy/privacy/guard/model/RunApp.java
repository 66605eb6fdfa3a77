/*
 * Holds one Run_App row as two strings, the row id and the package name, as filled in by
 * DBHelper.dataRun.
 */
package selnovia.applock.security.screen.diy.privacy.guard.model;

public class RunApp {


    String id;

    String pacname;
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPacname() {
        return pacname;
    }

    public void setPacname(String pacname) {
        this.pacname = pacname;
    }
}
