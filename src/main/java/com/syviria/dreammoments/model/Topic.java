/*
 * Mutable holder of a topic's id, name and participant count, with plain getters and setters and
 * no checks.
 */
package com.syviria.dreammoments.model;

/** A discussion topic of the dream circle. */
public class Topic {
    private int mId;
    private String mName;
    /**
     * A count as set by the caller; nothing here keeps it in step with actual participants.
     */
    private int mParticipateUserNum;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getParticipateUserNum() {
        return mParticipateUserNum;
    }

    public void setParticipateUserNum(int participateUserNum) {
        mParticipateUserNum = participateUserNum;
    }
}
