/*
 * A read-only holder for one VIP zone's id, name, description and cover. Nothing in the class sets
 * these fields.
 */
package com.syviria.user.model.entity;

/** A VIP zone: a themed set of books. */
public class VipZone {
    private String zoneId;
    private String name;
    private String description;
    private String cover;

    public String getZoneId() {
        return zoneId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getCover() {
        return cover;
    }
}
