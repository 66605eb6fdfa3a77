package selnovia.applock.security.screen.diy.privacy.guard.model;

/**
 * One entry of the server's app and banner lists.
 */
public class MoreAppsModel {
    String app_name;
    String app_package;
    String app_image;
}
