package pl.edu.sybeto.yadda.service2;

import java.io.Serializable;

/**
 * What every service object has: its id and its status.
 */
public class YaddaObjectMeta implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Life status of an object; a deleted object is still listed, with its status.
     */
    public enum STATUS {
        ACTIVE, DELETED, MERGED_DELETED;

        public boolean isDeleted() {
            // DELETED and MERGED_DELETED both count as deleted; any status other than ACTIVE would
            // too.
            return this != ACTIVE;
        }
    }

    private YaddaObjectID id;

    /**
     * New objects start ACTIVE until a status is set.
     */
    private STATUS status = STATUS.ACTIVE;

    public YaddaObjectMeta() {
    }

    public YaddaObjectMeta(YaddaObjectID id) {
        this.id = id;
    }

    public YaddaObjectID getId() {
        return id;
    }

    public void setId(YaddaObjectID id) {
        this.id = id;
    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }
}
