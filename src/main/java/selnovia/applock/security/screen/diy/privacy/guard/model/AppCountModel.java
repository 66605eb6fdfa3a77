package selnovia.applock.security.screen.diy.privacy.guard.model;

/**
 * The server's answer to the install report: success is 1 when it was recorded.
 */
public class AppCountModel {
    int success;
    String message;

    public int getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
