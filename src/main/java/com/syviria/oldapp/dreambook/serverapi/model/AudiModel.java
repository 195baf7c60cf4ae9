/*
 * Request body for the AudiApi POST, carrying an opinion string, a book guid and an int status.
 */
package com.syviria.oldapp.dreambook.serverapi.model;

public class AudiModel {

    /**
     * This is the only constructor, so callers must supply all three values up front, though the
     * setters can change them later.
     */
    public AudiModel(String auditOpinion,String bookGuid,int status){
        this.auditOpinion = auditOpinion;
        this.bookGuid = bookGuid;
        this.status = status;
    }

    /**
     * auditOpinion : string
     * bookGuid : string
     * status : 0
     */

    private String auditOpinion;
    private String bookGuid;
    private int status;

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public String getBookGuid() {
        return bookGuid;
    }

    public void setBookGuid(String bookGuid) {
        this.bookGuid = bookGuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
