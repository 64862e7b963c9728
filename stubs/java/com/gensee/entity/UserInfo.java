// Stand-in for the Gensee SDK (com.gensee.entity.UserInfo): a participant of a live session.
package com.gensee.entity;

public class UserInfo {
    private long id;
    private String name;
    private int role;

    public static final int ROLE_HOST = 1, ROLE_PRESENTOR = 2, ROLE_PANELIST = 4, ROLE_ATTENDEE = 8;

    public UserInfo(long id, String name, int role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    /** Takes over the state of the same user as reported again. */
    public void copyUser(UserInfo other) {
        this.id = other.id;
        this.name = other.name;
        this.role = other.role;
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public boolean IsHost() { return (role & ROLE_HOST) != 0; }
    public boolean IsPresentor() { return (role & ROLE_PRESENTOR) != 0; }
    public boolean IsPanelist() { return (role & ROLE_PANELIST) != 0; }
    /**
     * This, IsAttendeeWeb and IsLodUser give a fixed false here, whereas the Gensee SDK reports
     * them from the user's live state.
     */
    public boolean IsHandup() { return false; }
    public boolean IsAttendee() { return (role & ROLE_ATTENDEE) != 0; }
    public boolean IsAttendeeWeb() { return false; }
    public boolean IsLodUser() { return false; }

    @Override
    public String toString() { return "UserInfo[id=" + id + ", name=" + name + ", role=" + role + "]"; }
}
