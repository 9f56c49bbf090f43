package com.ericsson.ltng.core.write;

/**
 * The user on whose behalf logs are registered, decoded and streamed at the flow service.
 */
public class User {

    private final String user;

    /**
     * The user id is the login name of the user running the program.
     */
    public User() {
        this.user = System.getProperty("user.name");
    }

    /**
     * @return the user id, as carried in the service paths
     */
    public String getUser() {
        return user;
    }
}
